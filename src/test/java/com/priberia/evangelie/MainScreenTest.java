/*
 * Checks MainActivity: its start from the launch intent, its header and rows against
 * MainActivity.TYPES, and the screen each row opens through MainEventSelectedListener. Row indexes
 * follow that listener: 0 to 3 open the books, 4 the prayer, 5 the bookmarks, and 6 the continued
 * reading, the same action as the menu item.
 */
package com.priberia.evangelie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends ScreenTestBase {

	@Test
	public void startsFromItsLaunchIntentWithTheSevenRowsUnderItsHeader() throws Exception {
		Activity main = AppLauncher.launch();

		assertEquals("Евангелие", ((TextView) main.findViewById(R.id.header)).getText().toString());
		ListView list = (ListView) main.findViewById(R.id.listView);
		// getChildCount counts only the rows laid out, so this comparison covers every row only
		// while all of them fit on the screen.
		String[] rows = new String[list.getChildCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = ((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString();
		assertArrayEquals(MainActivity.TYPES, rows);
	}

	@Test
	public void rowsOpenTheBooksAndTheBookmarks() {
		MainActivity main = start(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.listView);
		// Index 4 is null and is left out of the loop, because the prayer row starts the reader
		// with a page and is tested on its own.
		String[] screens = {".MatthewActivity", ".MarkActivity", ".LukeActivity", ".JohnActivity", null, ".BookmarksActivity"};
		for (int row : new int[] {0, 1, 2, 3, 5}) {
			shadowOf(list).performItemClick(row);
			assertEquals(screens[row], started(main));
		}
	}

	@Test
	public void thePrayerRowOpensThePrayerInTheChosenLanguage() {
		set("language", 2);
		MainActivity main = start(MainActivity.class);
		// Language 2 must put the PAR_ prefix on the prayer's file name, as it does for a chapter.
		shadowOf((ListView) main.findViewById(R.id.listView)).performItemClick(4);
		assertEquals(".InfoActivity " + ASSETS + "PAR_Molitva.html @0", started(main));
	}

	@Test
	public void continueReadingOpensTheSavedPlaceOrTheFirstChapter() {
		MainActivity main = start(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.listView);
		// With no place stored, continuing opens the first chapter of Matthew at 0. Once a place
		// is stored, the row and the menu item open the same page and position, since the row runs
		// that menu item.
		shadowOf(list).performItemClick(6);
		assertEquals(".InfoActivity " + ASSETS + "Matthew_01.html @0", started(main));

		prefs().edit().putString("continue_reading_url", ASSETS + "CS_Luke_07.html")
				.putString("continue_reading_pos", "350").commit();
		shadowOf(list).performItemClick(6);
		assertEquals(".InfoActivity " + ASSETS + "CS_Luke_07.html @350", started(main));
		shadowOf(main).clickMenuItem(R.id.continue_reading);
		assertEquals(".InfoActivity " + ASSETS + "CS_Luke_07.html @350", started(main));
	}

	@Test
	public void theHeaderAndTheMenuButtonOpenTheOptionsMenu() {
		// Each pass builds and destroys its own screen, so a menu left open by the first pass
		// cannot satisfy the second; the assertFalse before the click shows the menu starts
		// closed.
		for (int view : new int[] {R.id.header, R.id.menuButton}) {
			ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
			assertFalse(shows("Межстрочный интервал"));
			screen.get().findViewById(view).performClick();
			assertTrue(shows("Межстрочный интервал"));
			screen.pause().stop().destroy();
		}
	}
}
