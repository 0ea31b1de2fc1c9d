/*
 * Tests the splash and guide screens in the boot package, where the start count is stored in an
 * AppDataModel object read through AppDataManager. The splash also sends an unlocked request for
 * an empty user id. The guide fades its six pictures in one after another and enables its button
 * only at the end.
 */
package com.obdero.flower.activity.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;
import com.obdero.flower.activity.main.MainActivity;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.model.AppDataModel;
import com.obdero.flower.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BootTest extends AppTestCase {
	@Test
	public void splashCountsTheStartAndOpensMain() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The model is read back as a stored object under "appData" rather than as a plain int
		// preference.
		AppDataModel saved = (AppDataModel) SharedPreferencesUtil.readObject(app, "appData");
		assertEquals(Integer.valueOf(1), saved.getSplashTime());
		// The request carries an empty userId because no user has been stored yet.
		waitFor(() -> server.requests.contains("/flower/unlocked?userId="));
		// No activity has started after 1300 ms of advanced time, and main has started by 1600 ms.
		advance(1300);
		assertNull(started(splash));
		advance(300);
		assertEquals(MainActivity.class.getName(), started(splash));
		// a count of 1 stays
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(Integer.valueOf(1), AppDataManager.getInstance().getAppData().getSplashTime());
	}

	@Test
	public void guideFadesInOneAfterAnotherThenTheButtonOpensMain() {
		// visible() attaches the window so the views have a size and their fade animations run.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().visible().get();
		int[] pictures = { R.id.startpage_723, R.id.startpage_812, R.id.startpage_820, R.id.startpage_829,
				R.id.startpage_830, R.id.startpage_30 };
		// After 100 ms every picture is still below 0.2 alpha and the button is disabled.
		advance(100);
		for (int id : pictures) {
			assertTrue(guide.findViewById(id).getAlpha() < 0.2f);
		}
		assertFalse(guide.guideButton.isEnabled());
		// At 1400 ms the first picture is fully shown and the second has not risen above 0.2.
		advance(1300);
		assertEquals(1f, guide.findViewById(R.id.startpage_723).getAlpha(), 0.01);
		assertTrue(guide.findViewById(R.id.startpage_812).getAlpha() < 0.2f);
		// 8600 ms in all is enough for the last picture and the button to reach full alpha, and
		// the button is then enabled.
		advance(6 * 1200);
		assertEquals(1f, guide.findViewById(R.id.startpage_30).getAlpha(), 0.01);
		assertEquals(1f, guide.guideButton.getAlpha(), 0.01);
		assertTrue(guide.guideButton.isEnabled());
		guide.guideButton.performClick();
		assertEquals(MainActivity.class.getName(), started(guide));
	}
}
