/*
 * Opens a page when a list item is tapped: the position picks a file name from the given array,
 * the "language" preference picks a file-name prefix, and InfoActivity is started with the asset
 * URL and a start scroll offset of zero.
 */
package com.priberia.evangelie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

public class EventSelectedListener implements OnItemClickListener
{
	private Activity mActivity;
	private String[] mHtmlFiles;
	
	public EventSelectedListener(Activity activity, String[] htmlFiles)
	{
		mActivity = activity;
		mHtmlFiles = htmlFiles;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{			
		Intent intent = new Intent();
		intent.setClass(mActivity, InfoActivity.class);
		String url = "";
		
        SharedPreferences settings = mActivity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE); 
		int language = settings.getInt("language", 0);

		if (language == 0)
			url = "file:///android_asset/" + mHtmlFiles[position];
		else if (language == 1)
			url = "file:///android_asset/CS_" + mHtmlFiles[position];
		else if (language == 2)
			url = "file:///android_asset/PAR_" + mHtmlFiles[position];
		
		intent.putExtra("com.priberia.evangelie.SELECTED_FILE",  url);
        intent.putExtra("com.priberia.gospel.SCROLL_POSITION", "0");
        
		mActivity.startActivity(intent);
	}
}
