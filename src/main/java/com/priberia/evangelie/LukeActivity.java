/*
 * Shows a chapter list for one book: 24 label strings pair by index with 24 HTML asset names, and
 * an options menu edits display settings kept in the "MyPrefsFile" preferences. onCreate wires the
 * header and buttons and builds the list. onResume reapplies the saved orientation, header text,
 * header colours and list on every return to the screen. Each menu choice either writes a
 * preference directly or opens a single-choice dialog. That dialog parks its pending choice in a
 * static field and writes it only on OK, then redraws the parts of the screen that depend on it.
 */
package com.priberia.evangelie;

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

public class LukeActivity extends Activity {
	
	
	/**
	 * List labels; TYPES[i] is shown at list position i, and its file is HTML_FILES[i], so both
	 * arrays must keep the same length and order.
	 */
	public static final String[] TYPES = new String[] {
	    "Глава 1", "Глава 2", "Глава 3", "Глава 4", "Глава 5",
	    "Глава 6", "Глава 7", "Глава 8", "Глава 9", "Глава 10",
	    "Глава 11", "Глава 12", "Глава 13", "Глава 14", "Глава 15",
	    "Глава 16", "Глава 17", "Глава 18", "Глава 19", "Глава 20",
	    "Глава 21", "Глава 22", "Глава 23", "Глава 24"
	    };
	  /**
	   * Asset file names matching TYPES entry for entry: "Глава 3" at index 2 pairs with
	   * "Luke_03.html".
	   */
	  public static final String[] HTML_FILES = new String[] {
		  "Luke_01.html", "Luke_02.html", "Luke_03.html", "Luke_04.html", "Luke_05.html", 
		  "Luke_06.html", "Luke_07.html", "Luke_08.html", "Luke_09.html", "Luke_10.html", 
		  "Luke_11.html", "Luke_12.html", "Luke_13.html", "Luke_14.html", "Luke_15.html", 
		  "Luke_16.html", "Luke_17.html", "Luke_18.html", "Luke_19.html", "Luke_20.html", 
		  "Luke_21.html", "Luke_22.html", "Luke_23.html", "Luke_24.html"
		  };


	  /**
	   * Static, so all instances share one list; populateList empties it before refilling, so
	   * repeated createListView calls never stack duplicate rows.
	   */
	  final static List<String> list = new ArrayList<String>();


	  private void populateList() {
			if (!list.isEmpty())
				list.clear();

			// Copies the labels in array order, so adapter position equals index into TYPES and
			// HTML_FILES.
			for (int i = 0; i < TYPES.length; ++i) {
				list.add(TYPES[i]);
			 }
	   } // populate list

	  /**
	* create list of items in ListView
	*/
	private void createListView() {
	   // Rebuilds the adapter from scratch each call, so a changed font size or setting is picked
	   // up simply by calling this again.
	   final ListView listview = (ListView) findViewById(R.id.listView);
	   populateList();
	   // Every setting in this class is read from and written to this one private preferences
	   // file.
	   SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
	   CustomListAdapter adapter = new CustomListAdapter(this, R.layout.custom_list, list);
	   
	   listview.setAdapter(adapter);
	   listview.setOnItemClickListener(new MainEventSelectedListener(this));
	   // HTML_FILES is handed over here so a clicked position can be matched to the file at the
	   // same index.
	   listview.setOnItemClickListener(new EventSelectedListener(this, HTML_FILES));
	   // Falls back to MainActivity's default when no size was saved yet; the header is sized in
	   // points from the same value as the list setting.
	   int list_font_size_pt = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);

