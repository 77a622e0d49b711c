/*
 * Shows the table-of-contents screen: a list of gospel titles and extra entries under a header
 * whose colours, font and text follow saved settings. All settings live in one SharedPreferences
 * file, and onResume reads them back to apply orientation, colours, header text and list font
 * size. The options menu, which the header and a menu button can also open, either writes a
 * preference at once or opens a single-choice dialog. Each dialog keeps its pending choice in a
 * static field and saves it only on OK. The continue-reading and About items start other
 * activities, the first passing a saved file path and scroll position as extras.
 */
package com.priberia.evangelie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class MainActivity extends Activity {

	/**
	 * Static, so one list is shared by every instance of this activity; populateList refills it
	 * each time the adapter is rebuilt.
	 */
	static final List<String> list = new ArrayList<String>();
	public static final String SELECTED_FILE = "com.priberia.evangelie.SELECTED_FILE";
	public static final String SCROLL_POSITION = "com.priberia.gospel.SCROLL_POSITION";
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final int DEFAULT_FONT_SIZE = 25;
	public static final int DEFAULT_LIST_FONT_SIZE_PT = 10;
	/**
	 * Pending selections for the dialogs below: each is seeded from its saved preference when the
	 * dialog opens, overwritten on every radio tap, and written back only when OK is pressed.
	 */
	public static int new_bold;
	public static int new_language;
	public static int new_background;
	public static int new_brightness;
	public static int new_line_height;
	/**
	 * Dialog labels for the background choice; the chosen index is stored under "background", and
	 * setHeaderBackground has one branch for each index 0 to 6 in this same order.
	 */
	public static final CharSequence[] bg_colors = {"Белый", "Чёрный", "Жёлтый", "Серый", "Бежевый", "Голубой", "Коричневый"};
	public static final CharSequence[] brightness_list = {"35%", "45%", "60%", "75%", "90%", "100%"};
	/**
	 * Six entries, matched by index to the six labels in brightness_list.
	 */
	public static final String[] brightness_colors = {"#595959", "#737373", "#999999", "#bfbfbf", "#e6e6e6", "#ffffff"};
	
	/**
	 * Table-of-contents entries in display order; their position in the list is the position the
	 * item click listener receives.
	 */
	public static final String[] TYPES = new String[] {
            "От Матфея",
            "От Марка",
            "От Луки",
            "От Иоанна",
            "Молитва перед чтением Евангелия",
            "Закладки",
            "Продолжить чтение"
        };
	
    /**
     * Rebuilds the shared list from TYPES so it always holds exactly the TYPES entries in order.
     */
    private void populateList()
    {
    	//Clean the list to prevent duplication
    	if (!list.isEmpty()) {
    		// createListView runs from both onCreate and onResume, so without this clear the seven
    		// entries would be appended again and the list would grow to 14, then 21, on each
    		// resume.
    		list.clear();
    	}
        for(int i = 0; i < TYPES.length; ++i)
        {
            //Populate the list items from the types array
            list.add(TYPES[i]);
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
				super.onCreate(savedInstanceState);
				// Must come before setContentView, since window features cannot be requested once
				// content has been set.
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.activity_main);
				// The adapter is built here, and onResume builds it again with the saved settings
				// applied.
				createListView();
				
				//Set click listeners for header and menu button
				TextView header;
			    header = (TextView)findViewById(R.id.header);
			    
			    // Tapping the header and tapping the menu button both call the overridden
			    // openOptionsMenu below.
			    header.setOnClickListener(new View.OnClickListener() {
			        @Override
					public void onClick(View v) {
			            openOptionsMenu();
			        }
			    });
			    
			    Button menuButton;
			    menuButton = (Button) findViewById(R.id.menuButton);
			    menuButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openOptionsMenu();
					}
				});
			    
			}
	
	/**
	 * Safe to call repeatedly: each call clears and refills the list, replaces the adapter and
	 * click listener, and rereads the header font size.
	 */
	private void createListView() {
		//Creates "Table of Contents" items 
				ListView lv = (ListView) findViewById(R.id.listView);
				populateList();
				// Every method here opens the same PREFS_NAME file.
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				
				//Use custom list adapter
				lv.setAdapter(new CustomListAdapter(this, R.layout.custom_list, list));
				lv.setOnItemClickListener(new MainEventSelectedListener(this));
				//Set the font size of the header
				TextView header = (TextView)findViewById(R.id.header);
				// The size is in points, read from "list_font_size_pt" and defaulting to 10 when
				// no value has been saved.
				header.setTextSize(TypedValue.COMPLEX_UNIT_PT, settings.getInt("list_font_size_pt", DEFAULT_LIST_FONT_SIZE_PT));
			}
	
