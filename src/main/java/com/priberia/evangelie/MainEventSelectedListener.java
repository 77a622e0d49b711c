package com.priberia.evangelie;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * Opens the screen of the tapped row of MainActivity.TYPES: the four books, the prayer before
 * reading, the bookmarks and the continued reading.
 */
public class MainEventSelectedListener implements OnItemClickListener
{
	private static final Class<?>[] BOOKS = {MatthewActivity.class, MarkActivity.class, LukeActivity.class, JohnActivity.class};

	private Activity mActivity;

	public MainEventSelectedListener(Activity activity)
	{
		mActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (position < BOOKS.length) {
			mActivity.startActivity(new Intent(mActivity, BOOKS[position]));
		}
		else if (position == 4) {
			// The prayer opens in the chosen language, as a chapter does.
			new EventSelectedListener(mActivity, new String[] {"Molitva.html"}).onItemClick(parent, view, 0, id);
		}
		else if (position == 5) {
			mActivity.startActivity(new Intent(mActivity, BookmarksActivity.class));
		}
		else if (position == 6) {
			// The same as the menu item "continue reading".
			mActivity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.continue_reading, 0);
		}
	}
}
