package com.priberia.evangelie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewProvider;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** What the screen tests share: the settings file, starting screens, menus and their dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

	static final String ASSETS = "file:///android_asset/";

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS_NAME, 0);
	}

	static void set(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Opens the reader as a chapter row does. */
	static InfoActivity read(String url, String position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
				.putExtra(MainActivity.SELECTED_FILE, url).putExtra(MainActivity.SCROLL_POSITION, position);
		return Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
	}

	/** The screen that the activity started last, with the page it was handed, if any. */
	static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		String page = intent.getStringExtra(MainActivity.SELECTED_FILE);
		return intent.getComponent().getShortClassName() + (page == null ? "" : " " + page
				+ " @" + intent.getStringExtra(MainActivity.SCROLL_POSITION));
	}

	/** Opens the dialog of a menu item, picks a row and presses OK or Отмена. */
	static void choose(Activity screen, int item, int row, boolean ok) {
		shadowOf(screen).clickMenuItem(item);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(row);
		dialog.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each dialog keeps the stored 0 on Отмена and saves the picked row 1 on OK. */
	static void assertDialogsSaveOnOkOnly(Activity screen, int[] items, String... keys) {
		for (int i = 0; i < items.length; i++) {
			set(keys[i], 0);
			choose(screen, items[i], 1, false);
			assertEquals(keys[i], 0, prefs().getInt(keys[i], -1));
			choose(screen, items[i], 1, true);
			assertEquals(keys[i], 1, prefs().getInt(keys[i], -1));
		}
	}

	/** Whether a window on the screen shows the text, such as an item of the options menu. */
	static boolean shows(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			ArrayList<View> found = new ArrayList<View>();
			WindowManagerGlobal.getInstance().getRootView(name).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) return true;
		}
		return false;
	}

	/** Robolectric's WebView has no engine to measure it: give it the size that a phone would. */
	static WebView sized(WebView page) {
		page.setRight(320);
		page.setBottom(400);
		return page;
	}

	static JavaScriptInterface script(WebView page) {
		return (JavaScriptInterface) shadowOf(page).getJavascriptInterface("injectedObject");
	}

	static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x + 3, y + 3, 0));
	}

	static void key(Activity screen, int code) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** Records the page moves that a WebView asks of its engine: "pageUp", "pageDown". */
	static List<String> recordPaging(WebView view) {
		final List<String> moves = new ArrayList<String>();
		final Object engine = ReflectionHelpers.getField(view, "mProvider");
		ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(),
				new Class<?>[] {WebViewProvider.class}, (proxy, method, args) -> {
					if (method.getName().startsWith("page")) moves.add(method.getName());
					return method.invoke(engine, args);
				}));
		return moves;
	}
}
