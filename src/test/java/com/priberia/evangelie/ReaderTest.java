/*
 * Tests InfoActivity, opened with a page URL and a scroll position given as strings, together with
 * the JavaScriptInterface that the page's script calls, reached through script. The tests cover
 * the delayed restore of the scroll, the theme and font settings, touch zones and volume keys, the
 * long-press rule, saving the reading place on back, the bookmark record built from the text at
 * the top of the page, and the settings the script reads with their fallbacks.
 */
package com.priberia.evangelie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** InfoActivity, the reader, with the page script's calls to JavaScriptInterface. */
public class ReaderTest extends ScreenTestBase {

	static WebView page(Activity reader) {
		return (WebView) reader.findViewById(R.id.webView);
	}

	static String readingPlace() {
		return prefs().getString("continue_reading_url", null) + " @" + prefs().getString("continue_reading_pos", null);
	}

	/**
	 * onPageFinished alone does not scroll; the saved 240 applies only after the main looper runs
	 * 800 ms of delayed work. A second finish, for the #end anchor, must keep the user's scroll of
	 * 10, so the restore happens once per opening.
	 */
	@Test
	public void loadsThePageAndRestoresItsScrollOnceAfterTheLoad() {
		WebView page = page(read(ASSETS + "Mark_05.html", "240"));
		assertEquals(ASSETS + "Mark_05.html", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().onPageFinished(page, ASSETS + "Mark_05.html");
		assertEquals(0, page.getScrollY());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(240, page.getScrollY());

		page.scrollTo(0, 10);
		shadowOf(page).getWebViewClient().onPageFinished(page, ASSETS + "Mark_05.html#end");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(10, page.getScrollY());
	}

	/**
	 * Background 2 must colour both the page and the header, and show_menu_button 0 hides the top
	 * bar as soon as the reader opens.
	 */
	@Test
	public void appliesTheThemeThePageFontSizeAndHidesTheTopBar() {
		set("background", 2);
		set("default_font_size", 30);
		set("show_menu_button", 0);
		InfoActivity reader = read(ASSETS + "Luke_01.html", "0");
		assertEquals(Color.parseColor("#fff6c2"), shadowOf(page(reader)).getBackgroundColor());
		assertEquals(Color.parseColor("#ffea96"), ((ColorDrawable) reader.findViewById(R.id.header).getBackground()).getColor());
		assertEquals(30, page(reader).getSettings().getDefaultFontSize());
		assertEquals(View.GONE, reader.findViewById(R.id.topLayout).getVisibility());
	}

	@Test
	public void fontOrientationAndAboutItems() {
		InfoActivity reader = read(ASSETS + "Luke_01.html", "0");
		shadowOf(reader).clickMenuItem(R.id.increase_font);
		assertEquals(26, page(reader).getSettings().getDefaultFontSize());
		assertEquals(26, prefs().getInt("default_font_size", 0));
		shadowOf(reader).clickMenuItem(R.id.decrease_font);
		shadowOf(reader).clickMenuItem(R.id.decrease_font);
		assertEquals(24, prefs().getInt("default_font_size", 0));
		shadowOf(reader).clickMenuItem(R.id.change_orientation);
		// A newly opened reader must already be landscape, which shows that the orientation is
		// stored.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, read(ASSETS + "Luke_01.html", "0").getRequestedOrientation());
		shadowOf(reader).clickMenuItem(R.id.about);
		assertEquals(".AboutActivity", started(reader));
	}

	/**
	 * At the right edge, a tap near the top pages up and one near the bottom pages down; the right
	 * middle and the bottom centre do nothing. Volume down pages down and volume up pages up, so
	 * the recorded list follows the order the keys are pressed.
	 */
	@Test
	public void tapsAtTheRightTopAndBottomAndVolumeKeysTurnPages() {
		InfoActivity reader = read(ASSETS + "John_02.html", "0");
		WebView page = sized(page(reader));
		List<String> moves = recordPaging(page);
		int w = page.getWidth(), h = page.getHeight();
		tap(page, w - 10, 10);
		tap(page, w - 10, h - 10);
		tap(page, w - 10, h / 2);
		tap(page, w / 2, h - 10);
		assertEquals(Arrays.asList("pageUp", "pageDown"), moves);
		key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(reader, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(Arrays.asList("pageUp", "pageDown", "pageDown", "pageUp"), moves);
	}

	/**
	 * A press at (5, 5) released at (5, 40) 50 ms later is a drag and opens nothing; a plain tap
	 * at the same top-left point opens the menu, found by one item's text.
	 */
	@Test
	public void aTapInTheTopLeftOpensTheMenuAndADragDoesNot() {
		InfoActivity reader = read(ASSETS + "John_02.html", "0");
		View page = sized(page(reader));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 40, 0));
		assertFalse(shows("Добавить закладку"));
		tap(page, 5, 5);
		assertTrue(shows("Добавить закладку"));
	}

