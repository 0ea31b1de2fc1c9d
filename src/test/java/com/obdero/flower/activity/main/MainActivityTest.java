/*
 * Robolectric tests for the main screen. Most tests build MainActivity through start, which first
 * clears the show-login flag; they then drive clicks, touch events and the pause/resume lifecycle,
 * and check which activity is launched next. The tests cover the running frame animations and the
 * flower slide, the petal rotation freezing while paused, the login prompt that appears only on
 * the first launch, the side menu with its unread badges and swipe gestures, the long-press
 * hand-off to the secret garden, and exiting on a double back press.
 */
package com.obdero.flower.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;
import com.obdero.flower.activity.info.AboutusActivity;
import com.obdero.flower.activity.info.AdsActivity;
import com.obdero.flower.activity.info.NotificatonActivity;
import com.obdero.flower.activity.show.FlowerpotActivity;
import com.obdero.flower.activity.user.LoginDialogActivity;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.util.AppUtils;
import com.obdero.flower.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestCase {
	private MainActivity main;

	/**
	 * Keeps the built activity in main so swipe and the assertions can reach it, and returns the
	 * controller for tests that pause and resume.
	 */
	private ActivityController<MainActivity> start() {
		AppDataManager.getInstance().getAppData().setShowLogin(false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		main = controller.get();
		return controller;
	}

	/**
	 * Sends a down at fromX and one move to toX at the fixed height 300, both with the same
	 * timestamp. menuWithBadgesFromTheUserInfo uses one such drag to close the menu and another to
	 * reopen it.
	 */
	private void swipe(float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		main.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		main.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 300, 0));
	}

	@Test
	public void animationsPetalsAndButtons() throws Exception {
		// The flower text the fake server returns, checked later once it has been stored in
		// preferences.
		server.flowerContent = "roses";
		ActivityController<MainActivity> controller = start();
		// All three image views hold frame animations that must already be running right after
		// setup.
		for (int id : new int[] { R.id.flowertext, R.id.flowertextenglish, R.id.plantbtn }) {
			assertTrue(((AnimationDrawable) ((ImageView) main.findViewById(id)).getDrawable()).isRunning());
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.findViewById(R.id.live_flower).getLayoutParams();
		// The flower starts at least half a screen width from the left. After 2200 ms it has slid
		// left by half the width, for example -540 on a 1080-pixel-wide screen, within one pixel.
		assertTrue(params.leftMargin >= AppUtils.getScreenWidth(app) / 2);
		advance(2200);
		assertEquals(-AppUtils.getScreenWidth(app) / 2, main.findViewById(R.id.live_flower).getTranslationX(), 1);
		// The petals rotate over time. Pausing must hold the angle within half a degree for a
		// further second, and resuming must let it grow again.
		float turned = main.petalsView.getRotation();
		assertTrue(turned > 0);
		controller.pause();
		advance(1000);
		assertEquals(turned, main.petalsView.getRotation(), 0.5);
		controller.resume();
		advance(1000);
		assertTrue(main.petalsView.getRotation() > turned + 0.5);
		// Waits until the server's text has been stored under flowerContent before moving on to
		// the button checks.
		waitFor(() -> "roses".equals(SharedPreferencesUtil.getString(app, "flowerContent")));
		// The plant button opens the game and the top-right button opens the flowerpot.
		main.findViewById(R.id.plantbtn).performClick();
		assertEquals(PlantActivity.class.getName(), started(main));
		main.findViewById(R.id.topbar_right).performClick();
		assertEquals(FlowerpotActivity.class.getName(), started(main));
	}

	@Test
	public void theLoginOpensOnceWhenFlagged() {
		// Built without start, so the show-login flag is not cleared. The first launch must start
		// the login dialog and clear the flag, and a second launch must not start it again.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(LoginDialogActivity.class.getName(), started(main));
		assertFalse(AppDataManager.getInstance().getAppData().getShowLogin());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(LoginDialogActivity.class.getName().equals(started(main)));
	}

	@Test
	public void menuWithBadgesFromTheUserInfo() throws Exception {
		// One unread info item from the fake server should light the top-bar badge and the first
		// menu badge but not the third.
		server.addInfo("1", "1", "sale", "", "http://ads.example/1");
		start();
		View badge = main.findViewById(R.id.topbar_alertr_new);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.topbar_left).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_haveNew1).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.iv_haveNew3).getVisibility());
		// The notification entry starts AdsActivity and hides the top-bar badge.
		menu.findViewById(R.id.bb_notification).performClick();
		assertEquals(AdsActivity.class.getName(), started(main));
		assertEquals(View.GONE, badge.getVisibility());
		// A drag from x 150 to 300 closes the open menu, and one from 50 to 200 reopens it.
		swipe(150, 300);
		assertFalse(menu.isShowing());
		swipe(50, 200);
		assertTrue(menu.isShowing());
		menu.findViewById(R.id.bb_message).performClick();
		assertEquals(NotificatonActivity.class.getName(), started(main));
		// The same dialog reference is clicked after reopening, so this relies on the menu dialog
		// being reused rather than rebuilt.
		main.findViewById(R.id.topbar_left).performClick();
		menu.findViewById(R.id.bb_aboutus).performClick();
		assertEquals(AboutusActivity.class.getName(), started(main));
	}

	@Test
	public void longPressOpensTheSecretGardenOverAScreenshot() {
		start();
		advance(100);
		// The long press must be consumed, start the vibrator, start the secret garden and leave a
		// captured bitmap in MainActivity's static shared slot.
		assertTrue(main.findViewById(R.id.plantbtn).performLongClick());
		assertTrue(shadowOf((Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals(SecretGardenActivity.class.getName(), started(main));
		assertNotNull(MainActivity.getSharedBitmap());
	}

	@Test
	public void secondBackWithinTwoSecondsExits() {
		start();
		// Passes the exit message text to the shared helper, which checks the double back press.
		assertBackTwiceExits(main, app.getString(R.string.com_app_exit));
	}
}
