/*
 * Serves as the bridge object that JavaScript in the reader's WebView calls. Most of its methods
 * read saved display settings from the "MyPrefsFile" preferences and return them to the page,
 * either as stored indexes or as ready CSS strings. The bookmark path runs from
 * parseVerseNumberAndAddBokmark to addBookmark to getTitleFromUrl. The verse number found in the
 * selected text is kept in mVerseNumber, and getTitleFromUrl reads it from there to build the
 * bookmark title.
 */
package com.priberia.evangelie;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

public class JavaScriptInterface {

		private Activity mActivity;
		private WebView mWebView;
		/**
		 * Set only by the verse parser. When it is 0, getTitleFromUrl adds no ":verse" part to the
		 * title.
		 */
		private int mVerseNumber = 0;
		/**
		 * Keeps the last text passed in from the page, before the UI-thread work runs.
		 */
		public String mText = "";
		
		/** Instantiate the interface and set the context */
	    public JavaScriptInterface(Activity activity, WebView webView) {
	        mActivity = activity;
	        mWebView = webView;
	    }
	    
	    @JavascriptInterface
	    public int backgroundCode(){
	    	  SharedPreferences settings = mActivity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	          return settings.getInt("background", 0);
	    }
	    
	    @JavascriptInterface
	    public int boldFont(){
	    	  SharedPreferences settings = mActivity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	          return settings.getInt("bold_font", 0);
	    }
	    
	    @JavascriptInterface
	    public String versionString(){
	    	  String version = "1.0";
	    	  try {
				version = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	          // The package lookup replaces the "1.0" fallback, so "1.0" is shown only when the
	          // lookup throws.
	          return "версия " + version;
	    }
	    
	    @JavascriptInterface
	    public String whiteLettersColorString(){
	    	  SharedPreferences settings = mActivity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	    	   int brightness =  settings.getInt("white_letters_brightness", 0);
	    	   // A stored index outside the array, such as a negative value, gives the fixed grey
	    	   // instead of an index exception.
	    	   if(brightness<0 || brightness >= MainActivity.brightness_colors.length) return "#999999";
	    	   return MainActivity.brightness_colors[brightness];
	    }
	    
	    @JavascriptInterface
	    public String lineHeightString(){
	    	SharedPreferences settings = mActivity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	    	int lineHeight = settings.getInt("line_height", 2);
	    	
	    	// The cases 0 to 4 match the order of the choices in JohnActivity's line-height
	    	// dialog. Index 2 is also the default when nothing is stored.
	    	switch(lineHeight){
	    	
	    	case 0:
	    		return "110%";
	    	case 1:
	    		return "130%";
	    	case 2:
	    		return "150%";
	    	case 3:
	    		return "180%";
	    	case 4:
	    		return "200%";
	    	default: //same as case 2
	    		return "150%";
	    	
	    	
	    	}
	    }
	    
	    @JavascriptInterface
	    public void parseVerseNumberAndAddBokmark(final String text) {
	   
	    	mText = text;
	        // Take the verse number from the given text and add a bookmark.
	    	mActivity.runOnUiThread(new Runnable() {
	    		 public void run() {
	    				// Newlines become spaces so that a number at the start of a line becomes
	    				// its own word. For "3 Text\n4 More", the words are "3", "Text", "4",
	    				// "More": the single view stops at 3, and the parallel view ends with 4.
	    				String[] words = text.replace("\n", " ").split(" ");
	    			    mVerseNumber = 0;
	    			    // The page counts as parallel whenever its URL contains "PAR".
	    			    boolean isPar = mWebView.getUrl().indexOf("PAR")==-1? false : true;
	    			    // single text: first number wins; parallel text: last number wins
	    			    for(int i=0; i<words.length;++i){
	    			    
	    			    	try{
	    			    		mVerseNumber = Integer.parseInt(words[i]);
	    			    		if(!isPar) break;
	    			    	}
	    			    	catch(NumberFormatException e){
	    			    		
	    			    	}
	    			    }
	    			    System.out.println("Verse number set.");
	    			    System.out.println(mVerseNumber);
	    			    addBookmark();
	    		    }
	    		});
	    }
	    
	    @JavascriptInterface
	    public void addBookmark() {
	        // Add a bookmark
	        SharedPreferences settings = mActivity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			String selectedBookmarks = settings.getString("selected", "");
			
			if(!selectedBookmarks.isEmpty()) selectedBookmarks+= "___";
			String title = getTitleFromUrl(mWebView.getUrl());
			selectedBookmarks += title  + ";" +mWebView.getUrl()+ ";" + Integer.toString(mWebView.getScrollY());
			editor.putString("selected", selectedBookmarks);
			editor.commit();

			Toast toast = Toast.makeText(mActivity,
                    "Добавлена закладка " + title, Toast.LENGTH_LONG);
			toast.show();
	    }
	    
	    @JavascriptInterface
	    public String getTitleFromUrl(String url){
	    	// Drops the #beginning or #end anchor that the reader's menu jumps to.
	    	String fileName = url.split("#")[0];
			fileName = fileName.split("/")[fileName.split("/").length - 1];

			String title = "";
			if(fileName.indexOf("Matthew") != -1) title = "От Матфея, ";
			else if(fileName.indexOf("Mark") != -1) title = "От Марка, ";
			else if(fileName.indexOf("Luke") != -1) title = "От Луки, ";
			else if(fileName.indexOf("John") != -1) title = "От Иоанна, ";
			
			
			// Takes the text after the last "_" and removes ".html", so "John_03.html" gives "03",
			// which parses to 3.
			title += Integer.parseInt(fileName.split("_")[fileName.split("_").length - 1].replace(".html", "")); //add chapter number
			
			
			
			// With mVerseNumber at 16, the title becomes "От Иоанна, 3:16". The CS and PAR markers
			// in the file name then add their suffixes in that order.
			if(mVerseNumber > 0) title += ":" + mVerseNumber; 
			if(fileName.indexOf("CS") != -1) title += " (цс)"; 
			if(fileName.indexOf("PAR") != -1) title += " (пар)";
			return title;
	    }
}
