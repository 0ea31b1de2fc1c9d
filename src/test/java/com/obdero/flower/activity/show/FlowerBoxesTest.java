/*
 * Robolectric tests for FlowerpotActivity, the screen that shows flower boxes. Flowers are put
 * straight into FlowerDao as rows waiting for upload; the activity is then opened through open,
 * which lets 50 ms pass. The tests check several behaviours. Pending rows are gathered into the
 * box from getFlowerBoxId(2). The box list panel holds up to six boxes. Renaming goes through the
 * server. The confirm button closes panels in a fixed order. Sharing has a size limit, the boxes
 * are rebuilt on resume, and a login step comes before the user page.
 */
package com.obdero.flower.activity.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;
import com.obdero.flower.activity.user.LoginDialogActivity;
import com.obdero.flower.activity.user.UserInfoActivity;
import com.obdero.flower.dao.FlowerDao;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.media.SoundEffects;
import com.obdero.flower.model.AppDataModel;
import com.obdero.flower.model.FlowerBoxModel;
import com.obdero.flower.model.FlowerModel;
import com.obdero.flower.model.UserModel;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.obdero.flower.view.ShareAllView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class FlowerBoxesTest extends AppTestCase {
	private FlowerpotActivity pot;

	private ActivityController<FlowerpotActivity> open() {
		ActivityController<FlowerpotActivity> controller = Robolectric.buildActivity(FlowerpotActivity.class).setup().visible();
		pot = controller.get();
		advance(50);
		return controller;
	}

	/** Stores flowers waiting for upload in the box with the id. */
	private void plant(int count, String boxId) {
		for (int i = 0; i < count; i++) {
			FlowerModel flower = new FlowerModel();
			flower.setFlowerId("" + (i + 1));
			flower.setHead("" + i);
			flower.setIsupload(0);
			flower.setAddTime(System.currentTimeMillis());
			flower.setBoxId(boxId);
			FlowerDao.getInstance().insert(flower);
		}
	}

	private AppDataModel appData() {
		return AppDataManager.getInstance().getAppData();
	}

	private void click(int id) {
		pot.findViewById(id).performClick();
	}

	@Test
	public void pendingFlowersGoIntoTheDefaultBoxAndAreDrawn() {
		// Two box-less rows and one in an unknown box must all end up in the default box. That
		// gives three flowers, a drawn pot image, the default name and the saved content text,
		// which is fully opaque after 4 seconds.
		SharedPreferencesUtil.saveString(app, "flowerContent", "for you");
		plant(2, null);
		plant(1, "elsewhere");
		open();
		String defaultBox = appData().getFlowerBoxId(2);
		assertEquals(3, FlowerDao.getInstance().queryByBox(defaultBox).size());
		assertEquals(3, pot.flowerBoxController.getCurBox().getFlowerModels().size());
		assertNotNull(((ImageView) pot.findViewById(R.id.drawflowerpots)).getDrawable());
		assertEquals(app.getString(R.string.flowerbox_default), ((EditText) pot.findViewById(R.id.et_curboxname)).getText().toString());
		assertEquals("for you", ((TextView) pot.findViewById(R.id.tv_content)).getText().toString());
		advance(4000);
		assertEquals(1f, pot.findViewById(R.id.tv_content).getAlpha(), 0.01);
	}

	@Test
	public void boxListOpensAddsBoxesUntilFullAndCloses() {
		open();
		// Opening the list swaps the left buttons for the box panel, whose animator is still
		// running 400 ms later. Adding a box stops the animator.
		click(R.id.ib_openboxlist);
		assertEquals(View.VISIBLE, pot.findViewById(R.id.ll_flowerboxs).getVisibility());
		assertEquals(View.GONE, pot.findViewById(R.id.ll_btnleft).getVisibility());
		advance(400);
		assertTrue(pot.panelAnimator.isRunning());
		click(R.id.ib_addbox);
		assertFalse(pot.panelAnimator.isRunning());
		// After the first add, the stored last type is 3, the selected box is at index 1, and its
		// type reads 2.
		assertEquals(Integer.valueOf(3), appData().getLastFbmType());
		assertEquals("2", pot.flowerBoxController.getCurBox().getType());
		assertEquals(1, pot.flowerBoxController.getCurIndex());
		// Starting from two boxes, four of these adds succeed, taking the counter from 3 to 7, and
		// the fifth is refused.
		for (int i = 0; i < 5; i++) {
			click(R.id.ib_addbox);
		}
		// the list holds six boxes; the failed add keeps the counter
		assertEquals(6, appData().getFlowerBoxs().size());
		assertEquals(Integer.valueOf(7), appData().getLastFbmType());
		// Closing the list restores the left buttons once 400 ms have passed.
		click(R.id.ib_closeboxlist);
		advance(400);
		assertEquals(View.GONE, pot.findViewById(R.id.ll_flowerboxs).getVisibility());
		assertEquals(View.VISIBLE, pot.findViewById(R.id.ll_btnleft).getVisibility());
	}

	@Test
	public void renamingGoesThroughTheServer() throws Exception {
		open();
		FlowerBoxModel box = pot.flowerBoxController.getCurBox();
		// Tapping the name field starts editing. After confirm, once the box version reads 1, the
		// local and server names are both Roses and the underline is hidden.
		click(R.id.et_curboxname);
		((EditText) pot.findViewById(R.id.et_curboxname)).setText("Roses");
		click(R.id.ib_boxnameconfirm);
		waitFor(() -> "1".equals(box.getVersion()));
		assertEquals("Roses", box.getName());
		assertEquals("Roses", server.boxes.get(box.getId()).getString("name"));
		assertEquals(View.GONE, pot.findViewById(R.id.iv_belowline).getVisibility());
		// With the server down, a second rename shows the network error toast and the field
		// reverts to Roses.
		serverDown();
		((EditText) pot.findViewById(R.id.et_curboxname)).setText("Tulips");
		click(R.id.ib_boxnameconfirm);
		waitFor(() -> app.getString(R.string.HttpWebErr).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Roses", ((EditText) pot.findViewById(R.id.et_curboxname)).getText().toString());
	}

	@Test
	public void anUnchangedNameClosesTheListThenTheShareThenPlays() throws Exception {
		open();
		// Confirm acts on what is open. With the list open it closes the list, with the share
		// panel open it hides the panel, and with nothing open it starts the sound player.
		click(R.id.ib_openboxlist);
		click(R.id.ib_boxnameconfirm);
		advance(400);
		assertEquals(View.GONE, pot.findViewById(R.id.ll_flowerboxs).getVisibility());
		click(R.id.ib_share);
		assertEquals(View.VISIBLE, pot.findViewById(R.id.share).getVisibility());
		click(R.id.ib_boxnameconfirm);
		assertEquals(View.INVISIBLE, pot.findViewById(R.id.share).getVisibility());
		// The player sits in a private field of a private SoundEffects field, so both are read by
		// reflection.
		Field effects = FlowerpotActivity.class.getDeclaredField("_soundEffects");
		effects.setAccessible(true);
		Field player = SoundEffects.class.getDeclaredField("player");
		player.setAccessible(true);
		assertFalse(((MediaPlayer) player.get(effects.get(pot))).isPlaying());
		click(R.id.ib_boxnameconfirm);
		assertTrue(((MediaPlayer) player.get(effects.get(pot))).isPlaying());
		// no tap renamed the box
		assertFalse(MobclickAgent.events.contains("2BoxNameChange"));
	}

	@Test
	public void boxesAreRebuiltOnResumeTipsAndClose() {
		ActivityController<FlowerpotActivity> controller = open();
		// Rows added after opening appear only once pause and resume rebuild the boxes.
		assertEquals(0, pot.flowerBoxController.getCurBox().getFlowerModels().size());
		plant(2, appData().getFlowerBoxId(2));
		controller.pause().resume();
		assertEquals(2, pot.flowerBoxController.getCurBox().getFlowerModels().size());
		click(R.id.ib_deadtip);
		assertEquals(app.getString(R.string.PlantDeadTip), ShadowToast.getTextOfLatestToast());
		click(R.id.ib_ownedplanttip);
		assertEquals(app.getString(R.string.PlantOwnedTip), ShadowToast.getTextOfLatestToast());
		click(R.id.ib_close);
		assertTrue(pot.isFinishing());
	}

	@Test
	public void shareToggleRefusesBigBoxesAndAsksForAUserId() {
		// 1315 rows make the share toggle show the out-of-max toast and stay hidden. With one
		// removed (1314), it opens and broadcasts the update-to-server action.
		plant(1315, null);
		open();
		click(R.id.ib_share);
		assertEquals(app.getString(R.string.Share_OutofMax_alert_txt), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, pot.findViewById(R.id.share).getVisibility());
		pot.flowerBoxController.getCurBox().getFlowerModels().remove(0);
		click(R.id.ib_share);
		assertEquals(View.VISIBLE, pot.findViewById(R.id.share).getVisibility());
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals("com.obdero.flower.MainActivity.UpdateToServerBroadCastReceiver", broadcasts.get(broadcasts.size() - 1).getAction());
		// No user id is set, so sharing one box fails; any one of the listed connection or network
		// messages passes.
		click(R.id.btnshareone);
		String message = ShadowToast.getTextOfLatestToast();
		boolean known = false;
		for (int id : new int[] { R.string.NotConnect3, R.string.NotConnect4, R.string.NotConnect5, R.string.HttpWebErr,
				R.string.com_network_err }) {
			known |= app.getString(id).equals(message);
		}
		assertTrue(message, known);
	}

	@Test
	public void shareViewsShareTheBoxAndBackClosesThemFirst() throws Exception {
		// With user u5 set, sharing one box must reach the share service and request a short URL
		// containing the box id.
		appData().setUser(new UserModel());
		appData().setUserId("u5");
		plant(2, null);
		open();
		click(R.id.btnshareone);
		assertNotNull(pot.shareOneView);
		advance(600);
		pot.shareOneView.findViewById(R.id.bnsharone_qq).performClick();
		List<String> shares = UMServiceFactory.getUMSocialService("com.umeng.share").shares;
		waitFor(() -> !shares.isEmpty());
		String boxId = pot.flowerBoxController.getCurBox().getId();
		assertTrue(server.shortUrls.values().toString().contains("&boxId=" + boxId));
		// Back closes the single-share view. Share-all then opens its settings with request code
		// 1, and the returned count 3 and text hi end up in the team share URL.
		pot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(R.id.btnshareall);
		ShareAllView all = pot.shareAllView;
		advance(600);
		all.findViewById(R.id.btn_sharesetting).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(pot).getNextStartedActivityForResult();
		assertEquals(ShareSettingDialogActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(1, settings.requestCode);
		shadowOf(pot).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("set_num", 3).putExtra("write", "hi"));
		all.findViewById(R.id.btnWeibo).performClick();
		waitFor(() -> shares.size() == 2);
		assertTrue(server.shortUrls.values().contains(server.url() + "share/team?userId=u5&boxId=" + boxId + "&num=3&write=hi"));
		// Back with share-all showing is consumed without finishing and hides the view after 600
		// ms. The next back finishes the activity.
		assertEquals(View.VISIBLE, all.getVisibility());
		assertTrue(pot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(pot.isFinishing());
		advance(600);
		assertEquals(View.GONE, all.getVisibility());
		assertTrue(pot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(pot.isFinishing());
	}

	@Test
	public void updateOpensTheUserPageAfterLoggingIn() {
		open();
		// Without login, update starts LoginDialogActivity for a result, and a successful result
		// opens the user page and leaves a shared bitmap. Once loginSucceed is set, update starts
		// the user page again.
		click(R.id.ib_update);
		ShadowActivity.IntentForResult login = shadowOf(pot).getNextStartedActivityForResult();
		assertEquals(LoginDialogActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(LoginDialogActivity.class.getName(), started(pot));
		shadowOf(pot).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("loginStatue", true));
		assertEquals(UserInfoActivity.class.getName(), started(pot));
		assertNotNull(FlowerpotActivity.getSharedBitmap());
		appData().setLoginSucceed(true);
		click(R.id.ib_update);
		assertEquals(UserInfoActivity.class.getName(), started(pot));
	}
}
