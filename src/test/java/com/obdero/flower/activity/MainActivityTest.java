/*
 * Tests the main screen: the three title animations and the update check on start, the petals that
 * appear and rotate, the flower text fetched from the server into preferences, the buttons that
 * open other screens, the double back that exits, and a push registration broadcast that makes the
 * app fetch and store a user id.
 */
package com.obdero.flower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;
import com.obdero.flower.activity.info.AboutusActivity;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.robolectric.Robolectric;


public class MainActivityTest extends AppTestCase {
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void titlesAnimateAndPetalsAppearAndTheTextsAreFetched() throws Exception {
		server.flowerContent = "lilies";
		// The update counter is static and survives from earlier tests, so it is read before start
		// and the check expects exactly one more.
		int checks = UmengUpdateAgent.checks;
		MainActivity main = start();
		for (int id : new int[] { R.id.flowertext, R.id.flowertextenglish, R.id.planttext }) {
			assertTrue(((AnimationDrawable) ((ImageView) main.findViewById(id)).getDrawable()).isRunning());
		}
		assertEquals(checks + 1, UmengUpdateAgent.checks);
		View petals = main.findViewById(R.id.petals);
		assertEquals(View.INVISIBLE, petals.getVisibility());
		// The petals stay invisible at first and show within one second of frames, by which time
		// they have already rotated.
		advance(1000);
		assertEquals(View.VISIBLE, petals.getVisibility());
		assertTrue(petals.getRotation() > 0);
		// The reply comes from the server on another thread, so waitFor keeps the looper running
		// until the text is stored.
		waitFor(() -> "lilies".equals(SharedPreferencesUtil.getString(app, "flowerContent")));
	}

	@Test
	public void buttonsOpenTheirScreens() {
		MainActivity main = start();
		// started() consumes the next started intent, so after each click it sees only the screen
		// that click opened.
		main.findViewById(R.id.planttext).performClick();
		assertEquals(PlantActivity.class.getName(), started(main));
		main.findViewById(R.id.topbar_right).performClick();
		assertEquals(FlowerpotActivity.class.getName(), started(main));
		main.findViewById(R.id.topbar_left).performClick();
		assertEquals(AboutusActivity.class.getName(), started(main));
	}

	@Test
	public void secondBackWithinTwoSecondsExits() {
		MainActivity main = start();
		assertBackTwiceExits(main, "再按一次退出程序");
	}

	@Test
	public void pushRegistrationFetchesTheUserId() throws Exception {
		start();
		// The activity listens for this action after start. The server maps registration id reg-1
		// to the user id that the app then saves.
		Intent registered = new Intent("com.obdero.flower.MainActivity.UpdateToServerBroadCastReceiver");
		registered.putExtra("XiaoMiId", "reg-1");
		app.sendBroadcast(registered);
		waitFor(() -> SharedPreferencesUtil.getString(app, "userId") != null);
		assertEquals(server.users.get("reg-1"), SharedPreferencesUtil.getString(app, "userId"));
	}
}
