/*
 * Shows one asset HTML page in a WebView with reader controls, themed and sized from the shared
 * "MyPrefsFile" preferences. onCreate reads the page URL and a start scroll offset from the
 * intent, wires touch zones, buttons and the page client, then loads the page; onResume applies
 * orientation and colors, and InfoWebClient scrolls to the start offset after the page finishes
 * loading. Volume keys page through the text, and both the on-screen and the hardware back paths
 * can store the current URL and scroll offset as the continue-reading place. Options menu items
 * change orientation, font size and several preferences, each written back to the same preferences
 * file.
 */
package com.priberia.evangelie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLDecoder;

public class InfoActivity extends Activity {

	private WebView mWebView;

	/**
	 * Static, so the values set in onCreate are shared by every instance of this activity; the
	 * page client reads mScrollPosition and resets it to 0 once it has scrolled.
	 */
	private static String mHtmlFile;
	private static int mScrollPosition; 
	
	/**
	 * Touch-down coordinates, kept until the matching ACTION_UP so the distance between the two
	 * tells a tap from a drag.
	 */
	private static Float mXDown=null, mYDown=null;
	
	/**
	 * Working choices for the single-choice dialogs; each is reloaded from preferences when its
	 * dialog opens and written back only when OK is pressed.
	 */
	public static int new_back_remembers = 1;
	public static int new_allow_copying = 0;
	public static int new_show_menu_button = 1;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);			
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_info);
		
		Intent myIntent = getIntent();
		mHtmlFile = myIntent.getStringExtra("com.priberia.evangelie.SELECTED_FILE");
		// Integer.parseInt throws if the extra is missing or not a number, so every caller must
		// put SCROLL_POSITION as a numeric string.
		mScrollPosition = Integer.parseInt(myIntent.getStringExtra("com.priberia.gospel.SCROLL_POSITION"));
				
		mWebView = (WebView) findViewById(R.id.webView);

		WebSettings webSettings = mWebView.getSettings();
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        int font_size = settings.getInt("default_font_size", MainActivity.DEFAULT_FONT_SIZE);
        // The page font follows the saved default, which the increase and decrease menu items move
        // by one at a time.
        webSettings.setDefaultFontSize(font_size);       
        // Needed for the javascript: call made by the add_bookmark item and for page scripts to
        // reach injectedObject.
        webSettings.setJavaScriptEnabled(true);    
        webSettings.setSupportZoom(false);
        
        TextView header = (TextView) findViewById(R.id.header);
        int listFontSize = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
        header.setTextSize(TypedValue.COMPLEX_UNIT_PT, listFontSize);
        
        Button menuButton = (Button) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openOptionsMenu();
			}
		});        
        
        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        saveReadingPlaceOnBack();
				// The place is saved before going back, while the WebView still holds the page
				// being read.
				InfoActivity.this.onBackPressed();
			}
		});
        
        int menuButtonShow = settings.getInt("show_menu_button", 1);
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
        // A stored 0 hides topLayout; a tap in the top-left corner of the page still opens the
        // options menu.
        if (menuButtonShow == 0)
        	topLayout.setVisibility(View.GONE);

		mWebView.setWebViewClient(new InfoWebClient(this));

		// Returns true only for the paging taps; every other touch returns false so the WebView
		// still scrolls, selects and follows links.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
		    @Override 
		    public boolean onTouch(View v, MotionEvent event) {
		    	int action = event.getAction();
		        
		    	if (action == MotionEvent.ACTION_DOWN) {
		    		mXDown = event.getX();
		    		mYDown = event.getY();
		    	}
		    	else if (action == MotionEvent.ACTION_UP) {
		    		// A tap is a release within 12 pixels of the press, tested as squared distance
		    		// of at most 144. Example: press at (100,100) and release at (108,108) gives
		    		// 64+64=128, a tap; release at (110,110) gives 200, a drag.
		    		Float mXUp = event.getX();
		    		Float mYUp = event.getY();
		    		
		    		// if tap detected
		    		if ((mXUp - mXDown)*(mXUp - mXDown) + (mYUp - mYDown)*(mYUp - mYDown) <= 12*12) {
		    			// if tap detected on the right
		    			if (mXUp > mWebView.getWidth()*2/3) {
		    				// if tap detected top
		    				int height = mWebView.getHeight();
		    				// Right-third taps page up in the top quarter and down in the bottom
		    				// quarter; with width 1080 and height 800, a tap at x above 720 and y
		    				// below 200 pages up, y above 600 pages down, and the middle half
		    				// falls through. Returning true keeps the WebView from also treating
		    				// the tap as a click.
		    				if (mYUp < height/4.0) {
			    				mWebView.pageUp(false);
			    				return true;
		    				}
		    				// if tap detected bottom
		    				else if (mYUp > height*3/4.0) {
			    				mWebView.pageDown(false);
			    				return true;
		    				}
		    			}		    				
		    		}
		    		
		    		// if tap detected, open options menu
		    		if ((mXUp - mXDown)*(mXUp - mXDown) + (mYUp - mYDown)*(mYUp - mYDown) <= 12*12) {		    			
		    			// if tap detected on top left
		    			if (mXUp < mWebView.getWidth()/4 && mYUp < mWebView.getHeight()/4) {		    					
		    				// Top-left quarter in both directions, using integer division of width
		    				// and height; the menu opens but the touch still returns false, so the
		    				// WebView sees it too.
		    				openOptionsMenu();
		    			}
		    		}
		    	}
		        return false;
		    }
		});
		
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
		    public boolean onLongClick(View v) {				    	
		    	SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE); 
		    	// Consuming the long click when copying is off (0, the default) keeps the WebView
		    	// from starting text selection; the value is read on every long press, so a change
		    	// made in the menu applies at once.
		    	if (settings.getInt("allow_copying", 0) == 0)
		    		return true;
		    	
		    	return false;
		    }
		});
		mWebView.setHapticFeedbackEnabled(false);
		
		// Page scripts reach this object under the name injectedObject.
		mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "injectedObject");
		
		mWebView.loadUrl(mHtmlFile);	
	}
	
	/**
	 * Stores the current URL and vertical scroll offset as the continue-reading place only when
	 * back_remembers is 1 (the default) and the URL does not contain "Molitva". The offset is
	 * saved as a string via Integer.toString, and commit writes synchronously before the activity
	 * goes back.
	 */
	private void saveReadingPlaceOnBack()
	{
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE); 		
		int backRemembers = settings.getInt("back_remembers", 1);
		
		if (backRemembers == 1 && !mWebView.getUrl().contains("Molitva")) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("continue_reading_url", mWebView.getUrl());
			editor.putString("continue_reading_pos", Integer.toString(mWebView.getScrollY()));
			editor.commit();
		}
	}
	
	/**
	 * Colors the header, top bar, outer layout and WebView for the stored theme 0 to 6, the same
	 * numbering the list rows use, so one background value matches both screens; any other value
	 * leaves the current colors. Called from onResume, so a theme changed elsewhere shows on
	 * return.
	 */
	public void setBackground()
	{
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE); 
        int theme = settings.getInt("background", 0);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        TextView header = (TextView) findViewById(R.id.header);
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
        
        if (theme == 0)
        {
        	header.setBackgroundColor(Color.parseColor("#EEEEEE"));
        	topLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
        	header.setTextColor(Color.parseColor("#000000"));
        	linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        	mWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        else if (theme == 1)
        {
        	header.setBackgroundColor(Color.parseColor("#444444"));
        	topLayout.setBackgroundColor(Color.parseColor("#444444"));
        	header.setTextColor(Color.parseColor("#b0b0b0"));
        	linearLayout.setBackgroundColor(Color.parseColor("#000000"));
        	mWebView.setBackgroundColor(Color.parseColor("#000000"));
        }

        else if (theme == 2)
        {
        	header.setBackgroundColor(Color.parseColor("#ffea96"));
        	topLayout.setBackgroundColor(Color.parseColor("#ffea96"));
        	header.setTextColor(Color.parseColor("#000000"));
        	linearLayout.setBackgroundColor(Color.parseColor("#fff6c2"));
        	mWebView.setBackgroundColor(Color.parseColor("#fff6c2"));
        }

        else if (theme == 3)
        {
        	header.setBackgroundColor(Color.parseColor("#CCCCCC"));
        	topLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
        	header.setTextColor(Color.parseColor("#000000"));
        	linearLayout.setBackgroundColor(Color.parseColor("#e0e0e0"));
        	mWebView.setBackgroundColor(Color.parseColor("#e0e0e0"));
        }

        else if (theme == 4)
        {
        	header.setBackgroundColor(Color.parseColor("#deb97e"));
        	topLayout.setBackgroundColor(Color.parseColor("#deb97e"));
        	header.setTextColor(Color.parseColor("#000000"));
        	linearLayout.setBackgroundColor(Color.parseColor("#f5e9d6"));
        	mWebView.setBackgroundColor(Color.parseColor("#f5e9d6"));
        }

        else if (theme == 5)
        {
        	header.setBackgroundColor(Color.parseColor("#8e9ffa"));
        	topLayout.setBackgroundColor(Color.parseColor("#8e9ffa"));
        	header.setTextColor(Color.parseColor("#000000"));
        	linearLayout.setBackgroundColor(Color.parseColor("#cfd8ff"));
        	mWebView.setBackgroundColor(Color.parseColor("#cfd8ff"));
        }

        else if (theme == 6)
        {
        	header.setBackgroundColor(Color.parseColor("#775c32"));
        	topLayout.setBackgroundColor(Color.parseColor("#775c32"));
        	header.setTextColor(Color.parseColor("#000000"));
        	linearLayout.setBackgroundColor(Color.parseColor("#a68a5e"));
        	mWebView.setBackgroundColor(Color.parseColor("#a68a5e"));
        }
	}

	@Override
	protected void onResume()
	{
	    super.onResume();
	    
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);        
        // Orientation is reapplied on each resume from the saved value, defaulting to portrait;
        // the change_orientation item is what saves it.
        setRequestedOrientation(settings.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
	        
	    setBackground();
	}
	
	@Override
	public void openOptionsMenu() {
	    // On screens larger than LARGE, the whole screenLayout field, not only its size bits, is
	    // set to LARGE for the duration of super.openOptionsMenu and then restored; other screens
	    // open the menu directly.
	    Configuration config = getResources().getConfiguration();
	    if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	         > Configuration.SCREENLAYOUT_SIZE_LARGE) {
	        int originalScreenLayout = config.screenLayout;
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();
	        config.screenLayout = originalScreenLayout;
	    } else {
	        super.openOptionsMenu();
	    }
	} 
	
	/**
	 * Routes link clicks to a popup, to this same WebView, or to another app, and scrolls to the
	 * start offset after a load; one dialog is built at construction and reused for every popup.
	 */
	private class InfoWebClient extends WebViewClient {
		private final AlertDialog mDialog;  
		
		InfoWebClient(Activity activity)
		{
			mDialog = new AlertDialog.Builder(activity).create();      
		    mDialog.setCanceledOnTouchOutside(true);
		}		
		
		public void showPopup(String popupString)
		{
			// Shows the text between the first and second colons: "showpopup:Verse 3" shows "Verse
			// 3", and "showpopup:a:b" shows only "a".
			String[] splitted = popupString.split(":");
			mDialog.setMessage(splitted[1]);
			mDialog.show();			
		}
		
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// "showpopup:" links open a dialog instead of navigating. If decoding fails, the
        	// popup shows "Message".
        	if (url.contains("showpopup:")) {
        		String decodedUrl = "showpopup:Message";
        		try {
        			// Percent escapes become characters and a plus sign becomes a space, so
        			// "showpopup:Verse%203" reaches the dialog as "Verse 3".
        			decodedUrl = URLDecoder.decode(url, "UTF-8");
        		}
        		catch (Exception e) {
        			e.printStackTrace();
        		}

        		showPopup(decodedUrl);
        		return true;
        	}        	
        	else if (url.startsWith("file:///android_asset/")) {
        		// The app's own pages load in this same WebView. Returning true keeps the system
        		// from handing them to another app.
        		view.loadUrl(url);
        		return true;
        	}
        	else {
        		// Other pages open in the browser, away from this page's script interface.
        		try {
        			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        		}
        		catch (ActivityNotFoundException e) {
        			e.printStackTrace();
        		}
        		return true;
        	}
        }  

        @Override
        public void onPageFinished(WebView view, final String url) {
        	System.out.println("onPageFinished");
        	
        	// Scrolling is deferred 800 ms after the load finishes; resetting the offset to 0
        	// afterwards means later loads in this WebView, such as the beginning and end anchors,
        	// keep their own position.
        	if (mScrollPosition != 0) {
		        view.postDelayed(new Runnable() {
					public void run() {
						mWebView.scrollTo(0, mScrollPosition);
						mScrollPosition = 0;
					}
				}, 800);        		
        	}
        }
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
	    // Volume keys are consumed on both down and up, so they never change the volume here; only
	    // the down event pages, so one press pages once.
	    int action = event.getAction();
	    int keyCode = event.getKeyCode();
	    switch (keyCode)
	    {
	        case KeyEvent.KEYCODE_VOLUME_UP:
	            if (action == KeyEvent.ACTION_DOWN)
	            	mWebView.pageUp(false);
	            
	            return true;

	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	            if (action == KeyEvent.ACTION_DOWN)
	            	mWebView.pageDown(false);
	            
	            return true;	            

	        case KeyEvent.KEYCODE_BACK:
	        	// The place is saved on key down, before the base class sees the press; both down
	        	// and up still go to the base class, which normally finishes the activity on the
	        	// key up.
	        	if (action == KeyEvent.ACTION_DOWN) {
        	        saveReadingPlaceOnBack();
	        		return super.dispatchKeyEvent(event);
	        	}	        	
	        	else
					return super.dispatchKeyEvent(event);

	        default:
	    }
	    
	    return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_info, menu);
		return true;
	}

	/**
	 * Each item that changes a setting saves it with commit before returning true; ids not listed
	 * go to the base class.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();

		switch (item.getItemId())
		{
			case R.id.change_orientation:
			{
			    int orientation = 0;
				
				// Any requested orientation other than portrait, including an unspecified one,
				// switches to portrait; only portrait switches to landscape.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				else
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		        
	            editor.putInt("orientation", orientation);
	            editor.commit();

				setRequestedOrientation(orientation);
				
				return true;
			}
			
			case R.id.increase_font:
			{
				WebSettings ws = mWebView.getSettings();
				
    			// Moves the WebView default font size up by one and saves it so the next page
    			// opened uses it too; for example 16 becomes 17.
    			int fontSize = ws.getDefaultFontSize();
    			fontSize += 1;	  
    			ws.setDefaultFontSize(fontSize);
                
    			editor.putInt("default_font_size", fontSize);
    	        editor.commit();
				
				return true;
			}

			case R.id.decrease_font:
			{
				WebSettings ws = mWebView.getSettings();
				
    			// Same as increase but down by one; for example 16 becomes 15.
    			int fontSize = ws.getDefaultFontSize();
    			fontSize -= 1;	  
    			ws.setDefaultFontSize(fontSize);
                
    			editor.putInt("default_font_size", fontSize);
    	        editor.commit();
				
				return true;
			}
			
			case R.id.back_remembers:
			{
		    	CharSequence[] list = { "Нет", "Да" };    	    	
				
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Back запоминает место");
				// The dialog opens at the saved choice, whose list index equals the stored value;
				// Cancel discards a change, and OK writes new_back_remembers.
				new_back_remembers = settings.getInt("back_remembers", 1);
				
				builder.setSingleChoiceItems(list, new_back_remembers, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	new_back_remembers = item;
				    }});
				
				builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {;}});  
				
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
						SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					    SharedPreferences.Editor editor = settings.edit();
		        		editor.putInt("back_remembers", new_back_remembers);		        	        
					    editor.commit();
				    }});
				
				AlertDialog alert = builder.create();
				alert.show();
				
				return true;
			}
			
			case R.id.add_bookmark:
			{
				// Runs the loaded page's own getAllTextInColumn function with these arguments;
				// loadUrl returns nothing, so no result comes back here.
				mWebView.loadUrl("javascript: " + "getAllTextInColumn(0,0,300,300)");
				
				return true;
			}
			
			case R.id.about:
			{
				Intent intent = new Intent();                
            	intent.setClass(InfoActivity.this, AboutActivity.class);
    		
            	startActivity(intent);

				return true;
			}
			
			case R.id.remember_place:
			{
			    // Writes the same keys as saveReadingPlaceOnBack, but regardless of back_remembers
			    // and of the URL.
			    editor.putString("continue_reading_url", mWebView.getUrl());
			    editor.putString("continue_reading_pos", Integer.toString(mWebView.getScrollY()));
    			editor.commit();
				
				return true;
			}
			
			case R.id.beginning:
			{				
				// Drops any fragment and jumps to the page's beginning anchor; for example
				// .../a.html#end becomes .../a.html#beginning.
				String[] splitted = mWebView.getUrl().split("#");				
				mWebView.loadUrl(splitted[0] + "#beginning");
				
				return true;
			}
			
			case R.id.end:
			{
				// Same as beginning but with the end anchor; .../a.html#beginning becomes
				// .../a.html#end.
				String[] splitted = mWebView.getUrl().split("#");				
				mWebView.loadUrl(splitted[0] + "#end");
				
				return true;
			}
			
			case R.id.allow_copying:
			{
		    	CharSequence[] list = { "Запретить", "Разрешить" };    	    	
				
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Копирование текста");
				// Same dialog pattern as back_remembers; the long-click listener reads
				// allow_copying on each press, so OK takes effect without a reload.
				new_allow_copying = settings.getInt("allow_copying", 0);
				
				builder.setSingleChoiceItems(list, new_allow_copying, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	new_allow_copying = item;
				    }});
				
				builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {;}});  
				
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
						SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					    SharedPreferences.Editor editor = settings.edit();
		        		editor.putInt("allow_copying", new_allow_copying);
					    editor.commit();
				    }});
				
				AlertDialog alert = builder.create();
				alert.show();
				
				return true;
			}
			
			case R.id.show_menu_button:
			{
		    	CharSequence[] list = { "Скрыть", "Показывать" };    	    	
		    	int menuButtonShow = settings.getInt("show_menu_button", 1);
				
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Кнопка меню");
				new_show_menu_button = settings.getInt("bold_font", 0);
				
				// The initial choice is the stored show_menu_button value, so 0 selects the first
				// item and 1 the second.
				new_show_menu_button = menuButtonShow;
				builder.setSingleChoiceItems(list, menuButtonShow, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	new_show_menu_button = item;
				    }});
				
				builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {;}});  
				
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
						SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					    SharedPreferences.Editor editor = settings.edit();

					    // OK applies the visibility at once as well as storing it, since onCreate
					    // reads show_menu_button only when the activity is created.
					    LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
					    if (new_show_menu_button == 0)
					    	topLayout.setVisibility(View.GONE);
					    else
					    	topLayout.setVisibility(View.VISIBLE);
					    
				       	editor.putInt("show_menu_button", new_show_menu_button);	 
					    editor.commit();
				    }});
				
				AlertDialog alert = builder.create();
				alert.show();
				
				return true;
			}
			
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
