/*
 * Shows the chapter list for one gospel book and lets the reader adjust display settings from the
 * options menu. onCreate builds the layout and list and wires the header, menu and back buttons,
 * while onResume rereads the "MyPrefsFile" preferences to apply orientation, header text, colors
 * and list font size. Each settings dialog copies the stored choice into a static field, updates
 * that field on every tap, and writes it back only on OK, after which the affected parts of the
 * screen are rebuilt. Tapping a chapter passes HTML_FILES to the click listener, so TYPES and
 * HTML_FILES must stay the same length and order.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MarkActivity extends Activity {

	/**
	 * Hold the choice currently ticked in the background, bold, brightness and language dialogs
	 * between a tap and OK; being static, they are shared by every instance of this activity.
	 */
	public static int new_background=0;
	public static int new_bold=0;
	public static int new_brightness=0;
	public static int new_language=0;

	@SuppressLint("NewApi")


	public static final String[] TYPES=
		{ "Глава 1", "Глава 2", "Глава 3", "Глава 4", "Глава 5", "Глава 6", "Глава 7", "Глава 8", "Глава 9", "Глава 10", "Глава 11", "Глава 12", "Глава 13", "Глава 14", "Глава 15", "Глава 16" };


	// Files coresponding to each chapter
	public static final String[] HTML_FILES= {"Mark_01.html", "Mark_02.html", "Mark_03.html", "Mark_04.html", "Mark_05.html", "Mark_06.html", "Mark_07.html", "Mark_08.html", "Mark_09.html", "Mark_10.html", "Mark_11.html", "Mark_12.html", "Mark_13.html", "Mark_14.html", "Mark_15.html", "Mark_16.html" };


	/**
	 * Static backing list for the adapter, shared across instances and refilled from TYPES on
	 * every createListView call.
	 */
	final static List<String> list = new ArrayList<String>(); 
	private  void populateList()
	{
		// Clearing first keeps repeated calls from onCreate, onResume and the menu handlers from
		// appending another sixteen entries each time.
		if (list.isEmpty() == false)
			list.clear();
		for (int i = 0; i < TYPES.length; i ++)
		{
			list.add(TYPES[i]);
		}
	}


	private void createListView()
	{

		// Rebuilds the adapter and listeners from scratch, so calling it again applies a changed
		// font size or color scheme to the list.
		ListView listView = (ListView) findViewById(R.id.listView);
		populateList();

		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// Set List Adapter, which will allow to create custom list
		listView.setAdapter(new CustomListAdapter(this, R.layout.custom_list, list));


		// Adding listener to submit command when a list item is selected
		listView.setOnItemClickListener(new MainEventSelectedListener(this));
		// Set listener for chapter selection
		listView.setOnItemClickListener(new EventSelectedListener(this, HTML_FILES));

		TextView listHeader= (TextView) findViewById(R.id.header);
		// Header size is in points, taken from "list_font_size_pt" and defaulting to
		// MainActivity.DEFAULT_LIST_FONT_SIZE_PT; the font size menu items change this value.
		listHeader.setTextSize(TypedValue.COMPLEX_UNIT_PT, settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT));

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_mark);

		// The list is built here and rebuilt in onResume, which always follows onCreate, so
		// preference changes are picked up on return.
		createListView();

		TextView header= (TextView) findViewById(R.id.header);

		// Tapping the header opens the same options menu as the menu button, through the
		// overridden openOptionsMenu below.
		header.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
					openOptionsMenu();
				



			}
		});


		Button menuButton = (Button) findViewById(R.id.menuButton);


		menuButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
					openOptionsMenu();
				


			}
		});

		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Back behaves exactly like the system back key.
				onBackPressed();
			}
		});



	}


	/**
	 * Sets header background color
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void setHeaderBackground()
	{

		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		// Missing preference falls back to scheme 0, the light one.
		int background = settings.getInt("background", 0);

		TextView header= (TextView) findViewById(R.id.header);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

		// Header layout
		LinearLayout topLayout= (LinearLayout) findViewById(R.id.topLayout);
		ListView listView= (ListView) findViewById(R.id.listView);

		// The grey divider is reset on every call, so leaving scheme 6, which sets a black
		// divider, restores the grey one.
		listView.setDivider(new ColorDrawable(Color.parseColor("#6e6e6e")));
		listView.setDividerHeight(1);


		// The value is the position picked in the dialog built from MainActivity.bg_colors; any
		// value outside 0 to 6 leaves the previous colors in place.
		if (background == 0)
		{
			header.setBackgroundColor(Color.parseColor("#EEEEEE"));
			topLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		else if (background == 1)
		{
			header.setBackgroundColor(Color.parseColor("#444444"));
			topLayout.setBackgroundColor(Color.parseColor("#444444"));
			header.setTextColor(Color.parseColor("#b0b0b0"));
			linearLayout.setBackgroundColor(Color.parseColor("#000000"));
		}
		else if (background == 2)
		{
			header.setBackgroundColor(Color.parseColor("#ffea96"));
			topLayout.setBackgroundColor(Color.parseColor("#ffea96"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#fff6c2"));
		}
		else if (background == 3)
		{
			header.setBackgroundColor(Color.parseColor("#CCCCCC"));
			topLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#e0e0e0"));
		}
		else if (background == 4)
		{
			header.setBackgroundColor(Color.parseColor("#deb97e"));
			topLayout.setBackgroundColor(Color.parseColor("#deb97e"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#f5e9d6"));
		}
		else if (background == 5)
		{
			header.setBackgroundColor(Color.parseColor("#8e9ffa"));
			topLayout.setBackgroundColor(Color.parseColor("#8e9ffa"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#cfd8ff"));
		}
		else if (background == 6)
		{
			header.setBackgroundColor(Color.parseColor("#775c32"));
			topLayout.setBackgroundColor(Color.parseColor("#775c32"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#a68a5e"));
			// Only scheme 6 overrides the grey divider set above.
			listView.setDivider(new ColorDrawable(Color.parseColor("#000000"))); 
			listView.setDividerHeight(1);
		}

	}

	/**
	 * Sets header text
	 */
	public void setHeaderText()
	{
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		TextView header= (TextView) findViewById(R.id.header);


		// Value 0, the default, gives the bold serif header; 1 and 2 from the language dialog take
		// the else branch.
		if (settings.getInt("language", 0) == 0)
		{
			Typeface tf=Typeface.create(Typeface.SERIF, Typeface.BOLD);
			header.setText("От Марка");
			header.setTypeface(tf);
		}
		else
		{
			// The typeface is loaded from the app assets on each call.
			Typeface tf=Typeface.createFromAsset(getAssets(), "IrmIEUcs.ttf");
			header.setText("T \u041ca\u0440\u043a\u0430");
			header.setTypeface(tf);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// Missing orientation defaults to portrait; the value is whatever the change_orientation
		// item stored.
		setRequestedOrientation(settings.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

		// Header text and colors are applied before the list is rebuilt, which also sets the
		// header size.
		setHeaderText();
		setHeaderBackground();
		createListView();


	}
	@Override
	public void openOptionsMenu() {
		Configuration config = getResources().getConfiguration();
		// The mask isolates the screen size bits, so only the size class is compared, for example
		// xlarge against large.
		if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				> Configuration.SCREENLAYOUT_SIZE_LARGE) {
			int originalScreenLayout = config.screenLayout;
			// The whole screenLayout value is replaced, not just the size bits, and it is restored
			// right after the menu opens so the rest of the activity sees the real configuration.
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

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		final SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();


		switch (item.getItemId())
		{
		case R.id.change_orientation:
			// Toggles: portrait becomes landscape, and any other requested value, such as
			// landscape or unspecified, becomes portrait.
			int requestedOrientation = getRequestedOrientation();
			int orientToSet = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

			if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				orientToSet = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			editor.putInt("orientation",orientToSet );
			// commit writes synchronously, so onResume reads the new orientation if the rotation
			// recreates the activity.
			editor.commit();
			setRequestedOrientation(orientToSet);
			return true;

		case R.id.increase_list_font:
			int cur_font_size = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
			editor.putInt("list_font_size_pt", cur_font_size + 1);
			editor.commit();
			// Rebuilding the list reapplies the header size from the updated preference.
			createListView();

			return true;
		case R.id.decrease_list_font:
			cur_font_size = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
			// The size never drops below 1 point, for example 1 stays at max(1, 0) = 1.
			editor.putInt("list_font_size_pt", Math.max(1, cur_font_size - 1));
			editor.commit();
			createListView();
			return true;


		case R.id.change_language:

			final CharSequence[] langs = {"Русский", "Церковнославянский", "Параллельный"};

			AlertDialog.Builder langBuilder = new AlertDialog.Builder(this);
			langBuilder.setTitle("Выбрать язык");
			int language=settings.getInt("language", 0);
			// Seeding with the stored value makes OK without any tap keep the current language.
			new_language = language;
			langBuilder.setSingleChoiceItems(langs, language, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog,
						int id) {
					new_language = id;
				}

			});
			// Cancel writes nothing, so the stored preference stays as it was.
			langBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			langBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("language", new_language);
					editor.commit();
					// Only the header depends on language on this screen, so it is the only part
					// redrawn.
					setHeaderText();
				}
			});

			AlertDialog langAlert = langBuilder.create();
			langAlert.show();
			return true;
		case R.id.bold_font:

			final CharSequence[] bold = {"Нормальный", "Жирный"};

			AlertDialog.Builder boldBuilder = new AlertDialog.Builder(this);
			boldBuilder.setTitle("Русский шрифт");
			final int boldFace=settings.getInt("bold_font", 0);
			new_bold = boldFace;
			boldBuilder.setSingleChoiceItems(bold, boldFace, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog,
						int id) {
					new_bold = id;
				}

			});
			boldBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			boldBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("bold_font", new_bold);
					// The bold choice is only stored; nothing on this screen is redrawn for it.
					editor.commit();
				}
			});

			AlertDialog boldAlert = boldBuilder.create();
			boldAlert.show();
			return true;
		case R.id.line_height:
			final CharSequence[] line_heights = {"110%", "130%", "150%", "180%", "200%"};

			AlertDialog.Builder lineBuilder = new AlertDialog.Builder(this);
			lineBuilder.setTitle("Межстрочный интервал");
			// Default index 2 selects "150%"; the pending choice lives in MainActivity's static
			// field, shared with that activity.
			int line_height=settings.getInt("line_height", 2);
			MainActivity.new_line_height = line_height;
			lineBuilder.setSingleChoiceItems(line_heights, line_height, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog,
						int id) {
					MainActivity.new_line_height = id;
				}

			});
			lineBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			lineBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("line_height", MainActivity.new_line_height);
					editor.commit();
					createListView();
					// Calling onResume directly reapplies orientation, header text, colors and the
					// list.
					onResume();
				}
			});

			AlertDialog lineAlert = lineBuilder.create();
			lineAlert.show();
			return true;
		case R.id.background:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Цвет фона");
			int background=settings.getInt("background", 0);
			new_background = background;
			builder.setSingleChoiceItems(MainActivity.bg_colors, background, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog,
						int id) {
					new_background = id;
				}

			});
			builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("background", new_background);
					editor.commit();
					// Header colors are applied before the list is rebuilt.
					setHeaderBackground();
					createListView();
				}
			});

			AlertDialog alert = builder.create();

			alert.show();
			return true;
		case R.id.continue_reading:

			Intent i = new Intent();
			i.setClass(this, InfoActivity.class);
			// With no saved position, reading starts at the first Matthew chapter from the assets
			// at position "0"; both values are passed to InfoActivity as extras.
			String cont_reading_url=settings.getString("continue_reading_url", "file:///android_asset/Matthew_01.html");
			String scroll_position=settings.getString("continue_reading_pos", "0");
			i.putExtra("com.priberia.evangelie.SELECTED_FILE", cont_reading_url);
			i.putExtra("com.priberia.gospel.SCROLL_POSITION", scroll_position);
			startActivity(i);
			return true;
		case R.id.about:
			Intent about = new Intent();
			about.setClass(this, AboutActivity.class);
			startActivity(about);
			return true;
		case R.id.white_letters_brightness:
			AlertDialog.Builder brightnessBuilder = new AlertDialog.Builder(this);
			brightnessBuilder.setTitle("Яркость белых букв");
			// Default 0 is the first entry of MainActivity.brightness_list; the same
			// seed-then-confirm pattern as the other dialogs applies.
			int brightness=settings.getInt("white_letters_brightness", 0);
			new_brightness = brightness;
			brightnessBuilder.setSingleChoiceItems(MainActivity.brightness_list, brightness, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog,
						int id) {
					new_brightness = id;
				}

			});
			brightnessBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			brightnessBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("white_letters_brightness", new_brightness);
					editor.commit();
					createListView();
					onResume();
				}
			});

			AlertDialog brightnessAlert = brightnessBuilder.create();
			brightnessAlert.show();
			return true;
		default:
			// Items not handled above go to the default Activity handling.
			return super.onOptionsItemSelected(item);

		}
	}
}
