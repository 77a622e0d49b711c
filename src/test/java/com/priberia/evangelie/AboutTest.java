/*
 * Drives AboutActivity under Robolectric with the helpers of ScreenTestBase, reaching its page as
 * the WebView inside the window's content frame. The tests compare the page's colours, font and
 * version line with stored settings, and check what each kind of link does through the page's
 * WebViewClient. They also cover the font, orientation and about menu items, the restart of a
 * screen after a second one has lived and died, and which taps and volume keys turn pages.
 */
package com.priberia.evangelie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** AboutActivity: about.html in the reader's colours, its links, font and paging. */
public class AboutTest extends ScreenTestBase {

	/**
	 * The WebView is taken as the first child of android.R.id.content, the frame that holds
	 * whatever the activity set as its content view, so a layout that wraps it in another view
	 * would make this cast fail.
	 */
	static WebView page(AboutActivity about) {
		return (WebView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * The settings are stored before start, so onCreate already reads them: background code 4 must
	 * give the colour asserted below, and the stored size 28 goes unchanged into the WebView's
	 * default font size.
	 */
	@Test
	public void showsTheAboutPageInTheChosenColoursAndFontWithTheVersion() {
		set("background", 4);
		set("default_font_size", 28);
		WebView page = page(start(AboutActivity.class));
		assertEquals(ASSETS + "about.html", shadowOf(page).getLastLoadedUrl());
		assertEquals(Color.parseColor("#f5e9d6"), shadowOf(page).getBackgroundColor());
		assertEquals(28, page.getSettings().getDefaultFontSize());
		// versionString is the method the page's script calls, so the version line is checked
		// without running any JavaScript.
		assertEquals("версия 1.0", script(page).versionString());
	}

	/**
	 * A true result from shouldOverrideUrlLoading means the WebView does not navigate by itself,
	 * so each link's effect is read either from the next intent the activity started or from the
	 * URL the WebView last loaded.
	 */
	@Test
	public void linksOpenTheMailChooserTheStorePageTheBrowserOrLoadInPlace() {
		AboutActivity about = start(AboutActivity.class);
		WebView page = page(about);
		// The mail intent sits inside a chooser, and its recipient and subject come from the app
		// rather than from the tapped link: the recipient differs from the tapped address, and the
		// subject joins the app's name with the version.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:someone@mail.example"));
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Святое Евангелие 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// market_rate under the assets base is not loaded as a page; it becomes a VIEW intent for
		// the app's store listing.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ASSETS + "market_rate"));
		Intent store = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.priberia.evangelie", store.getDataString());

		// A page of the assets loads in the same WebView instead of being handed to another app.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ASSETS + "Molitva.html"));
		assertEquals(ASSETS + "Molitva.html", shadowOf(page).getLastLoadedUrl());

		// An outside https link leaves the loaded page as it was and goes out as a VIEW intent
		// with that URL as its data.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/"));
		assertEquals(ASSETS + "Molitva.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("https://www.example.org/", shadowOf(about).getNextStartedActivity().getDataString());

		// A phone with no store app and no browser: the links do nothing, and the screen stays.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities(true), Robolectric's startActivity throws when no activity resolves
		// the intent, so these two links still returning true, and the page staying put, show that
		// the activity catches that failure.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ASSETS + "market_rate"));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/"));
		assertEquals(ASSETS + "Molitva.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void fontOrientationAndAboutItems() {
		AboutActivity about = start(AboutActivity.class);
		shadowOf(about).clickMenuItem(R.id.increase_font);
		assertEquals(26, page(about).getSettings().getDefaultFontSize());
		shadowOf(about).clickMenuItem(R.id.decrease_font);
		shadowOf(about).clickMenuItem(R.id.decrease_font);
		assertEquals(24, prefs().getInt("default_font_size", 0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, about.getRequestedOrientation());
		shadowOf(about).clickMenuItem(R.id.change_orientation);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, prefs().getInt("orientation", -1));
		shadowOf(about).clickMenuItem(R.id.change_orientation);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, about.getRequestedOrientation());
		shadowOf(about).clickMenuItem(R.id.about);
		assertEquals("com.priberia.evangelie.AboutActivity", shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The first screen is only paused and stopped while a second AboutActivity goes through its
	 * whole life; on restart it must reapply the background stored in the meantime (1, expected
	 * black) and its menu must still act on its own WebView, not on the destroyed one's.
	 */
	@Test
	public void aScreenOpenedFromTheAboutItemLeavesTheFirstOneItsOwnPage() {
		ActivityController<AboutActivity> first = Robolectric.buildActivity(AboutActivity.class).setup();
		first.pause().stop();
		Robolectric.buildActivity(AboutActivity.class).setup().pause().stop().destroy();
		set("background", 1);
		first.restart().resume();
		assertEquals(Color.BLACK, shadowOf(page(first.get())).getBackgroundColor());
		shadowOf(first.get()).clickMenuItem(R.id.decrease_font);
		assertEquals(24, page(first.get()).getSettings().getDefaultFontSize());
	}

	/**
	 * Only two of the four taps turn a page: at x 300, y 120 records pageUp and y 280 records
	 * pageDown, while y 200 between them and the tap at x 100, y 20 record nothing. Volume up and
	 * then down append pageUp and pageDown in that order.
	 */
	@Test
	public void tapsInTheRightThirdsAndVolumeKeysTurnPages() {
		AboutActivity about = start(AboutActivity.class);
		WebView page = sized(page(about));
		List<String> moves = recordPaging(page);
		tap(page, 300, 120);
		tap(page, 300, 280);
		tap(page, 300, 200);
		tap(page, 100, 20);
		assertEquals(Arrays.asList("pageUp", "pageDown"), moves);
		key(about, KeyEvent.KEYCODE_VOLUME_UP);
		key(about, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(Arrays.asList("pageUp", "pageDown", "pageUp", "pageDown"), moves);
	}
}
