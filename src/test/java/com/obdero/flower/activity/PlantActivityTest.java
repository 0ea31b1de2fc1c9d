/*
 * Tests the planting screen with the clock driven step by step. A five-second countdown ends with
 * a seed (view id 1080) in the flower panel and a ball in drawballtwo. A flower grows every 180 s
 * and the next seed is planted at once. Shakes sent through onSensorChanged kill the growing
 * flower, swipes harvest the flowers to the pot screen, and idle time dims the window until a
 * touch.
 */
package com.obdero.flower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;
import com.obdero.flower.util.ConfigManager;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.obdero.flower.view.DrawBall;
import com.obdero.flower.view.DrawFlower;
import com.obdero.flower.view.FlowerGrowup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.List;

public class PlantActivityTest extends AppTestCase {
	private PlantActivity plant;

	private PlantActivity start() {
		plant = Robolectric.buildActivity(PlantActivity.class).setup().get();
		return plant;
	}

	private String text(int id) {
		return ((TextView) plant.findViewById(id)).getText().toString();
	}

	private ViewGroup group(int id) {
		return (ViewGroup) plant.findViewById(id);
	}

	/** Runs the countdown and lets the first seed land. */
	private void startGrowing() {
		start();
		advance(6600);
		// 6600 ms covers the countdown from 5 down to 00:00 and the seed landing.
		assertTrue(group(R.id.rl_flowerPanel).findViewById(1080) instanceof FlowerGrowup);
	}

	private void shake(float x) {
		// Only the x value changes between readings. The activity compares each reading with the
		// one before it, so shake(0) followed by shake(6) is a change of 6.
		plant.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[] { x, 0, 0 }).build());
	}

	private void touch(int action, float x) {
		// Every touch is at y = 300, and only x and the action vary.
		plant.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 300, 0));
	}

	@Test
	public void countdownSeedAndAFlowerEvery180Seconds() throws Exception {
		// A single whisper makes the grown flower's text predictable. The config is refreshed and
		// stored before start so that the activity reads "bloom" from flowerTexts.
		server.whispers.clear();
		server.whispers.add("bloom");
		ConfigManager.getInstance().refresh(app);
		waitFor(() -> SharedPreferencesUtil.getString(app, "flowerTexts") != null);
		start();
		assertEquals("5", text(R.id.tv_time));
		advance(4000);
		assertEquals("1", text(R.id.tv_time));
		advance(2600);
		assertEquals("00:00", text(R.id.tv_time));
		assertNotNull(group(R.id.rl_flowerPanel).findViewById(1080));
		assertEquals(1, group(R.id.drawballtwo).getChildCount());
		assertTrue(group(R.id.drawballtwo).getChildAt(0) instanceof DrawBall);
		// After 180 s one flower has grown, it shows the whisper, and FirstFlower is stored as
		// "true".
		advance(180000);
		assertEquals("1", text(R.id.flowers_num));
		assertEquals(1, group(R.id.rl_allflowers).getChildCount());
		assertTrue(group(R.id.rl_allflowers).getChildAt(0) instanceof DrawFlower);
		assertEquals("bloom", text(R.id.tv_flower_text));
		assertEquals("true", SharedPreferencesUtil.getString(app, "FirstFlower"));
		// the next seed is planted at once
		assertNotNull(group(R.id.rl_flowerPanel).findViewById(1080));
	}

	@Test
	public void shakeKillsTheGrowingFlowerAndCountdownRestarts() {
		// A shake three seconds into the countdown, from 0 to 6, restarts it, and one second later
		// it shows 5 again.
		start();
		advance(3000);
		shake(0);
		shake(6);
		advance(1000);
		assertEquals("5", text(R.id.tv_time));
		advance(6600);
		assertNotNull(group(R.id.rl_flowerPanel).findViewById(1080));
		// This reading goes from 6 back to 0, another change of 6. It removes the seed that has
		// landed and shows tv_alert2.
		shake(0);
		advance(500);
		assertNull(group(R.id.rl_flowerPanel).findViewById(1080));
		assertEquals(View.VISIBLE, plant.findViewById(R.id.tv_alert2).getVisibility());
		// a change over 8 is no shake
		plant.findViewById(R.id.tv_alert2).setVisibility(View.GONE);
		// The reading goes from 0 to 9, a change of 9. That is over 8, so the hidden alert stays
		// gone.
		shake(9);
		assertEquals(View.GONE, plant.findViewById(R.id.tv_alert2).getVisibility());
		// a new seed comes 30 s after the shake
		advance(30000);
		assertNotNull(group(R.id.rl_flowerPanel).findViewById(1080));
	}

	@Test
	public void swipeHarvestsAndSavesTheFlowers() {
		startGrowing();
		// One flower has grown, so back does not leave the screen and instead shows tv_alert1.
		advance(180000);
		plant.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(plant.isFinishing());
		assertEquals(View.VISIBLE, plant.findViewById(R.id.tv_alert1).getVisibility());
		// A 90 px move to the right is the swipe. The 1500 ms after it let the harvest finish,
		// open the pot, and store one flower with a Long time.
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 100);
		advance(1500);
		assertEquals(FlowerpotActivity.class.getName(), started(plant));
		assertTrue(plant.isFinishing());
		List<?> flowers = SharedPreferencesUtil.getArray(app, "FlowersData");
		List<?> times = SharedPreferencesUtil.getArray(app, "FlowersTime");
		assertEquals(1, flowers.size());
		assertEquals(1, times.size());
		assertTrue(times.get(0) instanceof Long);
	}

	@Test
	public void backLeavesWithoutFlowersAndTopbarEndsTheGame() {
		// Before any flower grows, back finishes the screen at once.
		ActivityController<PlantActivity> left = Robolectric.buildActivity(PlantActivity.class).setup();
		plant = left.get();
		plant.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(plant.isFinishing());
		// Destroying the activity stops its countdown, which the unchanged text two seconds later
		// shows.
		left.pause().stop().destroy();
		// the countdown stops with the screen
		String countdown = text(R.id.tv_time);
		advance(2000);
		assertEquals(countdown, text(R.id.tv_time));
		start();
		plant.findViewById(R.id.topbar_right).performClick();
		assertEquals(FlowerpotActivity.class.getName(), started(plant));
		assertEquals(0, SharedPreferencesUtil.getArray(app, "FlowersData").size());
	}

	@Test
	public void idleScreenDimsAndTouchWakesIt() {
		startGrowing();
		// The window's brightness is noted after the seed lands. Thirty idle seconds dim it to
		// 1/255.
		float bright = plant.getWindow().getAttributes().screenBrightness;
		advance(30000);
		assertEquals(1f / 255, plant.getWindow().getAttributes().screenBrightness, 0.0001);
		// Any touch, even an ACTION_UP on its own, brings back the noted brightness.
		touch(MotionEvent.ACTION_UP, 10);
		assertEquals(bright, plant.getWindow().getAttributes().screenBrightness, 0.0001);
	}

	@Test
	public void soundSwitchTogglesThePreference() {
		start();
		// play_flag starts at 0 here. Each tap on the sound button flips it, to 1 and then back to
		// 0.
		plant.findViewById(R.id.ib_playmusic).performClick();
		assertEquals(1, SharedPreferencesUtil.getInt(app, "play_flag"));
		plant.findViewById(R.id.ib_playmusic).performClick();
		assertEquals(0, SharedPreferencesUtil.getInt(app, "play_flag"));
	}
}