/**
 * Applies the saved "background" index to the header, the top bar and the page background.
 */
public void setHeaderBackground() {
	//Background Color
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	int bg = settings.getInt("background", 0); 
	LinearLayout global_layout = (LinearLayout)findViewById(R.id.linearLayout);
	TextView header = (TextView)findViewById(R.id.header);
	LinearLayout topBar = (LinearLayout) findViewById(R.id.topLayout);
	ListView lv = (ListView) findViewById(R.id.listView);
	// The divider is reset to grey on every call so that leaving choice 6, which sets a black
	// divider, brings the grey divider back.
	lv.setDivider(new ColorDrawable(Color.parseColor("#6e6e6e")));
	lv.setDividerHeight(1);
	// An index outside 0 to 6 matches no branch, so only the grey divider is applied and the
	// existing colours stay.
	if (bg == 0) { 
		header.setBackgroundColor(Color.parseColor("#EEEEEE"));
		topBar.setBackgroundColor(Color.parseColor("#EEEEEE"));
		header.setTextColor(Color.parseColor("#000000"));
		global_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}
	else if (bg == 1) { 
		header.setBackgroundColor(Color.parseColor("#444444"));
		topBar.setBackgroundColor(Color.parseColor("#444444"));
		header.setTextColor(Color.parseColor("#b0b0b0"));
		global_layout.setBackgroundColor(Color.parseColor("#000000"));
	}
	else if (bg == 2) { 
		header.setBackgroundColor(Color.parseColor("#ffea96"));
		topBar.setBackgroundColor(Color.parseColor("#ffea96"));
		header.setTextColor(Color.parseColor("#000000"));
		global_layout.setBackgroundColor(Color.parseColor("#fff6c2"));
	}
	else if (bg == 3) { 
		header.setBackgroundColor(Color.parseColor("#CCCCCC"));
		topBar.setBackgroundColor(Color.parseColor("#CCCCCC"));
		header.setTextColor(Color.parseColor("#000000"));
		global_layout.setBackgroundColor(Color.parseColor("#e0e0e0"));
	}
	else if (bg == 4) { 
		header.setBackgroundColor(Color.parseColor("#deb97e"));
		topBar.setBackgroundColor(Color.parseColor("#deb97e"));
		header.setTextColor(Color.parseColor("#000000"));
		global_layout.setBackgroundColor(Color.parseColor("#f5e9d6"));
	}
	else if (bg == 5) { 
		header.setBackgroundColor(Color.parseColor("#8e9ffa"));
		topBar.setBackgroundColor(Color.parseColor("#8e9ffa"));
		header.setTextColor(Color.parseColor("#000000"));
		global_layout.setBackgroundColor(Color.parseColor("#cfd8ff"));
	}
	else if (bg == 6) { 
		header.setBackgroundColor(Color.parseColor("#775c32"));
		topBar.setBackgroundColor(Color.parseColor("#775c32"));
		header.setTextColor(Color.parseColor("#000000"));
		global_layout.setBackgroundColor(Color.parseColor("#a68a5e"));
		// Only the brown theme, index 6, changes the divider colour.
		lv.setDivider(new ColorDrawable(Color.parseColor("#000000")));
		lv.setDividerHeight(1);
	}
}

/**
 * Language 0 gets a bold serif system font; any other value, 1 or 2, gets a font loaded from
 * assets with a different fixed header string.
 */
