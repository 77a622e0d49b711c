/*
 * Shows the chapter list of one Gospel and offers an options menu that changes reading settings
 * saved in "MyPrefsFile". onCreate builds the list and wires the header and buttons. onResume then
 * applies the saved orientation, the header text and font, the colour scheme and the list again,
 * so changes made on other screens appear on return. Each settings dialog holds the pending choice
 * in a static field, writes it to preferences only on OK, and then refreshes the affected views.
 * The same preference keys are read by JavaScriptInterface when the reader page loads.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class JohnActivity extends Activity {
	/**
	 * Chapter labels. Entry i is paired with HTML_FILES[i], and both arrays hold 21 entries.
	 */
	public static final String[] TYPES = { "Глава 1", "Глава 2","Глава 3", "Глава 4", "Глава 5", "Глава 6",
		"Глава 7", "Глава 8","Глава 9", "Глава 10", "Глава 11", "Глава 12",
		"Глава 13", "Глава 14", "Глава 15", "Глава 16", "Глава 17", "Глава 18",
    "Глава 19", "Глава 20", "Глава 21"};

	public static final String[] HTML_FILES = { "John_01.html", "John_02.html","John_03.html", "John_04.html", "John_05.html", "John_06.html", 
		"John_07.html", "John_08.html","John_09.html", "John_10.html", "John_11.html", "John_12.html", 
		"John_13.html", "John_14.html","John_15.html", "John_16.html", "John_17.html", "John_18.html", 
		"John_19.html", "John_20.html", "John_21.html"
}  ;
	
/**
 * Pending dialog choices. They are static so the anonymous click listeners can update them between
 * a radio click and OK.
 */