       TextView tv = (TextView) this.findViewById(R.id.header);
       tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, list_font_size_pt);

	
	} // createListView
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.activity_luke);

    	TextView header = (TextView) this.findViewById(R.id.header);
 		
		// setting onClick to header for menu display
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           	 // Goes through the overridden openOptionsMenu below, so the large-screen handling
           	 // also applies to header taps.
           	 openOptionsMenu();
            } // onClick(View v)
         });
        
        // manage button clicking
        Button menuButton = (Button) this.findViewById (R.id.menuButton); 
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           	 openOptionsMenu();
         } // onClick(View v)
         });
        
        // manage button clicking
        Button back_button = (Button) this.findViewById (R.id.backButton); 
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           	 // Same as the system back key, returning to whatever screen launched this one.
           	 onBackPressed();
         } // onClick(View v)
         });

	   
        // Builds the list once here; onResume, which follows onCreate, builds it again along with
        // the saved header settings.
        createListView();

        
    } // onCreate


	/**
	 * Colours the header, top bar and page background from the saved index 0 to 6; any other index
	 * leaves those views as they are.
	 */
	public void setHeaderBackground() {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		int background = settings.getInt("background", 0);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
		TextView header = (TextView) findViewById(R.id.header);
		ListView listView = (ListView) findViewById(R.id.listView);		
		// customize the dividing lines
       listView.setDivider(new ColorDrawable(Color.parseColor("#6e6e6e")));
       listView.setDividerHeight(1);

    	   		
		// customize the header depending of background      
		if (background == 0) {
			// Index 0, the default, gives a light grey header with black text on a white page.
			header.setBackgroundColor(Color.parseColor("#EEEEEE"));
			topLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));        			
		} else if (background == 1) {
			// Index 1 is the dark scheme: grey header text on a black page.
			header.setBackgroundColor(Color.parseColor("#444444"));
			topLayout.setBackgroundColor(Color.parseColor("#444444"));
			header.setTextColor(Color.parseColor("#b0b0b0"));
			linearLayout.setBackgroundColor(Color.parseColor("#000000"));
		} else if (background == 2) {
			header.setBackgroundColor(Color.parseColor("#ffea96"));
			topLayout.setBackgroundColor(Color.parseColor("#ffea96"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#fff6c2"));        			
		} else if (background == 3) {
			header.setBackgroundColor(Color.parseColor("#CCCCCC"));
			topLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#e0e0e0"));    			
		} else if (background == 4) {
			header.setBackgroundColor(Color.parseColor("#deb97e"));
			topLayout.setBackgroundColor(Color.parseColor("#deb97e"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#f5e9d6"));        			
		} else if (background == 5) {
			header.setBackgroundColor(Color.parseColor("#8e9ffa"));
			topLayout.setBackgroundColor(Color.parseColor("#8e9ffa"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#cfd8ff"));        			
		} else if (background == 6) {
			// Index 6 is the only scheme that also recolours the dividers.
			header.setBackgroundColor(Color.parseColor("#775c32"));
			topLayout.setBackgroundColor(Color.parseColor("#775c32"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#a68a5e"));
			listView.setDivider(new ColorDrawable(Color.parseColor("#000000")));
	        listView.setDividerHeight(1);
		}

	} // setHeaderBackground
	
	
	/**
	 * Index 0 gets a bold serif header; every other saved language index uses the typeface bundled
	 * in assets.
	 */
	public void setHeaderText() {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		int language = settings.getInt("language", 0);
		TextView header = (TextView) findViewById(R.id.header);
		
		if (language == 0) {
			Typeface type = Typeface.create(Typeface.SERIF, Typeface.BOLD);
			header.setText("От Луки");
			header.setTypeface(type);
		} else {
   		   	// Loaded from the app's assets on each call, so the font file must exist under that
   		   	// exact name.
   		   	Typeface type = Typeface.createFromAsset(getAssets(),"IrmIEUcs.ttf"); 
   		   	header.setText("T Луки");
   	   		header.setTypeface(type);
		}
	} // setHeaderText

 	 @Override
 	 protected void onResume() {
 		// Settings may have changed in another screen, so orientation, header text, colours and
 		// list are all reapplied here.
 		super.onResume();    

 	    
 	    // retrieving the saved orientation settings and set it
         SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
         // Defaults to portrait when no orientation was ever saved.
         int orientation = settings.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         setRequestedOrientation(orientation);

         setHeaderText();
 		 // Set background
		setHeaderBackground();

	   	
	   	// CREATE LIST 
		createListView();


 	} // resume


	/**
	 * RUN OPTIONS MENU
	 */
	@Override
	public void openOptionsMenu() {		

	    Configuration config = getResources().getConfiguration();
	    // Masks out the size bits; only a size class above LARGE takes the first branch.
	    if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	        > Configuration.SCREENLAYOUT_SIZE_LARGE) {
	    	// The whole screenLayout word, size and other bits alike, is replaced with LARGE just
	    	// while the menu opens, then restored from this copy.
	    	int originalScreenLayout = config.screenLayout;
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();
	        config.screenLayout = originalScreenLayout;
	    } else {
	        super.openOptionsMenu();
	    }

	}
	
	
	/**
	 * CREATING OPTION MENU
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	} // onCreateOptionsMenu
	
	
	/**
	 * MANAGE OPTIONS MENU
	 */
    //Alert dialog variables
    public static int new_bold, new_language, new_background, new_brightness;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		Intent intent;
		CharSequence[] rus_fonts = { "Нормальный", "Жирный"};
		CharSequence[] bible = { "Русский", "Церковнославянский", "Параллельный"};
		
		
		switch (item.getItemId()) {
		
		case  R.id.increase_list_font:
			int list_font_size_pt_plus = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
			// No upper bound: each tap adds one point.
			list_font_size_pt_plus += 1;
		   editor.putInt("list_font_size_pt", list_font_size_pt_plus);
		   editor.commit();
		   createListView();
		   return true;
		case  R.id.decrease_list_font:
			int list_font_size_pt_minus = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
			// Clamped at 1: from a stored 1, max(1, 0) keeps it 1.
			list_font_size_pt_minus = Math.max(1, list_font_size_pt_minus - 1);
		   editor.putInt("list_font_size_pt", list_font_size_pt_minus);
		   editor.commit();
		   createListView();
		   return true;			


			
		case R.id.line_height:
			 // RUN DIALOG BOX 
			CharSequence[] line_heights = { "110%", "130%", "150%", "180%", "200%" };
			AlertDialog.Builder line_height_dialog = new AlertDialog.Builder(this);
			line_height_dialog.setTitle("Межстрочный интервал");
			// Saved index 2 is the default, pre-selecting "150%" in line_heights; the pending
			// choice lives in MainActivity's static field.
			MainActivity.new_line_height = settings.getInt("line_height", 2);
			line_height_dialog.setSingleChoiceItems(line_heights, MainActivity.new_line_height,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							MainActivity.new_line_height = i;
						}
					});
			line_height_dialog.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) { }});

			line_height_dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {

					SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("line_height", MainActivity.new_line_height);
					editor.commit();
					
				   	// CREATE LIST 
					createListView();

					// Calling onResume directly reapplies orientation, header and background and
					// rebuilds the list so the new spacing takes effect.
					onResume();

				} // onClick
			});
			line_height_dialog.create().show();
			return true;

		case R.id.white_letters_brightness:
			// RUN DIALOG BOX
			AlertDialog.Builder brightness_dialog = new AlertDialog.Builder(this);
			brightness_dialog.setTitle("Яркость белых букв");
			// The pending index starts at the saved value, default 0, so OK without a tap rewrites
			// the same value.
			new_brightness = settings.getInt("white_letters_brightness", 0);
			brightness_dialog.setSingleChoiceItems(MainActivity.brightness_list, new_brightness,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							new_brightness = i;
						}
					});
			brightness_dialog.setNegativeButton("Отмена",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int i) {
							// user cancelled
						}
					});

			brightness_dialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int i) {

							// saving the chosen brightness
							SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putInt("white_letters_brightness", new_brightness);
							editor.commit();
							
							// CREATE LIST 
							createListView();
							
							onResume();
						}
					});
			brightness_dialog.create().show();
			
			return true;

		case R.id.bold_font:
			// RUN DIALOG BOX
			AlertDialog.Builder bold_dialog = new AlertDialog.Builder(this);
			bold_dialog.setTitle("Русский шрифт");
			new_bold = settings.getInt("bold_font", 0);
			// new_bold is 0 or 1, the position in rus_fonts.
			bold_dialog.setSingleChoiceItems(rus_fonts, new_bold,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int bold) {
							new_bold = bold;
						}
					});
			bold_dialog.setNegativeButton("Отмена",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							// user cancelled
						}
					});

			bold_dialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,	int which) {
							// user chose a font weight
							SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							// Only saved here; nothing on this screen is redrawn, since the list
							// and header do not read this key.
							editor.putInt("bold_font", new_bold);
							editor.commit();

						}
					});
			bold_dialog.create().show();
			
			return true;	
			
			
		case R.id.change_language:
			// RUN DIALOG BOX
			AlertDialog.Builder language_dialog = new AlertDialog.Builder(this);
			language_dialog.setTitle("Выбрать язык");
			// new_language is a position in the three-entry bible array; index 0 gives the serif
			// header, 1 and 2 the asset font.
			new_language = settings.getInt("language", 0);
			language_dialog.setSingleChoiceItems(bible, new_language,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int language) {
							new_language = language;
						}
					});
			language_dialog.setNegativeButton("Отмена",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							// user cancelled
						}
					});

			language_dialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// user chose a language
							SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putInt("language", new_language);
							editor.commit();
					   		 
							// calling setHeaderText
							setHeaderText();
						}
					});
			language_dialog.create().show();

			return true;

		case R.id.change_orientation:
			// Toggles from the current request: portrait becomes landscape, and any other value,
			// landscape or unspecified alike, becomes portrait.
			int new_orientation = getRequestedOrientation();
			if (new_orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				new_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			else 
				new_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			// Saved before applying so onResume, which follows a rotation restart, requests the
			// same orientation again.
			editor.putInt("orientation", new_orientation);
			editor.commit();
			
			// update screen according to changing
			setRequestedOrientation(new_orientation);
			return true;

		case R.id.about:
			intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			return true;

		case R.id.continue_reading:
			intent = new Intent();
			intent.setClass(this, InfoActivity.class);
			// Reopens the last saved reading place; with nothing saved it falls back to the first
			// Matthew chapter at position "0".
			String url = settings.getString("continue_reading_url", "file:///android_asset/Matthew_01.html");
			String position = settings.getString("continue_reading_pos", "0");

			// The reading screen receives the URL and the scroll position (kept as a string) under
			// these two extra keys.
			intent.putExtra("com.priberia.evangelie.SELECTED_FILE", url);
			intent.putExtra("com.priberia.gospel.SCROLL_POSITION", position);

			startActivity(intent);
			return true;

	    case R.id.background:
		    // Prepare dialog for backgroungs colors choose
	    	AlertDialog.Builder color_dialog = new AlertDialog.Builder(this);
	    	color_dialog.setTitle("Цвет фона");
	    	new_background = settings.getInt("background", 0);
	    	// The colour names come from MainActivity.bg_colors; their positions must match the 0
	    	// to 6 branches in setHeaderBackground.
	    	color_dialog.setSingleChoiceItems(MainActivity.bg_colors, new_background,
		    		new DialogInterface.OnClickListener() {
		    			@Override
		    		    public void onClick(DialogInterface dialog, int background) {
							new_background = background;
						}
					});
	    	color_dialog.setNegativeButton("Отмена", 				 
	    			new DialogInterface.OnClickListener() {
	    	   		    public void onClick(DialogInterface dialog, int id) { }});

	    	color_dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    		   @Override
	    		   public void onClick(DialogInterface dialog, int which) {
	    			// user chose a background
					SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
		   			editor.putInt("background", new_background);
		   			editor.commit();
		   			
		   		   // calling the backgroung set method
		   			setHeaderBackground();
		   			// CREATE LIST 
					createListView();
	    		   }  
	    		} );
	    	color_dialog.create().show();
	    	return true;

		}
		// Menu ids not handled above fall through to the default Activity handling.
		return super.onOptionsItemSelected(item);
	}

   

} // LukeActivity
