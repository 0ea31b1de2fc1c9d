/*
 * Tests the web page screen: the page address arrives as a map in EXTRA_DATA, links load inside
 * the same WebView, back steps through its history, and the top bar slides off and on as the page
 * is scrolled.
 */
package com.obdero.flower.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.view.WithTopbarAnimScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

public class WebViewActivityTest extends AppTestCase {
	private WebViewActivity open(String url) {
		// The address travels inside a HashMap stored as a serializable extra under
		// BaseActivity.EXTRA_DATA.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", url);
		Intent intent = new Intent(app, WebViewActivity.class).putExtra(BaseActivity.EXTRA_DATA, data);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void loadsTheUrlAndBackWalksTheHistory() {
		WebViewActivity page = open("http://ads.example/1");
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals("http://ads.example/1", shadowOf(web).getLastLoadedUrl());
		// The view's client loads the clicked link itself, so it becomes the last loaded address.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.example/2");
		assertEquals("http://ads.example/2", shadowOf(web).getLastLoadedUrl());
		// With two entries in the history, back calls goBack once and the screen stays open, while
		// the back button finishes the screen either way.
		shadowOf(web).pushEntryToHistory("http://ads.example/1");
		shadowOf(web).pushEntryToHistory("http://ads.example/2");
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isFinishing());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		page.findViewById(R.id.backbtn).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void topBarHidesOnScrollDownAndReturnsOnScrollUp() {
		WebViewActivity page = open("http://ads.example/1");
		View topBar = page.findViewById(R.id.topbar1);
		WithTopbarAnimScrollView scroll = (WithTopbarAnimScrollView) page.findViewById(R.id.scrollView1);
		// Steady 10 px steps down to 240 leave the bar in place.
		for (int i = 1; i <= 24; i++) {
			page.onScroll(i * 10);
		}
		advance(400);
		assertEquals(0f, topBar.getTranslationY(), 0.01);
		// At 250 the bar slides up by its full height.
		page.onScroll(250);
		advance(400);
		assertEquals(-topBar.getHeight(), topBar.getTranslationY(), 0.01);
		for (int i = 1; i <= 25; i++) {
			page.onScroll(250 - i * 5);
		}
		advance(400);
		assertEquals(0f, topBar.getTranslationY(), 0.01);
		// A jump to 400 followed by 1 px steps to 529 hides the bar again after it came back.
		page.onScroll(400);
		for (int i = 0; i < 30; i++) {
			page.onScroll(500 + i);
		}
		advance(400);
		assertEquals(-topBar.getHeight(), topBar.getTranslationY(), 0.01);
		// Back at the top, the bar returns to zero offset. Each check waits 400 ms so any bar
		// animation can end.
		scroll.scrollTo(0, 0);
		page.onScroll(0);
		advance(400);
		assertEquals(0f, topBar.getTranslationY(), 0.01);
		// A height above zero shows that the earlier hidden checks compared against a real offset,
		// not against 0.
		assertTrue(topBar.getHeight() > 0);
	}
}