public static int new_bold = 0;
public static int new_background = 0;
public static int new_language = 0;
public static int new_brightness = 0;
	
	 /**
	  * Static, so it is shared by every instance of the activity and refilled on each list
	  * rebuild.
	  */
	 static final List<String> list = new ArrayList<String>();
	 
	 private void populateList() {
		 
		 // Clearing first stops the entries being added twice, since the list is rebuilt on
		 // create, on every resume and after settings change.
		 if(!list.isEmpty()) list.clear();
	     
	     for(int i=0; i<TYPES.length;++i){
	      list.add(TYPES[i]);
	     }
	 }
	 
	 /**
	  * Builds a new adapter each time so that changed settings take effect, and sets the header
	  * size in points from the saved value.
	  */
	 private void createListView(){
			ListView listView = (ListView) findViewById(R.id.listView);
			populateList();
			SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			ListAdapter customAdapter = new CustomListAdapter(this, R.layout.custom_list, list);
			listView.setAdapter(customAdapter);
			listView.setOnItemClickListener(new MainEventSelectedListener(this));
			// A second call replaces the listener set on the line above, so item clicks are
			// handled by EventSelectedListener with this activity's file list.
			listView.setOnItemClickListener(new EventSelectedListener(this, HTML_FILES));
			
			TextView tv = (TextView)findViewById(R.id.header);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT));
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_john);
		
		  createListView();
		
		 TextView tvHeader = (TextView) findViewById(R.id.header);
		 // The header and the menu button both open the options menu, since the window is shown
		 // without a title bar.
		 tvHeader.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			    openOptionsMenu();
			   }
			  });

			  Button menuButton = (Button) findViewById(R.id.menuButton);
			  menuButton.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			    openOptionsMenu();
			   }
			  });	
			  
			  Button backButton = (Button) findViewById(R.id.backButton);
	          backButton.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	            onBackPressed();
	           }
	          });
	}
	
	
	/**
	 * Maps background codes 0 to 6 to colours for the header, the button bar and the page. Any
	 * other code leaves those colours unchanged.
	 */
	public void setHeaderBackground() {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		int background_code = settings.getInt("background", 0);
		
		LinearLayout mainlayout = (LinearLayout) findViewById(R.id.linearLayout);
		LinearLayout buttonlayout = (LinearLayout) findViewById(R.id.topLayout);
		TextView tvHeader = (TextView) findViewById(R.id.header);
		ListView listView = (ListView) findViewById(R.id.listView);
		// The divider is reset to grey on every call, so moving away from code 6 also removes its
		// black divider.
		listView.setDivider(new ColorDrawable(Color.parseColor("#6e6e6e")));
		listView.setDividerHeight(1);

		if (background_code == 0) {
			tvHeader.setBackgroundColor(Color.parseColor("#EEEEEE"));
			buttonlayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
			tvHeader.setTextColor(Color.parseColor("#000000"));
			mainlayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		else if (background_code == 1) { //dark background
			tvHeader.setBackgroundColor(Color.parseColor("#444444"));
			buttonlayout.setBackgroundColor(Color.parseColor("#444444"));
			tvHeader.setTextColor(Color.parseColor("#b0b0b0"));
			mainlayout.setBackgroundColor(Color.parseColor("#000000"));
		}
		
		
		
		else if(background_code == 2){ //parchment
			tvHeader.setBackgroundColor(Color.parseColor("#ffea96"));
			buttonlayout.setBackgroundColor(Color.parseColor("#ffea96"));
			tvHeader.setTextColor(Color.parseColor("#000000"));
			mainlayout.setBackgroundColor(Color.parseColor("#fff6c2"));
		}

		
		
		else if (background_code == 3){ //warm grey
			tvHeader.setBackgroundColor(Color.parseColor("#CCCCCC"));
			buttonlayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
			tvHeader.setTextColor(Color.parseColor("#000000"));
			mainlayout.setBackgroundColor(Color.parseColor("#e0e0e0"));
		}
		
		else if (background_code == 4){ //sepia colorsafe
			tvHeader.setBackgroundColor(Color.parseColor("#deb97e"));
			buttonlayout.setBackgroundColor(Color.parseColor("#deb97e"));
			tvHeader.setTextColor(Color.parseColor("#000000"));
			mainlayout.setBackgroundColor(Color.parseColor("#f5e9d6"));
		}
		
		else if (background_code == 5){ //blue black
			tvHeader.setBackgroundColor(Color.parseColor("#8e9ffa"));
			buttonlayout.setBackgroundColor(Color.parseColor("#8e9ffa"));
			tvHeader.setTextColor(Color.parseColor("#000000"));
			mainlayout.setBackgroundColor(Color.parseColor("#cfd8ff"));
		}
		
		
		else if (background_code == 6){ //sepia original
			tvHeader.setBackgroundColor(Color.parseColor("#775c32"));
			buttonlayout.setBackgroundColor(Color.parseColor("#775c32"));
			tvHeader.setTextColor(Color.parseColor("#000000"));
			mainlayout.setBackgroundColor(Color.parseColor("#a68a5e"));
			listView.setDivider(new ColorDrawable(Color.parseColor("#000000")));
			listView.setDividerHeight(1);
		}
		

	}
	
	/**
	 * Language 0 uses a bold serif Russian title. Any other value, including the parallel choice
	 * 2, uses the title and typeface loaded from the bundled font asset.
	 */
	public void setHeaderText(){
		
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		TextView tvHeader = (TextView) findViewById(R.id.header);
		int language = settings.getInt("language", 0);
		if (language == 0){
			
			Typeface tf = Typeface.create(Typeface.SERIF, Typeface.BOLD);
			tvHeader.setText("От Иоанна");
			tvHeader.setTypeface(tf);
		}

		else {
			
			Typeface cslWS = Typeface.createFromAsset(getAssets(), "IrmIEUcs.ttf");

			tvHeader.setText("T Їwaнна");
			tvHeader.setTypeface(cslWS);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// The saved choice is applied again on every resume, with portrait as the default.
		setRequestedOrientation(settings.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
		// Header text and colours are applied before the list is rebuilt, which matches what
		// onCreate leaves on screen.
		setHeaderText();
		setHeaderBackground();
		createListView();
	}
	
	
	@Override
	public void openOptionsMenu() {
	    //workaround for screens larger than "large"
		Configuration config = getResources().getConfiguration();
	    // Compares only the size bits of screenLayout against LARGE.
	    if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	         > Configuration.SCREENLAYOUT_SIZE_LARGE) {
	        int originalScreenLayout = config.screenLayout;
	        // Reports the screen as LARGE only while the base method opens the menu, then puts the
	        // real value back so other code reads the true layout.
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();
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
		// Each handled item returns true. Any other item id is passed on to the base class at the
		// end.
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		Intent intent;
		AlertDialog.Builder builder;
		AlertDialog dialog;
		
		switch (item.getItemId()) {
		
		case R.id.continue_reading:
			intent = new Intent();
			intent.setClass(this, InfoActivity.class);
			// Defaults to the start of Matthew chapter 1 at scroll position "0" when nothing has
			// been read yet. The two extra keys must match the ones InfoActivity reads, as
			// written.
			String continueReadingUrl = settings.getString("continue_reading_url", "file:///android_asset/Matthew_01.html");
			String continueReadingPos = settings.getString("continue_reading_pos", "0");
			intent.putExtra("com.priberia.evangelie.SELECTED_FILE", continueReadingUrl);
			intent.putExtra("com.priberia.gospel.SCROLL_POSITION", continueReadingPos);
			startActivity(intent);
			return true;
			
			
		
		case R.id.about:
			intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			return true;
			
		// The new value is saved before it is applied, so onResume keeps it on later visits.
		case R.id.change_orientation:
			int setOrientation;
			// Toggles between portrait and landscape. Any other requested value switches
			// to portrait.
			if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) setOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			else setOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			editor.putInt("orientation", setOrientation);
			editor.commit();
			setRequestedOrientation(setOrientation); 
			return true; 
			

			
		case R.id.increase_list_font:
			Integer increasedListFontSize = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
			// Increases the size by one point, with no upper limit.
			editor.putInt("list_font_size_pt", increasedListFontSize + 1);   
			editor.commit();
			createListView();
			return true;
		case R.id.decrease_list_font:
			Integer decreasedListFontSize = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
			// Never lets the size fall below 1. At 1, for example, max(1, 0) keeps it at 1.
			editor.putInt("list_font_size_pt", Math.max(1, decreasedListFontSize - 1));   
			editor.commit();
			createListView();
			return true;
	       case R.id.bold_font:
	    	   	// The same pattern repeats in each dialog: preselect the saved value, stage each
	    	   	// click in a static field, discard it on Cancel, and save it on OK.
	    	   	CharSequence[] boldone = {"Нормальный", "Жирный"};
			    builder = new AlertDialog.Builder(this);
			    builder.setTitle("Русский шрифт");
			    new_bold =	settings.getInt("bold_font", 0);
			    builder.setSingleChoiceItems(boldone, new_bold, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	new_bold =	which;
			        }
			    });
			    builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {

			        }
			    });
			    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
							SharedPreferences.Editor editor;
							SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
							editor = settings.edit();
							// Only the preference is written here, and nothing on this screen is
							// redrawn. The reader page reads it through boldFont.
							editor.putInt("bold_font", new_bold);
							editor.commit();
				        }
				    });
			    dialog = builder.create();
			    dialog.show();
	    	
			
			return true;
		case R.id.background:
					 	builder = new AlertDialog.Builder(this);
					    builder.setTitle("Цвет фона");
					    // The dialog lists MainActivity.bg_colors, so the index saved here is the
					    // code that setHeaderBackground tests.
					    new_background = settings.getInt("background", 0);
					    builder.setSingleChoiceItems(MainActivity.bg_colors, new_background, new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	
					        	new_background = which;
					        }
					    });
					    builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {

					        }
					    });
					    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog, int which) {
									SharedPreferences.Editor editor;
									SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
									editor = settings.edit();
									editor.putInt("background", new_background);
									editor.commit(); 
									
								    // Recolours the header and rebuilds the list straight away, so
								    // the new background shows without leaving the screen.
								    setHeaderBackground();
								    createListView();
						        }
						    });
					    dialog = builder.create();
					    dialog.show();
			 return true;
			 
