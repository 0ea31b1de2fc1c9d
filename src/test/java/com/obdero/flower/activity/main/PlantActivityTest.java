/*
 * Robolectric tests for the flower-growing game. The start helper builds PlantActivity either
 * bare, so it falls back to its default flower list, or with a map under EXTRA_DATA holding flag
 * true and the picked flowers. This is the same shape that SecretGardenActivity sends. Each test
 * then drives time, accelerometer readings, touches, back presses and screen on/off broadcasts. It
 * checks the countdown, the growing view found by FLOWER_VIEW_ID, the planted counter, the rows
 * saved through FlowerDao and what the fake server received. Several tests read package-visible
 * fields directly, and one writes a private field by reflection.
 */
package com.obdero.flower.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;
import com.obdero.flower.activity.show.FlowerpotActivity;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.dao.FlowerDao;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.model.FlowerModel;
import com.obdero.flower.model.UserModel;
import com.obdero.flower.util.ConfigManager;
import com.obdero.flower.util.DisplayUtil;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.obdero.flower.view.DrawFlower;
import com.obdero.flower.view.FlowerGrowup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlantActivityTest extends AppTestCase {
	private PlantActivity plant;

	/**
	 * Builds a minimal flower with only id, head and grow time set. In these tests growUpTime 1
	 * yields one finished flower about a minute into growth.
	 */
	private static FlowerModel flower(long id, String head, int growUpTime) {
		FlowerModel flower = new FlowerModel();
		flower.setId(id);
		flower.setHead(head);
		flower.setGrowUpTime(growUpTime);
		return flower;
	}

	/** Opens the game with the flowers picked in the secret garden. */
	private PlantActivity start(FlowerModel... picked) {
		// When no flowers are passed, the intent carries no extra, so the activity builds its
		// default list.
		Intent intent = new Intent(app, PlantActivity.class);
		if (picked.length > 0) {
			// A HashMap is used because the extra is put as a Serializable value, which
			// PlantActivity reads back as flag and flowerList.
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("flag", true);
			data.put("flowerList", new ArrayList<FlowerModel>(java.util.Arrays.asList(picked)));
			intent.putExtra(BaseActivity.EXTRA_DATA, data);
		}
		plant = Robolectric.buildActivity(PlantActivity.class, intent).setup().visible().get();
		return plant;
	}

	private View growing() {
		// The growing flower is the flowerPanel child with the fixed id; null means nothing is
		// growing.
		return plant.flowerPanel.findViewById(PlantActivity.FLOWER_VIEW_ID);
	}

	/** Lets the countdown run out and the first seed land. */
	private void startGrowing() {
		// 7.5 seconds covers the start countdown (showing 5 after one second) and the landing of
		// the first seed, after which a FlowerGrowup must be in place.
		advance(7500);
		assertTrue(growing() instanceof FlowerGrowup);
	}

	private void shake(float x) {
		// Delivers one accelerometer reading, with only the x value set and stamped with the
		// current elapsed time, straight to the activity's sensor callback.
		plant.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[] { x, 0, 0 }).build());
	}

	private void touch(View target, int action, float x, float y) {
		// A null target sends the event to the activity's own onTouchEvent; otherwise it goes to
		// the onTouch listener for that view.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		if (target == null) {
			plant.onTouchEvent(event);
		} else {
			plant.onTouch(target, event);
		}
	}

	@Test
	public void defaultFlowersWithTheUnlockedOnesOrThePickedOnes() throws Exception {
		// With two unlocked flowers fetched, the default list is 26 long. It starts with head 0
		// and grow time 3, has id 2 (head 9, time 1) second, and has id 30 last.
		server.unlocked.add(new JSONObject().put("id", 2).put("head", "9").put("growUpTime", 1));
		server.unlocked.add(new JSONObject().put("id", 30).put("head", "4").put("growUpTime", 2));
		// init starts the fetch. The game is only opened once the unlocked list is non-null,
		// because the list is built when the activity starts.
		ApiClient.getInstance().init();
		waitFor(() -> ApiClient.getInstance().getUnlockedFlowers() != null);
		start();
		assertEquals(26, plant.flowerList.size());
		assertEquals("0", plant.flowerList.get(0).getHead());
		assertEquals(Integer.valueOf(3), plant.flowerList.get(0).getGrowUpTime());
		assertEquals("9", plant.flowerList.get(1).getHead());
		assertEquals(Integer.valueOf(1), plant.flowerList.get(1).getGrowUpTime());
		assertEquals(Long.valueOf(30), plant.flowerList.get(25).getId());
		// Picked flowers replace the list entirely, in the order given.
		start(flower(40, "5", 1), flower(41, "6", 1));
		assertEquals(2, plant.flowerList.size());
		assertEquals(Long.valueOf(41), plant.flowerList.get(1).getId());
	}

	@Test
	public void flowersArePickedWithoutRepeats() {
		start(flower(1, "1", 1), flower(2, "2", 1), flower(3, "3", 1));
		Set<Integer> picked = new HashSet<Integer>();
		for (int i = 0; i < 3; i++) {
			// Three picks among three flowers must give three different indexes.
			plant.pickRandomFlower();
			picked.add(plant.currentFlowerIndex);
		}
		assertEquals(3, picked.size());
	}

	@Test
	public void aGrownFlowerIsCountedSavedAndWhispers() throws Exception {
		// With a single whisper, it must be the text shown after the first flower grows.
		// ConfigManager stores the texts in preferences as flowerTexts, which the test waits for.
		server.whispers.clear();
		server.whispers.add("hello sun");
		ConfigManager.getInstance().refresh(app);
		waitFor(() -> SharedPreferencesUtil.getString(app, "flowerTexts") != null);
		start(flower(7, "5", 1));
		advance(1000);
		assertEquals("5", ((TextView) plant.findViewById(R.id.tv_time)).getText().toString());
		// The clock view must show the current time as two digits, a colon and two digits.
		assertTrue(((TextView) plant.findViewById(R.id.tv_curtime)).getText().toString().matches("\\d\\d:\\d\\d"));
		startGrowing();
		// With growUpTime 1, the count is still 0 at 58 seconds into growth and becomes 1 one
		// second later.
		advance(58000);
		assertEquals("0", plant.flowersNumText.getText().toString());
		advance(1000);
		assertEquals("1", plant.flowersNumText.getText().toString());
		assertEquals(1, plant.plantedFlowerViews.size());
		assertTrue(plant.allFlowersLayout.getChildAt(0) instanceof DrawFlower);
		// planted on the hill's top, not behind the hill
		assertTrue(plant.hillView.getTop() > 0);
		// The factory's baseline is the hill's top converted from pixels to dp.
		assertEquals(DisplayUtil.px2dip(app, plant.hillView.getTop()), plant.flowerViewFactory.getBaseLine());
		assertEquals("hello sun", plant.flowerTextView.getText().toString());
		// The grown flower is saved once, as flower id 7, not yet uploaded (isupload 0), in the
		// box whose id getFlowerBoxId(2) returns.
		List<FlowerModel> saved = FlowerDao.getInstance().queryAll();
		assertEquals(1, saved.size());
		assertEquals("7", saved.get(0).getFlowerId());
		assertEquals(Integer.valueOf(0), saved.get(0).getIsupload());
		assertEquals(AppDataManager.getInstance().getAppData().getFlowerBoxId(2), saved.get(0).getBoxId());
		// Half a second later a new flower must already be growing.
		advance(500);
		assertNotNull(growing());
	}

	@Test
	public void shakesEndTheGrowingFlowerOrRestartTheCountdown() {
		start(flower(7, "5", 1));
		// Three seconds into the countdown, a reading of 0 followed by 6 sets secondCount back to
		// 5.
		advance(3000);
		shake(0);
		shake(6);
		assertEquals(5, plant.secondCount);
		startGrowing();
		// A shake during growth removes the growing view within half a second and shows
		// alertText2.
		shake(0);
		advance(500);
		assertNull(growing());
		assertEquals(View.VISIBLE, plant.alertText2.getVisibility());
		// The alert is hidden by hand so the next check shows that shake(9), with nothing growing,
		// does not bring it back. 30 seconds later growth has started again.
		plant.alertText2.setVisibility(View.GONE);
		shake(9);
		assertEquals(View.GONE, plant.alertText2.getVisibility());
		advance(30000);
		assertNotNull(growing());
	}

	@Test
	public void soundSwitchBackAndTopbar() {
		start(flower(7, "5", 1));
		// Each click of playMusicButton flips the stored sound switch, which starts out on.
		plant.playMusicButton.performClick();
		assertFalse(AppDataManager.getInstance().getAppData().getSoundSwitch());
		plant.playMusicButton.performClick();
		assertTrue(AppDataManager.getInstance().getAppData().getSoundSwitch());
		// Back finishes the game here. In a new game, the top-right button opens the flowerpot and
		// also finishes the game.
		plant.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(plant.isFinishing());
		start(flower(7, "5", 1));
		plant.findViewById(R.id.topbar_right).performClick();
		assertEquals(FlowerpotActivity.class.getName(), started(plant));
		assertTrue(plant.isFinishing());
	}

	@Test
	public void idleScreenDimsAndATouchWakesIt() {
		start(flower(7, "5", 3));
		// After 30 idle seconds of growth, the window brightness drops to 1/255 (about 0.0039). An
		// ACTION_UP on the activity restores the brightness read before growth.
		float bright = plant.getWindow().getAttributes().screenBrightness;
		startGrowing();
		advance(30000);
		assertEquals(1f / 255, plant.getWindow().getAttributes().screenBrightness, 0.0001);
		touch(null, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(bright, plant.getWindow().getAttributes().screenBrightness, 0.0001);
	}

	@Test
	public void aSwipeFinishesSendsTheFlowersAndOpensTheFlowerpot() throws Exception {
		// A user object and id u3 let the finished session reach the server, which then records
		// plantData for u3.
		AppDataManager.getInstance().getAppData().setUser(new UserModel());
		AppDataManager.getInstance().getAppData().setUserId("u3");
		start(flower(7, "5", 1));
		startGrowing();
		// 61 seconds into growth one flower is done. Back then no longer finishes the game and
		// shows tv_alert1 instead.
		advance(61000);
		plant.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(plant.isFinishing());
		assertEquals(View.VISIBLE, plant.findViewById(R.id.tv_alert1).getVisibility());
		// The counter is set to 101 before a rightward drag from x 10 to 100. The drag shows a
		// dialog, and 1.5 seconds later the flowerpot has started and the dialog is closed.
		plant.flowersNumText.setText("101");
		touch(null, MotionEvent.ACTION_DOWN, 10, 300);
		touch(null, MotionEvent.ACTION_MOVE, 100, 300);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		advance(1500);
		assertEquals(FlowerpotActivity.class.getName(), started(plant));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The upload carries flower id 7 with a cutTime. Once the DAO reports no pending flowers,
		// the u3 profile's plantData starts with 1.
		waitFor(() -> server.flowers.size() > 0);
		assertEquals("7", server.flowers.get(0).getString("id"));
		assertTrue(server.flowers.get(0).has("cutTime"));
		waitFor(() -> FlowerDao.getInstance().getPendingFlowers().isEmpty());
		assertEquals("1", server.profiles.get("u3").getJSONArray("plantData").getString(0));
	}

	@Test
	public void screenOffStopsGrowthAndScreenOnAddsTheMissedFlowers() throws Exception {
		start(flower(7, "5", 1));
		startGrowing();
		// While the screen is off, the time text must stay frozen across 5 seconds.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		advance(100);
		String time = plant.timeText.getText().toString();
		advance(5000);
		assertEquals(time, plant.timeText.getText().toString());
		// ten minutes pass with the screen off; each flower takes three times its time meanwhile
		Field off = PlantActivity.class.getDeclaredField("screenOffTime");
		// The field is private, so reflection moves the recorded screen-off moment ten minutes
		// back. Screen on then adds 3 flowers for growUpTime 1, both counted and saved.
		off.setAccessible(true);
		off.setLong(plant, off.getLong(plant) - 10 * 60 * 1000);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		advance(100);
		assertEquals("3", plant.flowersNumText.getText().toString());
		assertEquals(3, FlowerDao.getInstance().queryAll().size());
		// Two seconds after screen on, the time text has changed again.
		advance(2000);
		assertTrue(!time.equals(plant.timeText.getText().toString()));
	}

	@Test
	public void theSunIsDraggedAndDroppedAway() {
		start(flower(7, "5", 1));
		View sun = plant.findViewById(R.id.iv_sunshine);
		// The sun starts away from the left edge of the screen.
		advance(100);
		int[] home = new int[2];
		sun.getLocationOnScreen(home);
		assertTrue(home[0] > 0);
		touch(sun, MotionEvent.ACTION_DOWN, 5, 5);
		// onLongClick returns false here, so a long click does not consume the event.
		assertFalse(plant.onLongClick(sun));
		advance(250);
		MotionEvent move = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 200, 300, 0);
		// Sets the move's location to x 200, y 300; the next drop at y 300 then sends the sun back
		// to its home spot within 400 ms.
		move.setLocation(200, 300);
		plant.onTouch(sun, move);
		plant.onTouch(sun, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, 300, 0));
		advance(400);
		assertEquals(View.VISIBLE, sun.getVisibility());
		int[] back = new int[2];
		sun.getLocationOnScreen(back);
		assertArrayEquals(home, back);
		// After a long click, dragging the sun to y 50 and releasing hides it at once.
		plant.onLongClick(sun);
		plant.onTouch(sun, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 200, 50, 0));
		plant.onTouch(sun, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, 50, 0));
		assertEquals(View.GONE, sun.getVisibility());
	}
}
