package com.priberia.evangelie;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * Opens InfoActivity on the tapped bookmark's page at its scroll position. The position indexes
 * the parallel arrays of BookmarksActivity.
 */
public class BookmarkSelectedListener implements OnItemClickListener
{
	private Activity mActivity;
	private String[] mHtmlFiles;
	private String[] mPositions;

	public BookmarkSelectedListener(Activity activity, String[] htmlFiles, String[] positions)
	{
		mActivity = activity;
		mHtmlFiles = htmlFiles;
		mPositions = positions;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent();
		intent.setClass(mActivity, InfoActivity.class);
		intent.putExtra(MainActivity.SELECTED_FILE, mHtmlFiles[position]);
		intent.putExtra(MainActivity.SCROLL_POSITION, mPositions[position]);
		mActivity.startActivity(intent);
	}
}
