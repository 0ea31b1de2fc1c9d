/*
 * Tests the user page. With a logged-in user it first shows the profile cached in AppDataManager,
 * then the server's copy and the head image. The refresh button fetches again and toasts success
 * or a network error. Other tests cover nobody being logged in, hiding and showing the record
 * rows, and logout. Logout clears the login and resets the flower box version. The last test
 * covers the way back to the flowerpot.
 */
package com.obdero.flower.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;
import com.obdero.flower.activity.show.FlowerpotActivity;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.model.AppDataModel;
import com.obdero.flower.model.FlowerBoxModel;
import com.obdero.flower.model.UserModel;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserInfoActivityTest extends AppTestCase {
	private UserInfoActivity page;

	/**
	 * Reads a TextView of the page under test, so page must be built first.
	 */
	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** A logged-in user whose page the app has cached. */
	private void loggedIn() {
		// The arrays are read by position. In the first test plant_sum shows index 0 ("12"),
		// collect_yester index 1 ("0") and fade_rank index 2 ("5").
		UserModel user = new UserModel();
		user.setUserId("u9");
		user.setNickName("Ann");
		// Points the head image at the test server, so the page's image load can succeed.
		user.setHeadUrl(server.url() + "head/u9");
		user.setPlantData(new String[] { "12", "2", "7" });
		user.setShareData(new String[] { "3", "1", "9" });
		user.setCollectData(new String[] { "4", "0", "8" });
		user.setDiedData(new String[] { "1", "0", "5" });
		AppDataModel appData = AppDataManager.getInstance().getAppData();
		appData.setUser(user);
		appData.setLoginSucceed(true);
		appData.setOpenId("open-9");
	}

	@Test
	public void showsTheCachedUserThenTheServersAndRefreshes() throws Exception {
		loggedIn();
		page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// Checked right after setup, before the server's reply is awaited, so these values come
		// from the cached user.
		assertEquals("Ann", text(R.id.user_name));
		assertEquals("12", text(R.id.plant_sum));
		assertEquals("0", text(R.id.collect_yester));
		assertEquals("5", text(R.id.fade_rank));
		// The server's profile for u9 has another name and a plant sum of "0". Waiting for the
		// name shows the page replaces the cached values.
		waitFor(() -> "Flower user".equals(text(R.id.user_name)));
		assertEquals("0", text(R.id.plant_sum));
		waitFor(() -> ((ImageView) page.findViewById(R.id.user_photo)).getDrawable() != null);
		// The server's shareData is changed before refreshing, proving that the refresh fetches
		// again. The new first value "6" must reach both the view and the cached user.
		server.profiles.get("u9").put("shareData", new JSONArray().put("6").put("2").put("1"));
		page.findViewById(R.id.refresh).performClick();
		waitFor(() -> "6".equals(text(R.id.share_sum)));
		assertEquals(app.getString(R.string.userinfo_refreshed), ShadowToast.getTextOfLatestToast());
		assertEquals("6", AppDataManager.getInstance().getAppData().getUser().getShareData()[0]);
		// Once the server is unreachable, a refresh must end in the HttpWebErr toast.
		serverDown();
		page.findViewById(R.id.refresh).performClick();
		waitFor(() -> app.getString(R.string.HttpWebErr).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withNobodyLoggedInThePageKeepsItsDefaults() throws Exception {
		page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		String name = text(R.id.user_name);
		// The refresh ImageView holds an AnimationDrawable. Once it stops running the load attempt
		// is over, and the unchanged name shows nothing replaced the defaults.
		AnimationDrawable spinner = (AnimationDrawable) ((ImageView) page.findViewById(R.id.refresh)).getDrawable();
		waitFor(() -> !spinner.isRunning());
		assertEquals(name, text(R.id.user_name));
	}

	@Test
	public void recordToggleAndLogout() throws Exception {
		loggedIn();
		// Setting the first box's version to "4" lets the test see logout reset it to "0".
		FlowerBoxModel box = AppDataManager.getInstance().getAppData().getFlowerBoxs().get(0);
		box.setVersion("4");
		page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// The same control is tapped twice. The first tap hides the plant and fade rows, and the
		// second brings the rows back, checked here on the share row.
		page.findViewById(2131361946).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.ll_record_plant).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_record_fade).getVisibility());
		page.findViewById(2131361946).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_record_share).getVisibility());
		page.findViewById(R.id.logout).performClick();
		// Moves the test clock on so the logout panel is shown and the button marked selected.
		advance(400);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_logout).getVisibility());
		assertTrue(page.findViewById(R.id.logout).isSelected());
		page.findViewById(R.id.logout_ok).performClick();
		assertTrue(page.isFinishing());
		AppDataModel appData = AppDataManager.getInstance().getAppData();
		assertFalse(appData.getLoginSucceed());
		// The open id, the login flag and the box version are already cleared when the page
		// finishes. The server's logout of u9 is only awaited afterwards.
		assertEquals("", appData.getOpenId());
		assertEquals("0", box.getVersion());
		waitFor(() -> server.logouts.contains("u9"));
	}

	@Test
	public void flowerpotButtonAndBackReturnToTheFlowerpot() {
		loggedIn();
		page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		page.findViewById(R.id.user_flowerpot).performClick();
		// The flowerpot is started with FLAG_ACTIVITY_CLEAR_TOP, which reuses an instance already
		// in the task rather than stacking a new one.
		Intent pot = shadowOf(page).getNextStartedActivity();
		assertEquals(FlowerpotActivity.class.getName(), pot.getComponent().getClassName());
		assertTrue((pot.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Back is sent straight to onKeyDown and must also start another activity.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(shadowOf(page).getNextStartedActivity());
	}
}
