/*
 * Loads a page whose URL arrives in extraData under the key "url". The WebView sits inside a
 * scroll view that reports its offsets back to this activity. When the user scrolls down the top
 * bar slides out, and when the user scrolls up or reaches the top it slides back in. initViews
 * must run before loadPage, because loadPage uses the bar and the WebView that initViews looks up.
 * The back key steps through the web history before it closes the screen.
 */
package com.obdero.flower.activity.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.obdero.flower.R;
import com.obdero.flower.activity.info.BackClickListener;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.util.AnimUtils;
import com.obdero.flower.view.TopBar;
import com.obdero.flower.view.WithTopbarAnimScrollView;

public class WebViewActivity extends BaseActivity  implements WithTopbarAnimScrollView.OnScrollListener {

    private WebView webView;
    private TopBar topBar;
    private WithTopbarAnimScrollView scrollView;

    /**
     * Counts scroll events since the last direction sample.
     */
    int scrollCount = 0;
    /**
     * Tracks where the bar is, so each slide animation runs only when the state changes.
     */
    boolean topBarVisible = true;
    /**
     * Scroll offset recorded at the last sample, which the next sample compares against.
     */
    int  lastScrollY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.obdero_ads_webview);
        this.initViews();
        this.loadPage();
    }

    private void loadPage() {
        this.topBar.findViewById(R.id.backbtn).setOnClickListener(new BackClickListener(this));

        // The value is cast to String, so anything else stored under "url" fails here.
        String url = (String) extraData.get("url");
        this.webView.loadUrl(url);
        this.webView.setWebViewClient(new WebViewClientImpl(this));
    }

    private void initViews() {
        this.webView = (WebView) findViewById(R.id.webView1);
        this.topBar = (TopBar) findViewById(R.id.topbar1);
        this.scrollView = (WithTopbarAnimScrollView) findViewById(R.id.scrollView1);
        this.scrollView.setOnScrollListener(this);

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while the WebView has history to go back to; otherwise the
        // default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onScroll(int scrollY) {
        // At the very top the bar is shown at once, whatever its state, and the sampling counter
        // is not touched.
        if (scrollY == 0) {
            AnimUtils.animateTranslationY(topBar, 0, 0);
            topBarVisible = true;
        } else {

            // Direction is judged only on every 25th scroll event; events 1 to 24 return early,
            // and event 25 compares scrollY with the position saved at the previous sample.
            scrollCount++;
            if (scrollCount % 25 != 0) return;

            // For example, with a last sample of 100, a current offset of 400 and the bar shown,
            // the bar moves up by its own height.
            if (lastScrollY < scrollY && topBarVisible) {
                AnimUtils.animateTranslationY(topBar, 0, -topBar.getHeight());

                topBarVisible = false;
            }

            if (lastScrollY > scrollY && !topBarVisible) {
                AnimUtils.animateTranslationY(topBar, -topBar.getHeight(), 0);
                topBarVisible = true;
            }

            // Resetting both values starts a fresh 25-event window measured from this position.
            lastScrollY = scrollY;
            scrollCount = 0;
        }
    }

}