case R.id.change_language:
			 // Index 0 is Russian, 1 is Church Slavonic and 2 is the parallel view. setHeaderText
			 // treats 1 and 2 the same.
			 CharSequence[] languages = {"Русский", "Церковнославянский", "Параллельный"};
					 	builder = new AlertDialog.Builder(this);
					    builder.setTitle("Выбрать язык");
					    new_language = settings.getInt("language", 0);
					    builder.setSingleChoiceItems(languages, new_language, new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	
					        	new_language = which;
					        }
					    });
					    builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {

					        }
					    });
					    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog, int which) {
									SharedPreferences.Editor editor;
									SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
									editor = settings.edit();
									editor.putInt("language", new_language);
									editor.commit(); 
								    // Only the header depends on the language here, so it is the
								    // only view refreshed.
								    setHeaderText();
						        }
						    });
					    dialog = builder.create();
					    dialog.show();
			 return true;
			 
		case R.id.white_letters_brightness:
					 	builder = new AlertDialog.Builder(this);
					    builder.setTitle("Яркость белых букв");
					    new_brightness = settings.getInt("white_letters_brightness", 0);
					    // The saved index is later looked up in MainActivity.brightness_colors by
					    // whiteLettersColorString, which falls back to grey when the index is out
					    // of range.
					    builder.setSingleChoiceItems(MainActivity.brightness_list, new_brightness, new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	
					        	new_brightness = which;
					        }
					    });
					    builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {

					        }
					    });
					    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog, int which) {
									SharedPreferences.Editor editor;
									SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
									editor = settings.edit();
									editor.putInt("white_letters_brightness", new_brightness);
									editor.commit(); 
									
								    createListView();
								    // Runs the whole resume sequence directly to reapply
								    // orientation, header, colours and list.
								    onResume();
						        }
						    });
					    dialog = builder.create();
					    dialog.show();
			 return true;
			 
		case R.id.line_height:
			 // The order matches the cases in lineHeightString, with index 2 (150%) as the
			 // default.
			 CharSequence[] lineHeights = {"110%", "130%", "150%", "180%", "200%"};
					 	builder = new AlertDialog.Builder(this);
					    builder.setTitle("Межстрочный интервал");
					    // The pending value is kept in MainActivity.new_line_height rather than in
					    // a field of this class.
					    MainActivity.new_line_height = settings.getInt("line_height", 2);
					    builder.setSingleChoiceItems(lineHeights, MainActivity.new_line_height, new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	
					        	MainActivity.new_line_height = which;
					        }
					    });
					    builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {

					        }
					    });
					    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog, int which) {
									SharedPreferences.Editor editor;
									SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
									editor = settings.edit();
									editor.putInt("line_height", MainActivity.new_line_height);
									editor.commit(); 
									
								    createListView();
								    onResume();
						        }
						    });
					    dialog = builder.create();
					    dialog.show();
			 return true;

		}
		
		// Items this activity does not handle get the base class's default result.
		return super.onOptionsItemSelected(item);
	}

}
