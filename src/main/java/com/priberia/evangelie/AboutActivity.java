/*
 * Shows the bundled about page in a full-screen WebView whose font size, background and
 * orientation come from the "MyPrefsFile" preferences, which other screens of the app also read.
 * Taps near the right edge and the volume keys page the view up or down. The options menu changes
 * font size or orientation and writes each change back to those preferences. Links in the page go
 * through AboutWebClient: mail links open a mail chooser, a rating link opens the store, pages
 * under the asset folder load in place, and any other address goes to an outside viewer.
 */
package com.priberia.evangelie;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AboutActivity extends Activity {

    /**
     * Created in code in onCreate and used as the whole content view, so every later method works
     * on this instance rather than on a view from the layout.
     */
    private WebView mWebView;

    /**
     * Touch-down coordinates, kept between the DOWN and UP events so the UP handler can measure
     * how far the finger moved.
     */
    private static Float mXDown;
    private static Float mYDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_about);

        // Font size comes from the "default_font_size" key, the same key the font menu items
        // write, so a size chosen earlier is restored here.
        mWebView = new WebView(this);
        WebSettings webSettings = mWebView.getSettings();
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        final int font_size = prefs.getInt("default_font_size", MainActivity.DEFAULT_FONT_SIZE);
        webSettings.setDefaultFontSize(font_size);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        // A short tap in the right third pages the view; the top third pages up, the bottom third
        // pages down, and the middle does nothing.
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("onTouch called");

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mXDown = event.getX();
                        mYDown = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        Float x = event.getX();
                        Float y = event.getY();
                        // This is the squared distance, so the limit of 144 allows a movement of
                        // up to 12 pixels. For example, down at (100,100) and up at (108,108)
                        // gives 64 + 64 = 128, which counts as a tap.
                        Float distance = (x-mXDown)*(x-mXDown) + (y-mYDown)*(y-mYDown);
                        if (distance <= 144) { // tap
                            // The division is integer division: with a width of 900 the edge zone
                            // starts past x = 600, and with a height of 1200 the zones are y < 400
                            // and y > 800.
                            if (x > mWebView.getWidth()*2 / 3) {
                                final int height = mWebView.getHeight();
                                if (y < height / 3.0) { // upper right corner
                                    mWebView.pageUp(false);
                                } else if (y > 2*height / 3.0) { // lower right corner
                                    mWebView.pageDown(false);
                                }
                            }
                        }
                        break;
                }

                // Returning false leaves the event to the WebView, so normal scrolling and link
                // taps still work alongside the paging.
                return false;
            }
        });

        // The client must be set before loadUrl so that links in the about page are routed through
        // it from the first click.
        mWebView.setWebViewClient(new AboutWebClient(this));
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "injectedObject");
        mWebView.loadUrl("file:///android_asset/about.html");
        // The WebView becomes the whole content, replacing the layout set at the start of
        // onCreate.
        setContentView(mWebView);
    }

    /**
     * Maps the stored "background" index to a colour for the WebView; an index outside 0–6 leaves
     * the current colour as it is.
     */
    public void setBackground() {
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        final int background = prefs.getInt("background", 0);
        if (background == 0) {
            mWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else if (background == 1) { // black
            mWebView.setBackgroundColor(Color.parseColor("#000000"));
        } else if (background == 2) { // yellow
            mWebView.setBackgroundColor(Color.parseColor("#fff6c2"));
        } else if (background == 3) { // grey
            mWebView.setBackgroundColor(Color.parseColor("#e0e0e0"));
        } else if (background == 4) {
            mWebView.setBackgroundColor(Color.parseColor("#f5e9d6"));
        } else if (background == 5) { // blue
            mWebView.setBackgroundColor(Color.parseColor("#cfd8ff"));
        } else if (background == 6) { // brown
            mWebView.setBackgroundColor(Color.parseColor("#a68a5e"));
        }
    }

    /**
     * Runs each time the screen returns, so an orientation or background changed on another screen
     * takes effect here too.
     */
    @Override
    protected void onResume() {
        super.onResume();

        System.out.println("MainActivity onResume called!!!");

        // set orientation
        final SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // Portrait is the default.
        setRequestedOrientation(prefs.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        setBackground();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_about, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // Handle item selection
        switch (item.getItemId()) {
            // Increase and decrease apply the new size at once and store it, so the next onCreate
            // starts at the same size.
            case R.id.increase_font:
                WebSettings webSettings = mWebView.getSettings();
                int new_font_size = webSettings.getDefaultFontSize() + 1;
                webSettings.setDefaultFontSize(new_font_size);
                editor.putInt("default_font_size", new_font_size);
                editor.commit();
                return true;
            case R.id.decrease_font:
                webSettings = mWebView.getSettings();
                new_font_size = webSettings.getDefaultFontSize() - 1;
                webSettings.setDefaultFontSize(new_font_size);
                editor.putInt("default_font_size", new_font_size);
                editor.commit();
                return true;
            // Toggles between portrait and landscape; any requested orientation other than
            // portrait switches to portrait. The value is stored so onResume restores it.
            case R.id.change_orientation:
                int new_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    new_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                editor.putInt("orientation", new_orientation);
                editor.commit();
                setRequestedOrientation(new_orientation);
                return true;
            // Starts another instance of this activity on top of the current one.
            case R.id.about:
                Intent intent = new Intent();
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Consumes both press and release of the volume keys so the volume does not change. The page
     * moves only on ACTION_DOWN, which key repeat also sends while the key is held.
     */
    public boolean dispatchKeyEvent(KeyEvent e) {
        int action = e.getAction();
        int keyCode = e.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    mWebView.pageUp(false);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    mWebView.pageDown(false);
                }
                return true;
        }
        return super.dispatchKeyEvent(e);
    }

    /**
     * Intercepts every link in the about page; each branch returns true, so the WebView never
     * loads a URL by its default handling.
     */
    private class AboutWebClient extends WebViewClient {
        /**
         * Context used to show the mail chooser.
         */
        private Activity mActivity;
        public AboutWebClient(Activity activity) {
            mActivity = activity;
        }

        /**
         * The subject is a fixed title plus the installed versionName. If the package lookup
         * fails, "1.0" is used in its place, and the body is empty.
         */
        public void sendEmail(String recipient) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String subject;
            String emailtext = "";
            // The message/rfc822 type narrows the chooser to apps that handle mail messages.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
            try {
                String versionName = getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName;
                subject = "Святое Евангелие "+versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                subject = "Святое Евангелие 1.0";
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, emailtext);
            mActivity.startActivity(Intent.createChooser(intent, "Send mail..."));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // The test is a substring match, so any URL containing "mailto" goes to the fixed
            // recipient, and it is checked before the rating link.
            if (url.contains("mailto")){
                sendEmail("feedback@mail.example");
                return true;
            }
            if (url.contains("market_rate")){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.priberia.evangelie"));
                // Without a store app, ActivityNotFoundException is caught and the about page
                // simply stays shown.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("file:///android_asset/")) {
                // The app's own pages are loaded into the same WebView and true is returned, so
                // navigation stays inside this screen.
                webview.loadUrl(url);
                return true;
            } else {
                // Other pages open in the browser, away from this page's script interface.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
    }
}
