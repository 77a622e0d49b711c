/*
 * Runs the same checks over the table of contents and the four chapter lists, picked by index from
 * LISTS: index 0 is MainActivity and indexes 1 to 4 are the books, matching the four arrays of
 * CHAPTERS shifted by one. The tests set preferences, open a screen, act through its options menu
 * and dialogs, and read back the header, the first row, the stored values and the intent each
 * chapter row starts. Most loops run over every screen, so shared menu behaviour is checked on
 * each.
 */
package com.priberia.evangelie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.InputStream;

/** The table of contents and the four chapter lists, with the options menu that they share. */
public class ListScreensTest extends ScreenTestBase {

	static final Class<?>[] LISTS = {MainActivity.class, MatthewActivity.class, MarkActivity.class, LukeActivity.class, JohnActivity.class};
	/**
	 * Each pair holds the header expected for language 0 and the one expected for the other
	 * languages, compared exactly, character by character.
	 */
	static final String[][] HEADERS = {{"Евангелие", "\u0415#\u0452\u043b\u0456\u0435"}, {"От Матфея", "T Матfeа"},
			{"От Марка", "T \u041ca\u0440\u043a\u0430"}, {"От Луки", "T Луки"}, {"От Иоанна", "T Їwaнна"}};
	/**
	 * The books' own HTML_FILES arrays, so the test follows the file lists the app itself uses.
	 */
	static final String[][] CHAPTERS = {MatthewActivity.HTML_FILES, MarkActivity.HTML_FILES, LukeActivity.HTML_FILES, JohnActivity.HTML_FILES};

	static Activity open(int list) {
		return start(LISTS[list].asSubclass(Activity.class));
	}

	static TextView header(Activity screen) {
		return (TextView) screen.findViewById(R.id.header);
	}

	/**
	 * The main looper is idled first so the ListView has created its child views; getChildAt
	 * counts only the children laid out, so the row asked for must be on screen.
	 */
	static TextView row(Activity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		shadowOf(Looper.getMainLooper()).idle();
		return (TextView) list.getChildAt(row).findViewById(R.id.textView);
	}

	/**
	 * Each language puts its own prefix (none, CS_ or PAR_) before the chapter's file name, so
	 * Mark_05.html under language 1 becomes CS_Mark_05.html. Opening that asset throws if it does
	 * not exist, and a first byte above zero also rules out an empty file, where read gives -1.
	 */
	@Test
	public void everyChapterRowInEachLanguageOpensAPageThatTheAssetsHold() throws Exception {
		String[] prefixes = {"", "CS_", "PAR_"};
		// book + 1 skips index 0 of LISTS, the table of contents, which has no chapter rows.
		for (int language = 0; language < 3; language++) {
			set("language", language);
			for (int book = 0; book < 4; book++) {
				Activity screen = open(book + 1);
				ListView list = (ListView) screen.findViewById(R.id.listView);
				assertEquals(CHAPTERS[book].length, list.getCount());
				for (int chapter = 0; chapter < list.getCount(); chapter++) {
					shadowOf(list).performItemClick(chapter);
					String page = prefixes[language] + CHAPTERS[book][chapter];
					assertEquals(".InfoActivity " + ASSETS + page + " @0", started(screen));
					try (InputStream in = screen.getAssets().open(page)) {
						assertTrue(in.read() > 0);
					}
				}
			}
		}
	}

	/**
	 * Choosing item 1 in the language dialog and confirming stores 1 and must change the header's
	 * text and typeface on the open screen, without reopening it. Language 2 must show the same
	 * header as language 1, checked on a freshly opened screen.
	 */
	@Test
	public void theHeaderIsRussianInSerifOrSlavonicInTheAssetFont() {
		Typeface serif = Typeface.create(Typeface.SERIF, Typeface.BOLD);
		for (int list = 0; list < LISTS.length; list++) {
			set("language", 0);
			Activity screen = open(list);
			assertEquals(HEADERS[list][0], header(screen).getText().toString());
			assertEquals(serif, header(screen).getTypeface());
			choose(screen, R.id.change_language, 1, true);
			assertEquals(1, prefs().getInt("language", 0));
			assertEquals(HEADERS[list][1], header(screen).getText().toString());
			assertNotEquals(serif, header(screen).getTypeface());
			set("language", 2);
			assertEquals(HEADERS[list][1], header(open(list)).getText().toString());
		}
	}

