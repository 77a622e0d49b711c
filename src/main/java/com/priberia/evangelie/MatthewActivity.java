/*
 * Shows the chapter list for one gospel and a settings menu whose choices are stored in the
 * "MyPrefsFile" shared preferences. onCreate builds the list and wires the header, menu and back
 * buttons. onResume reapplies the stored orientation, theme colours, header title and list each
 * time the screen comes back. Most menu items open a single-choice dialog that holds the pending
 * pick in a static field and writes it only when OK is pressed, then redraws the views that depend
 * on it. The other items flip the orientation, step the list font size or start another activity.
 */
package com.priberia.evangelie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MatthewActivity extends Activity {

  /**
   * Pending dialog choices. Each is loaded from preferences when its dialog opens and updated on
   * every tap in the list. It is saved only by the OK handler, so Cancel leaves the stored value
   * unchanged. They are static, so every instance of this activity shares them.
   */
  public static int new_language;
  public static int new_background;
  public static int new_brightness;
  public static int new_bold;

  /**
   * There are 28 chapter labels, and index i pairs with HTML_FILES[i]. Both arrays must keep the
   * same length and order, or a tapped row will open the wrong file.
   */
  public static final String[] TYPES = {"Глава 1", "Глава 2",  "Глава 3",  "Глава 4",  "Глава 5",  "Глава 6",  "Глава 7",  "Глава 8",  "Глава 9",  "Глава 10", 
                                         "Глава 11","Глава 12", "Глава 13", "Глава 14", "Глава 15", "Глава 16", "Глава 17", "Глава 18", "Глава 19", "Глава 20", 
                                         "Глава 21","Глава 22", "Глава 23", "Глава 24", "Глава 25", "Глава 26", "Глава 27", "Глава 28"};

  /**
   * Asset file names in chapter order, matching TYPES by index. This array is handed to the item
   * click listener so that a row position can be turned into a file.
   */
  public static final String[] HTML_FILES = {"Matthew_01.html", "Matthew_02.html", "Matthew_03.html", "Matthew_04.html", "Matthew_05.html", "Matthew_06.html", "Matthew_07.html", "Matthew_08.html", "Matthew_09.html", "Matthew_10.html", 
                                              "Matthew_11.html", "Matthew_12.html", "Matthew_13.html", "Matthew_14.html", "Matthew_15.html", "Matthew_16.html", "Matthew_17.html", "Matthew_18.html", "Matthew_19.html", "Matthew_20.html",
                                              "Matthew_21.html", "Matthew_22.html", "Matthew_23.html", "Matthew_24.html", "Matthew_25.html", "Matthew_26.html", "Matthew_27.html", "Matthew_28.html"}; 

  /**
   * Static backing list for the adapter, shared by all instances and refilled by populateList.
   */
  static final List<String> list = new ArrayList<String>();

  /**
   * Clears before refilling, because createListView runs from onCreate, onResume and several
   * dialogs. After any number of calls the list still holds 28 entries rather than 56 or more.
   */
  private void populateList() {
    if (!list.isEmpty()) list.clear();
    for (int i = 0; i < TYPES.length; i++) {
      list.add(TYPES[i]);
    }
  }

  @SuppressWarnings("deprecation")
  private void createListView() {

    ListView listView = (ListView) findViewById(R.id.listView);
    populateList();
    // The same file name is used by every preference read and write in this class.
    SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

    // A new adapter is set on every call, so calling createListView again rebuilds the rows from
    // scratch.
    listView.setAdapter(new CustomListAdapter(this, R.layout.custom_list, list));
    listView.setOnItemClickListener(new MainEventSelectedListener(this));

    // A ListView keeps one item click listener, so this last call decides what a row tap does,
    // using HTML_FILES to map the position to a file.
    listView.setOnItemClickListener(new EventSelectedListener(this, HTML_FILES));

    // Set header text size according to the list font size setting
    int size = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
    TextView header = (TextView) findViewById(R.id.header);
    // The size is in points, a physical unit, so a stored 10 gives 10 pt text on any screen
    // density.
    header.setTextSize(TypedValue.COMPLEX_UNIT_PT, size);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must run before setContentView; calling it after the content is set
    // makes the platform throw.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_matthew);

    // Create list view with chapters
    createListView();

    // Show popup menu with language and background choices
    TextView header = (TextView) findViewById(R.id.header);
    header.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Tapping the header opens the same menu as the menu button, through the overridden
        // openOptionsMenu below.
        openOptionsMenu();
      }
    });
    
    // Menu button
    Button menuButton = (Button) findViewById(R.id.menuButton);
    menuButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        openOptionsMenu();
      }
    });
    
    // Back button
    Button backButton = (Button) findViewById(R.id.backButton);
    backButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        onBackPressed();        
      }
    });
  }

  /**
   * Reads the theme index, 0 by default, and colours the header, top bar and page. Indices 0 to 6
   * each set all four colours. Any other value leaves the layout's own colours and only sets the
   * gray divider.
   */
  public void setHeaderBackground() {
    SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

    int theme = settings.getInt("background", 0);
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
    LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
    TextView header = (TextView) findViewById(R.id.header);
    ListView listView = (ListView) findViewById(R.id.listView);
    // The divider is reset to gray first, so switching away from theme 6 does not keep its black
    // divider.
    listView.setDivider(new ColorDrawable(Color.parseColor("#6e6e6e")));
    listView.setDividerHeight(1);

    // White
    if (theme == 0) {
      header.setBackgroundColor(Color.parseColor("#EEEEEE"));
      topLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
      header.setTextColor(Color.parseColor("#000000"));
      linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
    } 
    // Black
    else if (theme == 1) { 
      header.setBackgroundColor(Color.parseColor("#444444"));
      topLayout.setBackgroundColor(Color.parseColor("#444444"));
      header.setTextColor(Color.parseColor("#b0b0b0"));
      linearLayout.setBackgroundColor(Color.parseColor("#000000"));
    }
    // Yellow
    else if (theme == 2) {
      header.setBackgroundColor(Color.parseColor("#ffea96"));
      topLayout.setBackgroundColor(Color.parseColor("#ffea96"));
      header.setTextColor(Color.parseColor("#000000"));
      linearLayout.setBackgroundColor(Color.parseColor("#fff6c2"));
    }
    // Gray
    else if (theme == 3) {
      header.setBackgroundColor(Color.parseColor("#CCCCCC"));
      topLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
      header.setTextColor(Color.parseColor("#000000"));
      linearLayout.setBackgroundColor(Color.parseColor("#e0e0e0"));
    }
    // Beige
    else if (theme == 4) {
      header.setBackgroundColor(Color.parseColor("#deb97e"));
      topLayout.setBackgroundColor(Color.parseColor("#deb97e"));
      header.setTextColor(Color.parseColor("#000000"));
      linearLayout.setBackgroundColor(Color.parseColor("#f5e9d6"));
    }
    // Blue
    else if (theme == 5) {
      header.setBackgroundColor(Color.parseColor("#8e9ffa"));
      topLayout.setBackgroundColor(Color.parseColor("#8e9ffa"));
      header.setTextColor(Color.parseColor("#000000"));
      linearLayout.setBackgroundColor(Color.parseColor("#cfd8ff"));
    }
    // Brown
    else if (theme == 6) {
      header.setBackgroundColor(Color.parseColor("#775c32"));
      topLayout.setBackgroundColor(Color.parseColor("#775c32"));
      header.setTextColor(Color.parseColor("#000000"));
      linearLayout.setBackgroundColor(Color.parseColor("#a68a5e"));
      listView.setDivider(new ColorDrawable(Color.parseColor("#000000")));
      listView.setDividerHeight(1);
    }
  }

  // Set header text, based on language
  public void setHeaderText()
  {
    SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

    TextView header = (TextView) findViewById(R.id.header);

    int language = settings.getInt("language", 0); // 0 - Russian, 1 - Church Slavonic, 2 - Parallel versions
    // Only 0 gets the serif bold title. Any other value, such as 1 or 2, takes the else branch
    // with the asset font and the other title text.
    if (language == 0)  {
      Typeface myTypeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);
      header.setText("От Матфея");
      header.setTypeface(myTypeface);      
    }
    else {
      // The font is loaded from assets again on every call, which happens on each resume and after
      // each language change.
      Typeface myTypeface = Typeface.createFromAsset(getAssets(), "IrmIEUcs.ttf");
      header.setText("T Матfeа");
      header.setTypeface(myTypeface);            
    }
  }

  @Override
  protected void onResume() { 
    super.onResume();

    SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

    // Set Orientation
    setRequestedOrientation(settings.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

    // Set theme
    setHeaderBackground();

    // Set header text
    setHeaderText();

    // Create list view with chapters
    createListView();
  }

  // On extra-large screens, temporarily report a large layout while opening the options menu
  @Override
  public void openOptionsMenu() {

    Configuration config = getResources().getConfiguration();

    // The mask keeps only the screen-size bits of screenLayout. Size constants rise with size, so
    // only extra-large screens are greater than LARGE and take this branch.
    if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        > Configuration.SCREENLAYOUT_SIZE_LARGE) {
      int originalScreenLayout = config.screenLayout;
      config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
      super.openOptionsMenu();
      // The shared Configuration object is changed in place, so its original value is put back
      // right after the menu opens.
      config.screenLayout = originalScreenLayout;
    } else {
      super.openOptionsMenu();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The menu comes from the activity_main resource; its item ids are the cases handled in
    // onOptionsItemSelected.
    getMenuInflater().inflate(R.menu.activity_main, menu);
    return true;
  }

  @SuppressLint("InlinedApi")
  @SuppressWarnings("deprecation")
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
    // This editor is used only by the orientation and font-size cases. The dialog OK handlers run
    // later and open their own editor.
    SharedPreferences.Editor editor = settings.edit(); 

    switch (item.getItemId()) {
    case R.id.bold_font:
      CharSequence weights[] = new CharSequence[] {"Нормальный", "Жирный"};
      AlertDialog.Builder boldBuilder = new AlertDialog.Builder(this);
      boldBuilder.setTitle("Русский шрифт");

      // Index 0 means normal and 1 means bold, in the order of weights. Saving it redraws nothing
      // on this screen.
      new_bold = settings.getInt("bold_font", 0);

      boldBuilder.setSingleChoiceItems(weights, new_bold, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          new_bold = which;
        }
      });

      boldBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Do nothing
        }
      });

      boldBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
          SharedPreferences.Editor editor = settings.edit(); 
          editor.putInt("bold_font", new_bold);
          editor.commit();
        }
      });

      AlertDialog boldDialog = boldBuilder.create();
      boldDialog.show();
      return true;
    case R.id.background:
      // Background color
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Цвет фона");

      new_background = settings.getInt("background", 0);

      // The position in MainActivity.bg_colors is stored as the theme index, so its order must
      // match branches 0 to 6 of setHeaderBackground.
      builder.setSingleChoiceItems(MainActivity.bg_colors, new_background, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          new_background = which;
        }
      });

      builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Do nothing
        }
      });

      builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
          SharedPreferences.Editor editor = settings.edit(); 
          editor.putInt("background", new_background);
          editor.commit();
          // Reapplies the colours and rebuilds the list at once, without waiting for the next
          // resume.
          setHeaderBackground();
          createListView();
        }
      });

      AlertDialog dialog = builder.create();
      dialog.show();
      return true;
    case R.id.continue_reading:
      Intent intent;
      intent = new Intent();
      intent.setClass(this, InfoActivity.class);
      // With no saved reading position, this opens the first chapter at scroll position "0". Both
      // extra keys must match the names InfoActivity reads.
      String url = settings.getString("continue_reading_url", "file:///android_asset/Matthew_01.html");
      String scrollPosition = settings.getString("continue_reading_pos", "0");
      intent.putExtra("com.priberia.evangelie.SELECTED_FILE", url);
      intent.putExtra("com.priberia.gospel.SCROLL_POSITION", scrollPosition);
      startActivity(intent);
      return true;
    case R.id.about:
      Intent aboutIntent = new Intent();
      aboutIntent.setClass(this, AboutActivity.class);
      startActivity(aboutIntent);
      return true;
    case R.id.change_language:
      // Language
      CharSequence languages[] = new CharSequence[] {"Русский", "Церковнославянский", "Параллельный"};

      AlertDialog.Builder languageBuilder = new AlertDialog.Builder(this);
      languageBuilder.setTitle("Выбрать язык");

      // Set current language
      int currentLang = settings.getInt("language", 0);

      new_language = currentLang;
      // The list starts on the stored language. Its positions 0 to 2 are the values setHeaderText
      // checks.
      languageBuilder.setSingleChoiceItems(languages, new_language, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          new_language = which;
        }
      });

      languageBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Do nothing
        }
      });

      languageBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

          SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
          SharedPreferences.Editor editor = settings.edit(); 
          editor.putInt("language", new_language);
          editor.commit();
          
          // Set header text
          setHeaderText();
        }
      });

      AlertDialog languageDialog = languageBuilder.create();
      languageDialog.show();

      return true;
    case R.id.change_orientation:

      // Toggles the orientation. Portrait becomes landscape, and any other requested value,
      // including landscape or unspecified, becomes portrait. The stored value is committed before
      // it is applied, so onResume reads the same choice.
      if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        editor.putInt("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        editor.commit();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
      }
      else {
        editor.putInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        editor.commit();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    
      }   
      return true;
    case R.id.increase_list_font:
      // Set list font size
      int list_font_size_pt = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
      // There is no upper limit: each tap adds one point, for example 10 becomes 11, and the list
      // is rebuilt at once.
      editor.putInt("list_font_size_pt", list_font_size_pt + 1);
      editor.commit();
      createListView();
      return true;
    case R.id.decrease_list_font:
      // Set list font size
      int decrease_list_font_size_pt = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
      // Each tap subtracts one point, e.g. 10 becomes 9, down to 1.
      editor.putInt("list_font_size_pt", Math.max(1, decrease_list_font_size_pt - 1));
      editor.commit();
      createListView();
      return true;
    case R.id.line_height:

      // The stored value is the position in this array, 0 to 4. The default of 2 selects "150%".
      CharSequence[] items = new CharSequence[] {"110%", "130%", "150%", "180%", "200%"};

      AlertDialog.Builder lineHeightBuilder = new AlertDialog.Builder(this);
      lineHeightBuilder.setTitle("Межстрочный интервал");

      // The pending value lives in a static field of MainActivity, so both activities share it.
      MainActivity.new_line_height = settings.getInt("line_height", 2);

      lineHeightBuilder.setSingleChoiceItems(items, MainActivity.new_line_height, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          MainActivity.new_line_height = which;
        }
      });

      lineHeightBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Do nothing
        }
      });

      lineHeightBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

          SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
          SharedPreferences.Editor editor = settings.edit(); 
          editor.putInt("line_height", MainActivity.new_line_height);
          editor.commit();

          // Create list view with chapters
          createListView();
          // Calling onResume directly reapplies orientation, theme, header and list, so
          // createListView runs a second time here.
          onResume();
        }
      });

      AlertDialog lineHeightDialog = lineHeightBuilder.create();
      lineHeightDialog.show();
      return true;

    case R.id.white_letters_brightness:
      // Brightness list
      AlertDialog.Builder brightnessBuilder = new AlertDialog.Builder(this);
      brightnessBuilder.setTitle("Яркость белых букв");

      // Defaults to the first entry of MainActivity.brightness_list when nothing is stored.
      new_brightness = settings.getInt("white_letters_brightness", 0);

      brightnessBuilder.setSingleChoiceItems(MainActivity.brightness_list, new_brightness, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          new_brightness = which;
        }
      });

      brightnessBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Do nothing
        }
      });

      brightnessBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
          SharedPreferences.Editor editor = settings.edit(); 
          editor.putInt("white_letters_brightness", new_brightness);
          editor.commit();
          createListView();
          // The list is rebuilt twice, once directly and once more inside onResume.
          onResume();
        }
      });

      AlertDialog brightnessDialog = brightnessBuilder.create();
      brightnessDialog.show();
      return true;
    default:
      // Any item id not handled above goes to the default Activity handling.
      return super.onOptionsItemSelected(item);
    }
  }
}