	/**
	 * The listener returns true, swallowing the press, both by default and after a cancelled
	 * dialog; only after OK stores allow_copying 1 does it return false and let the WebView handle
	 * the press.
	 */
	@Test
	public void aLongPressIsSwallowedUnlessCopyingIsAllowed() {
		InfoActivity reader = read(ASSETS + "John_02.html", "0");
		View.OnLongClickListener longPress = shadowOf(page(reader)).getOnLongClickListener();
		assertTrue(longPress.onLongClick(page(reader)));
		choose(reader, R.id.allow_copying, 1, false);
		assertTrue(longPress.onLongClick(page(reader)));
		choose(reader, R.id.allow_copying, 1, true);
		assertEquals(1, prefs().getInt("allow_copying", 0));
		assertFalse(longPress.onLongClick(page(reader)));
	}

	/**
	 * The saved place is the loaded URL and the WebView's current scroll, not the position the
	 * reader was opened with.
	 */
	@Test
	public void theBackButtonAndTheBackKeySaveTheReadingPlace() {
		InfoActivity reader = read(ASSETS + "PAR_Mark_05.html", "0");
		page(reader).scrollTo(0, 150);
		reader.findViewById(R.id.backButton).performClick();
		assertEquals(ASSETS + "PAR_Mark_05.html @150", readingPlace());
		assertTrue(reader.isFinishing());

		reader = read(ASSETS + "Luke_02.html", "0");
		page(reader).scrollTo(0, 40);
		key(reader, KeyEvent.KEYCODE_BACK);
		assertEquals(ASSETS + "Luke_02.html @40", readingPlace());
	}

	/**
	 * The prayer, under a language prefix too, saves nothing. Cancelling the back_remembers dialog
	 * keeps saving, so Luke_02 is stored; after confirming 0, the back button of Luke_03 saves
	 * nothing and the Luke_02 place remains.
	 */
	@Test
	public void backSavesNothingOnThePrayerOrWhenBackRemembersIsOff() {
		key(read(ASSETS + "CS_Molitva.html", "0"), KeyEvent.KEYCODE_BACK);
		assertEquals("null @null", readingPlace());

		InfoActivity reader = read(ASSETS + "Luke_02.html", "0");
		choose(reader, R.id.back_remembers, 0, false);
		reader.findViewById(R.id.backButton).performClick();
		assertEquals(ASSETS + "Luke_02.html @0", readingPlace());

		reader = read(ASSETS + "Luke_03.html", "0");
		choose(reader, R.id.back_remembers, 0, true);
		reader.findViewById(R.id.backButton).performClick();
		assertEquals(ASSETS + "Luke_02.html @0", readingPlace());
	}

	/**
	 * The remember_place item saves even with back_remembers 0 and even on the prayer.
	 */
	@Test
	public void rememberPlaceSavesItEvenOnThePrayer() {
		set("back_remembers", 0);
		InfoActivity reader = read(ASSETS + "Molitva.html", "0");
		page(reader).scrollTo(0, 12);
		shadowOf(reader).clickMenuItem(R.id.remember_place);
		assertEquals(ASSETS + "Molitva.html @12", readingPlace());
	}

	/**
	 * Both items load the current page again with an anchor appended.
	 */
	@Test
	public void beginningAndEndJumpToThePageAnchors() {
		InfoActivity reader = read(ASSETS + "Matthew_28.html", "0");
		shadowOf(reader).clickMenuItem(R.id.end);
		assertEquals(ASSETS + "Matthew_28.html#end", shadowOf(page(reader)).getLastLoadedUrl());
		shadowOf(reader).clickMenuItem(R.id.beginning);
		assertEquals(ASSETS + "Matthew_28.html#beginning", shadowOf(page(reader)).getLastLoadedUrl());
	}

