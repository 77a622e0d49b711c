/*
 * Lists bookmarks stored in the "selected" preference as records joined by "___", each split on
 * ";" into a label, an HTML file and a position. fillListFromSettings parses that string into
 * three parallel arrays, inflates a fresh layout, re-attaches its listeners, and hands the labels
 * to the list adapter and the files and positions to the click listener. It runs on create, on
 * every resume, after a long-press delete and after clearing, so the screen shows the stored
 * string as it stands after each of these. The options menu edits list font size, colours,
 * brightness, line height, bold, language and orientation in the same preferences file, mostly
 * through single-choice dialogs that save only on OK.
 */
package com.priberia.evangelie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BookmarksActivity extends Activity {

    /**
     * The static list backs the adapter. It is cleared and refilled from TYPES on each rebuild, so
     * row i shows TYPES[i].
     */
    static final List<String> list = new ArrayList<String>();
    /**
     * The three arrays are parallel: index i of each comes from the same stored record, so they
     * must be replaced together.
     */
    private String[] TYPES = {};
    private String[] HTML_FILES = {};
    private String[] POSITIONS = {};

    /**
     * Copies TYPES into the shared list in order, dropping whatever the previous rebuild left in
     * it.
     */
    private void populateList() {
        if (!list.isEmpty()) {
            list.clear();
        }
        for (int i = 0; i < TYPES.length; ++i) {
            list.add(TYPES[i]);
        }
    }

    /**
     * Must run after the TYPES, HTML_FILES and POSITIONS arrays are set, because the adapter and
     * the click listener receive them here. The list font size read here is applied to the header
     * in points.
     */
    private void createListView() {
        final ListView listview = (ListView) findViewById(R.id.listView);

        populateList();

        final SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        final int list_font_size = prefs.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);

        // The click listener gets HTML_FILES and POSITIONS with the same indices as the rows, so a
        // clicked row maps to its own record.
        CustomListAdapter adapter = new CustomListAdapter(this, R.layout.custom_list, list);
        // Assign adapter to ListView
        listview.setAdapter(adapter);

        // ListView Item Click Listener
        listview.setOnItemClickListener(new BookmarkSelectedListener(this, HTML_FILES, POSITIONS));

        TextView header_text = (TextView)findViewById(R.id.header);
        header_text.setTextSize(TypedValue.COMPLEX_UNIT_PT, list_font_size);

    }

    /**
     * The header text and the menu button both open the options menu, and the back button acts
     * like the system back key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_bookmarks);

        fillListFromSettings();
        TextView header = (TextView)findViewById(R.id.header);
        header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openOptionsMenu();
            }
        });
        Button button = (Button)findViewById(R.id.menuButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openOptionsMenu();
            }
        });

        Button backButton = (Button)findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Each call inflates a new layout, so the listeners and the context-menu registration below
     * must be attached again every time; views from the earlier layout are discarded.
     */
    private void fillListFromSettings() {

        // retrieve latest selected bookmarks.
        final SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        final String selected = prefs.getString("selected", "");

        setContentView(R.layout.activity_bookmarks);

        if (selected != "") {
            // For example, "A;a.html;3___B;b.html;7" gives TYPES [A, B], HTML_FILES [a.html,
            // b.html] and POSITIONS [3, 7].
            final String[] selected_data = selected.split("___");
            {
                final ArrayList<String> selected_types = new ArrayList<String>();
                final ArrayList<String> selected_html_files = new ArrayList<String>();
                final ArrayList<String> selected_positions = new ArrayList<String>();
                for (int j = 0; j < selected_data.length; ++j) {
                    final String data = selected_data[j];
                    // String.split drops trailing empty fields, so "A;a.html;" yields two parts
                    // and is skipped like any record without exactly three fields.
                    final String[] current = data.split(";");
                    if (current.length == 3) {
                        selected_types.add(current[0]);
                        selected_html_files.add(current[1]);
                        selected_positions.add(current[2]);
                    }
                }
                TYPES = selected_types.toArray(new String[0]);
                HTML_FILES = selected_html_files.toArray(new String[0]);
                POSITIONS = selected_positions.toArray(new String[0]);
            }
        } else {
            // With nothing stored, the arrays are emptied, so the list shows no rows.
            TYPES = new String[0];
            HTML_FILES = new String[0];
            POSITIONS = new String[0];
        }
        setHeaderText();

        TextView header = (TextView)findViewById(R.id.header);
        header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openOptionsMenu();
            }
        });
        Button button = (Button)findViewById(R.id.menuButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openOptionsMenu();
            }
        });

        Button backButton = (Button)findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The arrays are filled above, so the adapter and the click listener see the freshly
        // parsed data.
        createListView();

        // Registration is redone because the ListView is new after setContentView; without it, a
        // long press on the new list shows no menu.
        registerForContextMenu((ListView)findViewById(R.id.listView));

        setHeaderBackground();
        setHeaderText();
    }

    /**
     * Adds one item with id 0; onContextItemSelected does not check the id and treats any choice
     * as a delete.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 0, 0, "Удалить");
    }

    /**
     * Rebuilds the stored string without the record shown at the long-pressed position, keeping
     * the order of the rest, then reloads the screen. For example, "A___B___C" at position 1
     * becomes "A___C". Rows count only the records that the list shows, those with three fields.
     * Deleting the last bookmark stores "".
     */
    public boolean onContextItemSelected(MenuItem item){
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        final int bookmark = info.position;

        final SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        final String selected = prefs.getString("selected", "");
        final SharedPreferences.Editor editor = prefs.edit();

        final String[] selected_data = selected.split("___");
        {
            String new_selected = "";
            // The row counter advances only on records with three fields, matching the rows the
            // list shows. Because of the && short-circuit, other records neither advance it nor
            // get removed.
            int row = -1;
            for (int j = 0; j < selected_data.length; ++j) {
                // Example: "A;a;1___junk___B;b;2" at position 1 gives A as row 0, keeps junk
                // uncounted, and removes B as row 1, leaving "A;a;1___junk".
                if (selected_data[j].split(";").length == 3 && ++row == bookmark) {
                    continue;
                }
                // The separator is added only between kept records, so the result never starts
                // with "___".
                if (new_selected != "") {
                    new_selected += "___";
                }
                final String data = selected_data[j];
                new_selected += data;
            }
            editor.putString("selected", new_selected);
            editor.commit();
            // Reloading rebuilds the arrays from the new string, so the row positions again match
            // the stored records.
            fillListFromSettings();
        }

        return true;
    }


    /**
     * Colours the header strip, the top layout and the page body from the "background" index. An
     * index outside 0–6 only sets the default divider.
     */
    public void setHeaderBackground() {

        // set background
        final SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        final int background = prefs.getInt("background", 0);
        LinearLayout main_layout = (LinearLayout) findViewById(R.id.linearLayout);
        LinearLayout layout = (LinearLayout) findViewById(R.id.topLayout);
        TextView header = (TextView)findViewById(R.id.header);
        ListView list = (ListView)findViewById(R.id.listView);
        // This divider is set first for every background. The brown case replaces it below.
        list.setDivider(new ColorDrawable(Color.parseColor("#6e6e6e")));
        list.setDividerHeight(1);
        if (background == 0) { // white
            header.setBackgroundColor(Color.parseColor("#EEEEEE"));
            layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
            header.setTextColor(Color.parseColor("#000000"));
            main_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else if (background == 1) { // black
            header.setBackgroundColor(Color.parseColor("#444444"));
            layout.setBackgroundColor(Color.parseColor("#444444"));
            header.setTextColor(Color.parseColor("#b0b0b0"));
            main_layout.setBackgroundColor(Color.parseColor("#000000"));
        } else if (background == 2) { // yellow
            header.setBackgroundColor(Color.parseColor("#ffea96"));
            layout.setBackgroundColor(Color.parseColor("#ffea96"));
            header.setTextColor(Color.parseColor("#000000"));
            main_layout.setBackgroundColor(Color.parseColor("#fff6c2"));
        } else if (background == 3) { // grey
            header.setBackgroundColor(Color.parseColor("#CCCCCC"));
            layout.setBackgroundColor(Color.parseColor("#CCCCCC"));
            header.setTextColor(Color.parseColor("#000000"));
            main_layout.setBackgroundColor(Color.parseColor("#e0e0e0"));
        } else if (background == 4) {
            header.setBackgroundColor(Color.parseColor("#deb97e"));
            layout.setBackgroundColor(Color.parseColor("#deb97e"));
            header.setTextColor(Color.parseColor("#000000"));
            main_layout.setBackgroundColor(Color.parseColor("#f5e9d6"));
        } else if (background == 5) { // blue
            header.setBackgroundColor(Color.parseColor("#8e9ffa"));
            layout.setBackgroundColor(Color.parseColor("#8e9ffa"));
            header.setTextColor(Color.parseColor("#000000"));
            main_layout.setBackgroundColor(Color.parseColor("#cfd8ff"));
        } else if (background == 6) { // brown
            header.setBackgroundColor(Color.parseColor("#775c32"));
            layout.setBackgroundColor(Color.parseColor("#775c32"));
            header.setTextColor(Color.parseColor("#000000"));
            main_layout.setBackgroundColor(Color.parseColor("#a68a5e"));
            list.setDivider(new ColorDrawable(Color.parseColor("#000000")));
            list.setDividerHeight(1);
        }
    }

    /**
     * Sets a fixed bold serif title; called again after a language change.
     */
    public void setHeaderText() {
        /* set header text */
        TextView header = (TextView)findViewById(R.id.header);
        Typeface typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);
        header.setText("Закладки");
        header.setTypeface(typeface);
    }

    /**
     * Re-reads the orientation and rebuilds the list each time the screen returns, so bookmarks
     * added on other screens appear.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // set orientation
        final SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        setRequestedOrientation(prefs.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        fillListFromSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bookmarks, menu);

        return true;
    }

    //--declaring variables---
    public static int new_brightness;
    /**
     * The current choice in an open dialog. These are written on each tap in the list and stored
     * only when OK is pressed, so Cancel leaves the saved value unchanged.
     */
    public static int new_background;
    public static int new_language;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // Handle item selection
        switch (item.getItemId()) {
            // The font size is read with the shared default and stored plus one. createListView
            // then re-applies it to the header.
            case R.id.increase_list_font:
                editor.putInt("list_font_size_pt", prefs.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT)+1);
                editor.commit();
                createListView();
                return true;
            case R.id.decrease_list_font:
                // Math.max keeps the size at least 1: at 1, decreasing stores 1 again.
                editor.putInt("list_font_size_pt", Math.max(1, prefs.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT)-1));
                editor.commit();
                createListView();
                return true;
            case R.id.background:
                AlertDialog.Builder bg_builder = new AlertDialog.Builder(this);
                bg_builder.setTitle("Цвет фона");
                // The dialog opens with the stored index preselected. On OK the colours and the
                // list are rebuilt at once.
                new_background = prefs.getInt("background", 0);
                bg_builder.setSingleChoiceItems(MainActivity.bg_colors, new_background,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int item) {
                                new_background = item;
                            }
                        });
                bg_builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                bg_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                        editor.putInt("background", new_background);
                        editor.commit();
                        setHeaderBackground();
                        createListView();
                    }
                });
                AlertDialog bg_alert = bg_builder.create();
                bg_alert.show();
                return true;
            case R.id.white_letters_brightness:
                AlertDialog.Builder bri_builder = new AlertDialog.Builder(this);
                bri_builder.setTitle("Яркость белых букв");
                // On OK the value is stored, and the list is rebuilt, and onResume is run again,
                // which reloads the list from settings.
                new_brightness = prefs.getInt("white_letters_brightness", 0);
                bri_builder.setSingleChoiceItems(MainActivity.brightness_list, new_brightness,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int item) {
                                new_brightness = item;
                            }
                        });
                bri_builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                bri_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                        editor.putInt("white_letters_brightness", new_brightness);
                        editor.commit();
                        createListView();
                        onResume();

                    }
                });
                AlertDialog bri_alert = bri_builder.create();
                bri_alert.show();
                return true;
            case R.id.line_height:
                // The stored value is an index into these labels. The default 2 selects "150%".
                CharSequence[] line_heights = { "110%", "130%", "150%", "180%", "200%"};
                AlertDialog.Builder lineheight_builder = new AlertDialog.Builder(this);
                lineheight_builder.setTitle("Межстрочный интервал");
                // The pending choice is kept in MainActivity's static field rather than in this
                // class.
                MainActivity.new_line_height = prefs.getInt("line_height", 2);
                lineheight_builder.setSingleChoiceItems(line_heights, MainActivity.new_line_height,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int item) {
                                MainActivity.new_line_height = item;
                            }
                        });
                lineheight_builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                lineheight_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                        editor.putInt("line_height", MainActivity.new_line_height);
                        editor.commit();
                        createListView();
                        onResume();

                    }
                });
                AlertDialog lineheight_alert = lineheight_builder.create();
                lineheight_alert.show();
                return true;
            case R.id.bold_font:
                // Flips 0 to 1, and flips any other stored value to 0. Only the preference changes
                // here; no view is refreshed.
                int new_bold = prefs.getInt("bold_font", 0);
                if (new_bold == 0) {
                    new_bold = 1;
                } else {
                    new_bold = 0;
                }
                editor.putInt("bold_font", new_bold);
                editor.commit();
                return true;
            case R.id.clear_bookmarks:
                // Storing "" makes fillListFromSettings take the empty branch, so the list ends up
                // with no rows.
                editor.putString("selected", "");
                editor.commit();
                fillListFromSettings();
                return true;
            case R.id.change_language:
                CharSequence[] languages = { "Русский", "Церковнославянский", "Параллельный"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Выбрать язык");
                // The stored index matches the order of the languages array: 0, 1 or 2.
                new_language = prefs.getInt("language", 0);
                builder.setSingleChoiceItems(languages, new_language,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int item) {
                                new_language = item;
                            }
                        });
                builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
                        editor.putInt("language", new_language);
                        editor.commit();
                        setHeaderText();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            // Same toggle as on the other screens: it stores the orientation under "orientation",
            // so onResume keeps it.
            case R.id.change_orientation:
                int new_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    new_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                editor.putInt("orientation", new_orientation);
                editor.commit();
                setRequestedOrientation(new_orientation);
                return true;
            // Opens the about screen on top of this one.
            case R.id.about:
                Intent intent = new Intent();
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