	@Test
	public void dialogsSaveTheChoiceOnOkAndKeepTheStoredValueOnCancel() {
		// The menu ids and the preference keys are given in matching order.
		int[] items = {R.id.bold_font, R.id.change_language, R.id.background, R.id.white_letters_brightness, R.id.line_height};
		for (int list = 0; list < LISTS.length; list++)
			assertDialogsSaveOnOkOnly(open(list), items, "bold_font", "language", "background", "white_letters_brightness", "line_height");
	}

	/**
	 * Both values are reset at the top of each pass because the previous screen's choices stay
	 * stored. Background 0 with brightness 0 gives black rows; background 1 gives the header,
	 * layout and row colours checked below; brightness 5 then turns the rows white; background 6
	 * gives a black divider and black rows.
	 */
	@Test
	public void theBackgroundAndBrightnessColourTheHeaderAndTheRows() {
		for (int list = 0; list < LISTS.length; list++) {
			set("background", 0);
			set("white_letters_brightness", 0);
			Activity screen = open(list);
			assertEquals(Color.BLACK, row(screen, 0).getCurrentTextColor());
			choose(screen, R.id.background, 1, true);
			assertEquals(Color.parseColor("#444444"), ((ColorDrawable) header(screen).getBackground()).getColor());
			assertEquals(Color.parseColor("#b0b0b0"), header(screen).getCurrentTextColor());
			assertEquals(Color.BLACK, ((ColorDrawable) screen.findViewById(R.id.linearLayout).getBackground()).getColor());
			assertEquals(Color.parseColor("#595959"), row(screen, 0).getCurrentTextColor());
			choose(screen, R.id.white_letters_brightness, 5, true);
			assertEquals(Color.WHITE, row(screen, 0).getCurrentTextColor());
			choose(screen, R.id.background, 6, true);
			assertEquals(Color.BLACK, ((ColorDrawable) ((ListView) screen.findViewById(R.id.listView)).getDivider()).getColor());
			assertEquals(Color.BLACK, row(screen, 0).getCurrentTextColor());
		}
	}

	@Test
	public void fontItemsStepTheListFontOfTheHeaderAndTheRows() {
		for (int list = 0; list < LISTS.length; list++) {
			set("list_font_size_pt", 10);
			Activity screen = open(list);
			shadowOf(screen).clickMenuItem(R.id.increase_list_font);
			assertEquals(11, prefs().getInt("list_font_size_pt", 0));
			// The font is stored in points and turned into pixels with the display metrics, so the
			// expected size follows the device density; 0.01 allows for float rounding.
			float points = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 11, screen.getResources().getDisplayMetrics());
			assertEquals(points, header(screen).getTextSize(), 0.01);
			assertEquals(points, row(screen, 0).getTextSize(), 0.01);
			shadowOf(screen).clickMenuItem(R.id.decrease_list_font);
			shadowOf(screen).clickMenuItem(R.id.decrease_list_font);
			assertEquals(9, prefs().getInt("list_font_size_pt", 0));
		}
	}

	/**
	 * The second open starts a new screen that must already be landscape, which shows the choice
	 * is stored and not only applied. Toggling back stores portrait, so the next pass again starts
	 * in portrait.
	 */
	@Test
	public void orientationTogglesAndIsKeptForTheNextScreen() {
		for (int list = 0; list < LISTS.length; list++) {
			Activity screen = open(list);
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
			shadowOf(screen).clickMenuItem(R.id.change_orientation);
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, open(list).getRequestedOrientation());
			shadowOf(screen).clickMenuItem(R.id.change_orientation);
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, prefs().getInt("orientation", -1));
		}
	}

	@Test
	public void menuItemsOpenTheAboutScreenAndTheReadingPlace() {
		// URL and position are both stored as strings; every screen's continue_reading item must
		// open that place.
		prefs().edit().putString("continue_reading_url", ASSETS + "PAR_John_03.html").putString("continue_reading_pos", "77").commit();
		for (int list = 0; list < LISTS.length; list++) {
			Activity screen = open(list);
			shadowOf(screen).clickMenuItem(R.id.about);
			assertEquals(".AboutActivity", started(screen));
			shadowOf(screen).clickMenuItem(R.id.continue_reading);
			assertEquals(".InfoActivity " + ASSETS + "PAR_John_03.html @77", started(screen));
		}
	}

	@Test
	public void theBackButtonOfAChapterListLeavesIt() {
		// The loop starts at 1, so only the chapter lists are checked for the back button.
		for (int list = 1; list < LISTS.length; list++) {
			Activity screen = open(list);
			screen.findViewById(R.id.backButton).performClick();
			assertTrue(screen.isFinishing());
		}
	}
}
