/*
 * Tests BookmarksActivity, which lists the records stored under the "selected" preference: records
 * are joined by three underscores, and each holds a title, a page URL and a scroll position
 * separated by semicolons. Each test commits that string, starts the screen, and checks the rows,
 * the intent a tap starts, the dialog of a long press, and how deleting, clearing and the menu
 * items rewrite the preferences.
 */
package com.priberia.evangelie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** BookmarksActivity: the list of the records stored in "selected". */
public class BookmarksTest extends ScreenTestBase {

	/**
	 * Two sample records in the stored format: Mark's page at scroll position 40 and a Luke page
	 * with a language prefix at 0.
	 */
	static final String MARK = "От Марка, 5:3;" + ASSETS + "Mark_05.html;40";
	static final String LUKE = "От Луки, 1:2 (цс);" + ASSETS + "CS_Luke_01.html;0";

	/**
	 * commit writes synchronously before start, so the activity finds the records when it builds
	 * its list.
	 */
	static Activity bookmarks(String selected) {
		prefs().edit().putString("selected", selected).commit();
		return start(BookmarksActivity.class);
	}

	/**
	 * Each item is followed by a bar, so an empty list gives the empty string and the titles and
	 * their order are checked in one comparison.
	 */
	static String rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			rows.append(list.getAdapter().getItem(i)).append('|');
		return rows.toString();
	}

	@Test
	public void listsTheBookmarksAndATapOpensTheReaderAtItsPlace() {
		// The rows show only the titles; a tap must start the reader with the URL and position
		// that belong to that same row.
		Activity screen = bookmarks(MARK + "___" + LUKE);
		assertEquals("Закладки", ((TextView) screen.findViewById(R.id.header)).getText().toString());
		assertEquals("От Марка, 5:3|От Луки, 1:2 (цс)|", rows(screen));
		ListView list = (ListView) screen.findViewById(R.id.listView);
		shadowOf(list).performItemClick(0);
		assertEquals(".InfoActivity " + ASSETS + "Mark_05.html @40", started(screen));
		shadowOf(list).performItemClick(1);
		assertEquals(".InfoActivity " + ASSETS + "CS_Luke_01.html @0", started(screen));
	}

	@Test
	public void aMalformedRecordIsSkippedAndTheRowsKeepTheirPages() {
		// The middle record has two fields instead of three, so it is dropped. Row 1 must then
		// open the Luke page, which shows that the URL and position arrays handed to the tap
		// listener are built from the same kept records as the titles, not indexed by the raw
		// record number.
		Activity screen = bookmarks(MARK + "___broken;record___" + LUKE);
		assertEquals("От Марка, 5:3|От Луки, 1:2 (цс)|", rows(screen));
		shadowOf((ListView) screen.findViewById(R.id.listView)).performItemClick(1);
		assertEquals(".InfoActivity " + ASSETS + "CS_Luke_01.html @0", started(screen));
	}

	@Test
	public void aLongPressOffersDeleteWhichRemovesThatBookmark() {
		// The list holds Mark, Luke, Mark. Idling the main looper lays out the rows so that
		// getChildAt(1) exists. Deleting row 1 through the dialog's first item leaves both
		// identical Mark records, so a record is removed by its position, not by matching its
		// text.
		Activity screen = bookmarks(MARK + "___" + LUKE + "___" + MARK);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(1).performLongClick();
		assertEquals("Удалить", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(MARK + "___" + MARK, prefs().getString("selected", null));
		assertEquals("От Марка, 5:3|От Марка, 5:3|", rows(screen));
	}

	@Test
	public void clearAllEmptiesTheList() {
		Activity screen = bookmarks(MARK + "___" + LUKE);
		shadowOf(screen).clickMenuItem(R.id.clear_bookmarks);
		assertEquals("", prefs().getString("selected", null));
		assertEquals("", rows(screen));
	}

	/**
	 * The bold item is a toggle, 0 to 1 and back, and it works on an empty list too.
	 */
	@Test
	public void theBoldItemTogglesTheRussianBoldFont() {
		Activity screen = bookmarks("");
		shadowOf(screen).clickMenuItem(R.id.bold_font);
		assertEquals(1, prefs().getInt("bold_font", 0));
		shadowOf(screen).clickMenuItem(R.id.bold_font);
		assertEquals(0, prefs().getInt("bold_font", 1));
	}

	@Test
	public void theMenuChangesTheListSettings() {
		// The helper takes the menu ids and their preference keys in matching order.
		Activity screen = bookmarks(MARK);
		assertDialogsSaveOnOkOnly(screen, new int[] {R.id.change_language, R.id.background, R.id.white_letters_brightness, R.id.line_height},
				"language", "background", "white_letters_brightness", "line_height");
		assertEquals(Color.parseColor("#444444"), ((ColorDrawable) screen.findViewById(R.id.header).getBackground()).getColor());
		assertEquals("Закладки", ((TextView) screen.findViewById(R.id.header)).getText().toString());

		// From the default, one increase stores 11 and two decreases store 9, so the list font
		// moves one point per step.
		shadowOf(screen).clickMenuItem(R.id.increase_list_font);
		assertEquals(11, prefs().getInt("list_font_size_pt", 0));
		shadowOf(screen).clickMenuItem(R.id.decrease_list_font);
		shadowOf(screen).clickMenuItem(R.id.decrease_list_font);
		assertEquals(9, prefs().getInt("list_font_size_pt", 0));
		shadowOf(screen).clickMenuItem(R.id.change_orientation);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		shadowOf(screen).clickMenuItem(R.id.about);
		assertEquals(".AboutActivity", started(screen));
	}
}
