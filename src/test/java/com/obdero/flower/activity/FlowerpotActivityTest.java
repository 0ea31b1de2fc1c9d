/*
 * Tests the flower pot screen by saving the four preference lists first and then building the
 * activity, so its startup reads them, merges new flowers into the pot, counts and draws them, and
 * sets up sharing. Each call to open replaces the pot field, so text() and every view lookup after
 * it reach the newest screen. Tests that save a userId take the sharing path that needs a user,
 * and the others take the one without. ComConfig.FlowerPotShow is set to true before each test,
 * which lets one test set it to false without affecting the next.
 */
package com.obdero.flower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.ComConfig;
import com.obdero.flower.R;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.obdero.flower.view.PopuWindowAll;
import com.obdero.flower.view.PopuWindowOne;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class FlowerpotActivityTest extends AppTestCase {
	/**
	 * One day is 86,400,000 ms. The long suffix makes the ages computed from it, such as now - 8 *
	 * DAY, use long arithmetic alongside System.currentTimeMillis().
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private FlowerpotActivity pot;

	/** Saves the flowers in the pot and the ones waiting to be added, then opens the pot. */
	private ActivityController<FlowerpotActivity> open(List<Integer> last, List<Long> lastTimes, List<Integer> added,
			List<Long> addedTimes) {
		// Each data list is paired by position with its time list, and every test passes lists of
		// equal length. Saving happens before setup so that the activity's create step sees them.
		SharedPreferencesUtil.saveArray(app, "LastFlowersData", last);
		SharedPreferencesUtil.saveArray(app, "LastFlowersTime", lastTimes);
		SharedPreferencesUtil.saveArray(app, "FlowersData", added);
		SharedPreferencesUtil.saveArray(app, "FlowersTime", addedTimes);
		// setup() takes the activity through create, start and resume. A second open in the same
		// test builds a new activity on the same preferences.
		ActivityController<FlowerpotActivity> controller = Robolectric.buildActivity(FlowerpotActivity.class).setup();
		pot = controller.get();
		return controller;
	}

	private String text(int id) {
		return ((TextView) pot.findViewById(id)).getText().toString();
	}

	@Test
	public void newFlowersAreMergedCountedAndDrawn() {
		SharedPreferencesUtil.saveString(app, "flowerContent", "roses\nare red");
		long now = System.currentTimeMillis();
		// The pot holds 3 and 7, aged eight days and one day, and 4 and 5 are added now. The merge
		// appends them to give [3, 7, 4, 5] and clears FlowersData. Out of four flowers the counts
		// expect 3 in tv_num and 1 in tv_diecount, and only the first flower is far older than a
		// day.
		open(Arrays.asList(3, 7), Arrays.asList(now - 8 * DAY, now - DAY), Arrays.asList(4, 5), Arrays.asList(now, now));
		assertEquals(Arrays.asList(3, 7, 4, 5), SharedPreferencesUtil.getArray(app, "LastFlowersData"));
		assertEquals(0, SharedPreferencesUtil.getArray(app, "FlowersData").size());
		assertEquals("3", text(R.id.tv_num));
		assertEquals("1", text(R.id.tv_diecount));
		assertNotNull(((ImageView) pot.findViewById(R.id.drawflowerpots)).getDrawable());
		assertEquals("roses\nare red", text(R.id.tv_content));
		// Four seconds of frames let the content text finish fading in to full alpha.
		advance(4000);
		assertEquals(1f, pot.findViewById(R.id.tv_content).getAlpha(), 0.01);
		// the share panel opens by itself on the first visit only
		assertEquals(View.VISIBLE, pot.findViewById(R.id.share).getVisibility());
		// The preferences left by the first open remain, so this open counts as a later visit and
		// the panel is not opened automatically.
		open(Arrays.asList(3), Arrays.asList(now), Arrays.<Integer>asList(), Arrays.<Long>asList());
		assertEquals(View.INVISIBLE, pot.findViewById(R.id.share).getVisibility());
	}

	@Test
	public void flowersOlderThanThePotAreNotMerged() {
		long now = System.currentTimeMillis();
		// The flower waiting to be added is 1000 ms older than the pot's flower. It is refused
		// with the time error toast, and both lists keep their saved contents.
		open(Arrays.asList(3), Arrays.asList(now), Arrays.asList(4), Arrays.asList(now - 1000));
		assertEquals(app.getString(R.string.Flowerpot_Time_Err), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(3), SharedPreferencesUtil.getArray(app, "LastFlowersData"));
		assertEquals(Arrays.asList(4), SharedPreferencesUtil.getArray(app, "FlowersData"));
	}

	@Test
	public void tapOnThePotPlaysMusicAndTipsShow() throws Exception {
		long now = System.currentTimeMillis();
		open(Arrays.asList(1), Arrays.asList(now), Arrays.<Integer>asList(), Arrays.<Long>asList());
		// mPlayer is private, so it is read through reflection. The 600 ms media info set in
		// AppTestCase lets the shadow player prepare, after which the first tap starts playback
		// and the second tap stops it.
		Field player = FlowerpotActivity.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		pot.findViewById(R.id.drawflowerpots).performClick();
		assertTrue(((MediaPlayer) player.get(pot)).isPlaying());
		pot.findViewById(R.id.drawflowerpots).performClick();
		assertFalse(((MediaPlayer) player.get(pot)).isPlaying());
		pot.findViewById(R.id.rl_dead_flowers).performClick();
		assertEquals(app.getString(R.string.PlantDeadTip), ShadowToast.getTextOfLatestToast());
		pot.findViewById(R.id.ll_own_flowers).performClick();
		assertEquals(app.getString(R.string.PlantOwnedTip), ShadowToast.getTextOfLatestToast());
		pot.findViewById(R.id.backbtn).performClick();
		assertTrue(pot.isFinishing());
	}

	@Test
	public void shareButtonRegistersWithoutAUserAndTogglesThePanel() {
		long now = System.currentTimeMillis();
		open(Arrays.asList(1), Arrays.asList(now), Arrays.<Integer>asList(), Arrays.<Long>asList());
		// This visit is the first one, so the panel starts visible and the tap hides it. With no
		// userId saved, the tap also sends the registration broadcast.
		pot.findViewById(R.id.sharebtn).performClick();
		assertEquals(View.INVISIBLE, pot.findViewById(R.id.share).getVisibility());
		// The newest broadcast is the last entry in the list, because other broadcasts may have
		// been sent earlier.
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		Intent registered = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com.obdero.flower.MainActivity.UpdateToServerBroadCastReceiver", registered.getAction());
		assertNotNull(registered.getStringExtra("XiaoMiId"));
		pot.findViewById(R.id.sharebtn).performClick();
		assertEquals(View.VISIBLE, pot.findViewById(R.id.share).getVisibility());
		// sharing needs the user id
		pot.findViewById(R.id.btnshareone).performClick();
		// No userId has been saved in this test, so sharing one flower gives the share error toast
		// instead of a popup.
		assertEquals(app.getString(R.string.ShareErrTip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharingNeedsFlowers() {
		// Saving a user lets the user check pass, so an empty pot leads to the no-flowers toast.
		SharedPreferencesUtil.saveString(app, "userId", "u1");
		open(Arrays.<Integer>asList(), Arrays.<Long>asList(), Arrays.<Integer>asList(), Arrays.<Long>asList());
		pot.findViewById(R.id.btnshareall).performClick();
		assertEquals(app.getString(R.string.ShareErrNoFlowersTip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharePopupsOpenAndAShareClearsThePotOnResume() {
		SharedPreferencesUtil.saveString(app, "userId", "u1");
		long now = System.currentTimeMillis();
		ActivityController<FlowerpotActivity> controller = open(Arrays.asList(1), Arrays.asList(now),
				Arrays.<Integer>asList(), Arrays.<Long>asList());
		// Each share button adds its popup as a child view of the father layout. The loop accepts
		// the popup at any child position.
		pot.findViewById(R.id.btnshareone).performClick();
		pot.findViewById(R.id.btnshareall).performClick();
		boolean one = false, all = false;
		android.view.ViewGroup father = (android.view.ViewGroup) pot.findViewById(R.id.father);
		for (int i = 0; i < father.getChildCount(); i++) {
			one |= father.getChildAt(i) instanceof PopuWindowOne;
			all |= father.getChildAt(i) instanceof PopuWindowAll;
		}
		assertTrue(one && all);
		// Once the flag is false, resuming empties the pot in the view and in the saved list.
		ComConfig.FlowerPotShow = false;
		controller.pause().resume();
		assertEquals("0", text(R.id.tv_num));
		assertEquals(0, SharedPreferencesUtil.getArray(app, "LastFlowersData").size());
	}
}