	/**
	 * A showpopup: link opens a dialog with its decoded text, and the trailing ":1" is not part of
	 * the message. A page of the assets loads in place, while an outside link leaves that page
	 * loaded and starts a VIEW intent instead.
	 */
	@Test
	public void aShowpopupLinkShowsItsTextPagesLoadInPlaceAndOtherLinksInTheBrowser() {
		WebView page = page(read(ASSETS + "Matthew_01.html", "0"));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "showpopup:%D0%A1%D0%BC. 2:1"));
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(popup.isShowing());
		assertEquals("См. 2", shadowOf(popup).getMessage().toString());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ASSETS + "Matthew_02.html"));
		assertEquals(ASSETS + "Matthew_02.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/"));
		assertEquals(ASSETS + "Matthew_02.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("https://www.example.org/", shadowOf((Activity) page.getContext()).getNextStartedActivity().getDataString());
	}

	@Test
	public void theShowMenuButtonDialogHidesOrShowsTheTopBarAtOnce() {
		// Cancelling leaves the bar visible; confirming 0 hides it at once and stores 0, and
		// confirming 1 shows it again.
		InfoActivity reader = read(ASSETS + "Matthew_01.html", "0");
		View topBar = reader.findViewById(R.id.topLayout);
		choose(reader, R.id.show_menu_button, 0, false);
		assertEquals(View.VISIBLE, topBar.getVisibility());
		choose(reader, R.id.show_menu_button, 0, true);
		assertEquals(View.GONE, topBar.getVisibility());
		assertEquals(0, prefs().getInt("show_menu_button", 1));
		choose(reader, R.id.show_menu_button, 1, true);
		assertEquals(View.VISIBLE, topBar.getVisibility());
	}

	@Test
	public void addBookmarkStoresTheChapterAndVerseAtTheTopOfThePage() {
		InfoActivity reader = read(ASSETS + "CS_Mark_05.html", "0");
		shadowOf(reader).clickMenuItem(R.id.add_bookmark);
		assertEquals("javascript: getAllTextInColumn(0,0,300,300)", shadowOf(page(reader)).getLastLoadedUrl());
		// A real WebView keeps the page's URL under a javascript: call; Robolectric's takes that call's.
		page(reader).loadUrl(ASSETS + "CS_Mark_05.html");
		page(reader).scrollTo(0, 90);
		script(page(reader)).parseVerseNumberAndAddBokmark("3 Текст стиха.\n4 Текст стиха.");
		assertEquals("Добавлена закладка От Марка, 5:3 (цс)", ShadowToast.getTextOfLatestToast());
		script(page(read(ASSETS + "PAR_John_12.html", "0"))).parseVerseNumberAndAddBokmark("7 Текст.\n7 Текст.\n8 Текст.\n8 Текст.");
		assertEquals("От Марка, 5:3 (цс);" + ASSETS + "CS_Mark_05.html;90___От Иоанна, 12:8 (пар);" + ASSETS + "PAR_John_12.html;0",
				prefs().getString("selected", ""));

		// The record added last must be the second row of the bookmarks list.
		ListView list = (ListView) start(BookmarksActivity.class).findViewById(R.id.listView);
		assertEquals("От Иоанна, 12:8 (пар)", list.getAdapter().getItem(1));
	}

	@Test
	public void theTitleOfABookmarkFollowsTheFileNameAnchorOrNot() {
		InfoActivity reader = read(ASSETS + "Matthew_01.html", "0");
		JavaScriptInterface script = script(page(reader));
		assertEquals("От Матфея, 12", script.getTitleFromUrl(ASSETS + "Matthew_12.html"));
		assertEquals("От Луки, 24 (цс)", script.getTitleFromUrl(ASSETS + "CS_Luke_24.html"));
		script.parseVerseNumberAndAddBokmark("Текст без номера");
		assertEquals("Добавлена закладка От Матфея, 1", ShadowToast.getTextOfLatestToast());

		shadowOf(reader).clickMenuItem(R.id.end);
		script.parseVerseNumberAndAddBokmark("2 Текст стиха.");
		assertEquals("Добавлена закладка От Матфея, 1:2", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs().getString("selected", "").endsWith("___От Матфея, 1:2;" + ASSETS + "Matthew_01.html#end;0"));
	}

	@Test
	public void thePageScriptReadsTheSettingsWithTheirFallbacks() {
		JavaScriptInterface script = script(page(read(ASSETS + "Matthew_01.html", "0")));
		assertEquals(0, script.backgroundCode());
		assertEquals(0, script.boldFont());
		assertEquals("#595959", script.whiteLettersColorString());
		assertEquals("150%", script.lineHeightString());
		set("background", 1);
		set("bold_font", 1);
		set("white_letters_brightness", 3);
		set("line_height", 4);
		assertEquals(1, script.backgroundCode());
		assertEquals(1, script.boldFont());
		assertEquals("#bfbfbf", script.whiteLettersColorString());
		assertEquals("200%", script.lineHeightString());
		set("white_letters_brightness", 6);
		set("line_height", 5);
		assertEquals("#999999", script.whiteLettersColorString());
		assertEquals("150%", script.lineHeightString());
	}
}
