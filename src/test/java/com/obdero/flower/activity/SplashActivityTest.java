/*
 * Tests the first-run and later-run paths of the splash screen and the guide button, using the
 * splash_time count kept in preferences.
 */
package com.obdero.flower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;
import com.obdero.flower.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;


public class SplashActivityTest extends AppTestCase {
	@Test
	public void firstRunOpensTheGuide() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// On first run the count becomes 1 and the guide opens during setup, without waiting for
		// any delay.
		assertEquals(1, SharedPreferencesUtil.getInt(app, "splash_time"));
		assertEquals(GuideActivity.class.getName(), started(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterRunsOpenMainAfterTheDelay() {
		SharedPreferencesUtil.saveInt(app, "splash_time", 1);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// When the count is already 1, main opens after 1400 ms and by 1500 ms, and the splash
		// finishes.
		advance(1400);
		assertNull(started(splash));
		advance(100);
		assertEquals(MainActivity.class.getName(), started(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void guideButtonOpensMain() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.guideBtn).performClick();
		assertEquals(MainActivity.class.getName(), started(guide));
		assertTrue(guide.isFinishing());
	}
}