public void setHeaderText() {
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	TextView header = (TextView)findViewById(R.id.header);
	Typeface tf;
	int lang = settings.getInt("language", 0); 
	System.out.println("setHeaderText called");
	System.out.println(lang);
	if (lang == 0) {
		tf = Typeface.create(Typeface.SERIF, Typeface.BOLD);
		header.setText("Евангелие");
		header.setTypeface(tf);
	}
	else {
		// The typeface is created from the asset file on each call.
		tf = Typeface.createFromAsset(getAssets(), "IrmIEUcs.ttf");
		header.setText("\u0415#\u0452\u043b\u0456\u0435");
		header.setTypeface(tf);
	}
}
	
	@Override
	protected void onResume(){

	//Reapply the saved preferences
	super.onResume();
	System.out.println("MainActivity onResume called!!!");
	// Runs after onCreate and on each return to this screen, so preference changes made elsewhere
	// take effect here.
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	
	//set proper orientation
	int orientation = settings.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	// A saved orientation is applied on resume; portrait is used when none has been saved.
	this.setRequestedOrientation(orientation);
	
	//Background Color
	setHeaderBackground();
	
	//Change header text in accordance with user choice (Russian/Slavonic/Parallel)
	setHeaderText();
	
	//Change of the font size of "table of contents" items
	createListView();
	}
			
	/**
	 * On screens whose size class is above LARGE, the configuration's size field is set to LARGE
	 * while the superclass opens the menu, then set back to the saved value.
	 */
	@Override
		public void openOptionsMenu() {
		    Configuration config = getResources().getConfiguration();
		    if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
		         > Configuration.SCREENLAYOUT_SIZE_LARGE) {
		      int originalScreenLayout = config.screenLayout;
		      config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
		      super.openOptionsMenu();
		      // Restores the original layout bits so the temporary change only affects the menu
		      // call.
		      config.screenLayout = originalScreenLayout;
		    } else {
		      super.openOptionsMenu();
		    }
		  }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Final so the dialog OK handlers below can reuse it to open their own editors.
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		Editor settingsEditor = settings.edit();
		Intent myIntent;
		String path = null;
		String scrollPos = "0";
		int orientation;
		switch (item.getItemId()) {
		    case R.id.increase_list_font:
		    		// Raises the list header font by 1pt with no upper limit; from the default 10
		    		// the first tap stores 11.
		    		settingsEditor.putInt("list_font_size_pt", settings.getInt("list_font_size_pt", DEFAULT_LIST_FONT_SIZE_PT) + 1);
		    		settingsEditor.commit();
		            createListView();
		    		return true;
		    case R.id.decrease_list_font:
		    		// Never stores less than 1: at 1pt, 1 - 1 = 0 is raised back to 1.
		    		settingsEditor.putInt("list_font_size_pt", Math.max(1, settings.getInt("list_font_size_pt", DEFAULT_LIST_FONT_SIZE_PT) - 1));
		    		settingsEditor.commit();
		            createListView();
		    		return true;
		    case R.id.change_orientation:
	    			// Only a requested orientation of exactly portrait flips to landscape; any
	    			// other value, landscape included, becomes portrait.
	    			if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
	    				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	    			} else {
	    				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	    				}
	    			settingsEditor.putInt("orientation", orientation);
	    			settingsEditor.commit();
	    			this.setRequestedOrientation(orientation);
	    			return true;
		    case R.id.about:
		    		myIntent = new Intent();
		    		myIntent.setClass(MainActivity.this, AboutActivity.class);
		    		startActivity(myIntent);
		    		return true;
		    case R.id.bold_font:
		    	CharSequence[] bold = { "Нормальный", "Жирный"};
		    	AlertDialog.Builder bold_builder = new AlertDialog.Builder(this);
		    	bold_builder.setTitle("Русский шрифт");
		    	// The bold choice is only saved to "bold_font" here; nothing in this method
		    	// applies it to a view.
		    	new_bold = settings.getInt("bold_font", 0);
		    	bold_builder.setSingleChoiceItems(bold, new_bold, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new_bold = which;
						
					}

				});
		    	bold_builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {

		    		   @Override
		    		   public void onClick(DialogInterface dialog, int which) {  
		    		   }
		    		}); 
		    	bold_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

		    		   @Override
		    		   public void onClick(DialogInterface dialog, int which) {  
		    			   Editor e = settings.edit();
		    			   e.putInt("bold_font", new_bold);
		    			   e.commit();
		    		   }
		    		});	
		    	AlertDialog bold_alert = bold_builder.create();
		    	bold_alert.show();
		    	return true;
		    case R.id.continue_reading:
		    	myIntent = new Intent();
				myIntent.setClass(MainActivity.this, InfoActivity.class);
				// With no saved reading place, the first chapter file and scroll position "0" are
				// used.
				path = settings.getString("continue_reading_url", "file:///android_asset/Matthew_01.html");
				scrollPos = settings.getString("continue_reading_pos", "0");
	
				myIntent.putExtra(SELECTED_FILE, path);
				myIntent.putExtra(SCROLL_POSITION, scrollPos);
				startActivity(myIntent);
				
		    	return true;
		    case R.id.change_language:
		    	CharSequence[] lang = { "Русский", "Церковнославянский", "Параллельный"};
		    	
		    	final AlertDialog.Builder lang_builder = new AlertDialog.Builder(this);
		    	lang_builder.setTitle("Выбрать язык");
		    	// The language dialog opens on the saved choice, 0 when none exists.
		    	new_language = settings.getInt("language", 0);
		    	lang_builder.setSingleChoiceItems(lang, new_language, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new_language = which;
					}

				});
		    	lang_builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {

		    		   @Override
		    		   public void onClick(DialogInterface dialog, int which) {  
		    		   }
		    		}); 
		    	lang_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

		    		   @Override
		    		   public void onClick(DialogInterface dialog, int which) {  
		    			   Editor e = settings.edit();
		    			   e.putInt("language", new_language);
		    			   e.commit();
		    			   // Refreshes only the header here; the rest of the screen picks the
		    			   // language up on its next resume.
		    			   setHeaderText();
		    		   }
		    		});	
		    	AlertDialog lang_alert = lang_builder.create();
		    	lang_alert.show();
		    	return true;
		    case R.id.background:
		    	AlertDialog.Builder bg_builder = new AlertDialog.Builder(this);
		    	bg_builder.setTitle("Цвет фона");
		    	
		    	// The background dialog opens on the saved index, 0 when none exists.
		    	new_background = settings.getInt("background", 0);
		    	bg_builder.setSingleChoiceItems(bg_colors, new_background, new DialogInterface.OnClickListener(){
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new_background = which;	
					}
	
				});
		    	bg_builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
	
		    		   @Override
		    		   public void onClick(DialogInterface dialog, int which) {  
		    		   }
		    		}); 
		    	bg_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	
		    		   @Override
		    		   public void onClick(DialogInterface dialog, int which) {  
		    			   Editor e = settings.edit();
		    			   e.putInt("background", new_background);
		    			   e.commit();
		    			   // Repaints the colours at once; the list is rebuilt so its items are
		    			   // redrawn with the new setting.
		    			   setHeaderBackground();
		    			   createListView();
		    		   }
		    		});	
		    	AlertDialog bg_alert = bg_builder.create();
		    	bg_alert.show();
		    	
		    	return true;
		    case R.id.white_letters_brightness:
		    	AlertDialog.Builder brightness_builder = new AlertDialog.Builder(this);
		    	brightness_builder.setTitle("Яркость белых букв");
		    	
		    	// Brightness defaults to index 0, the first entry of brightness_list.
		    	new_brightness = settings.getInt("white_letters_brightness", 0);
		    	brightness_builder.setSingleChoiceItems(brightness_list, new_brightness, new DialogInterface.OnClickListener(){
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new_brightness = which;	
					}
	
				});
		    	brightness_builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
	
		    		   @Override
		    		   public void onClick(DialogInterface dialog, int which) {  
		    		   }
		    		}); 
		    	brightness_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	
		    		   @Override
		    		   public void onClick(DialogInterface dialog, int which) {  
		    			   Editor e = settings.edit();
		    			   e.putInt("white_letters_brightness", new_brightness);
		    			   e.commit();
		    			   createListView();
		    			   // Calls onResume directly to rerun every preference step at once:
		    			   // orientation, colours, header text and list.
		    			   onResume();
		    		   }
		    		});	
		    	AlertDialog brightness_alert = brightness_builder.create();
		    	brightness_alert.show();
		    		    	
		    	return true;
		    case R.id.line_height:
		    	CharSequence[] line_height = { "110%", "130%", "150%", "180%", "200%"};
		    	AlertDialog.Builder line_height_builder = new AlertDialog.Builder(this);
		    	line_height_builder.setTitle("Межстрочный интервал");
		    	
		    	// Line height defaults to index 2, the third of the five options.
		    	new_line_height = settings.getInt("line_height", 2);
		    	line_height_builder.setSingleChoiceItems(line_height, new_line_height, new DialogInterface.OnClickListener(){
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new_line_height = which;	
					}
	
				});
		    	line_height_builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
	
		    		   @Override
		    		   public void onClick(DialogInterface dialog, int which) {  
		    		   }
		    		}); 
		    	line_height_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	
		    		   @Override
		    		   public void onClick(DialogInterface dialog, int which) {  
		    			   Editor e = settings.edit();
		    			   e.putInt("line_height", new_line_height);
		    			   e.commit();
		    			   createListView();
		    			   // As with brightness, onResume reruns all preference steps so the new
		    			   // line height is applied straight away.
		    			   onResume();
		    		   }
		    		});	
		    	AlertDialog line_height_alert = line_height_builder.create();
		    	line_height_alert.show();
		    	return true;
	    	// Menu items not handled above go to the superclass.
	    	default: return super.onOptionsItemSelected(item);
		
		}
		}
	
}
