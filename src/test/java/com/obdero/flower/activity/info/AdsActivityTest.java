/*
 * Tests the ads and notification lists. Each list is a PullRefreshListView whose second child
 * loads the next page and whose pull from the top reloads the first page. The first page is cached
 * in AppDataModel and shown at once on later opens. Lists are not requested while there is no
 * active network. Tapping an ad needs a login, given through LoginDialogActivity for a result,
 * before its page opens in WebViewActivity.
 */
package com.obdero.flower.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;
import com.obdero.flower.activity.common.WebViewActivity;
import com.obdero.flower.activity.user.LoginDialogActivity;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.model.AppDataModel;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.uit.pullrefresh.base.impl.PullRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AdsActivityTest extends AppTestCase {
	private ListView list(Activity activity, int id) {
		// The pull view wraps the real ListView, which holds the adapter.
		return ((PullRefreshListView) activity.findViewById(id)).getContentView();
	}

	private String title(ListView list, int position) {
		// Building a row straight from the adapter reads its title without any layout pass.
		View item = list.getAdapter().getView(position, null, list);
		return ((TextView) item.findViewById(R.id.title)).getText().toString();
	}

	private void addItems(String type, int count) throws Exception {
		// Clearing the type first lets each test set the exact item count. Item 1 links to "ad-1",
		// which has no scheme, and the others link to http pages.
		server.infos.remove(type);
		for (int i = 1; i <= count; i++) {
			server.addInfo(type, "" + i, "item " + i, "text " + i, i == 1 ? "ad-1" : "http://ads.example/" + i);
		}
	}

	@Test
	public void theCachedPageShowsAtOnce() {
		// With the server down, only the cached JSON can fill the list. It is set before creation,
		// and 500 ms lets it bind.
		serverDown();
		AppDataManager.getInstance().getAppData()
				.setTempAdsItemsData("{\"items\":[{\"id\":\"9\",\"title\":\"cached\"}],\"currentPage\":\"1\",\"pageCount\":\"1\"}");
		AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
		advance(500);
		assertEquals(1, list(ads, R.id.ll_ads).getAdapter().getCount());
		assertEquals("cached", title(list(ads, R.id.ll_ads), 0));
	}

	/** Pulls the list down from its top as a finger does: 300 px in 60 small moves. */
	private static void pull(View list) {
		// The finger goes down at y 20, makes 60 moves of 5 px from 25 to 320, and lifts at 320.
		// All events share one time.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int y = 25; y <= 320; y += 5) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 320, 0));
	}

	@Test
	public void serverPagesWithMoreAndRefresh() throws Exception {
		// Seven items with a page size of 5: the first page shows 5, the first more tap shows 7,
		// and the second more tap finds nothing more.
		addItems("1", 7);
		AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
		ListView list = list(ads, R.id.ll_ads);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals("item 1", title(list, 0));
		assertTrue(server.requests.contains("/info/list?type=1&pageSize=5&pageNo=1"));
		// Loading the first page also stores it as the cached list text.
		assertTrue(AppDataManager.getInstance().getAppData().getTempAdsItemsData().contains("item 5"));
		View more = ((ViewGroup) ads.findViewById(R.id.ll_ads)).getChildAt(1);
		// The second child of the pull view acts as the more button.
		more.performClick();
		waitFor(() -> list.getAdapter().getCount() == 7);
		more.performClick();
		assertEquals(app.getString(R.string.alert_nomore_txt), ShadowToast.getTextOfLatestToast());
		// addInfo appends "newest" as index 7, and moving it to index 0 makes the refreshed first
		// page start with it while keeping 5 rows.
		server.addInfo("1", "0", "newest", "", "http://ads.example/0");
		server.infos.get("1").add(0, server.infos.get("1").remove(7));
		pull(ads.findViewById(R.id.ll_ads));
		waitFor(() -> title(list, 0).equals("newest"));
		assertEquals(5, list.getAdapter().getCount());
		ads.findViewById(R.id.backbtn).performClick();
		assertTrue(ads.isFinishing());
	}

	@Test
	public void withoutNetworkNothingIsAskedUntilItIsBack() throws Exception {
		addItems("1", 2);
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network, both opening the screen and tapping more give the NotConnect4
		// toast, and no request reaches the server.
		shadowOf(manager).setActiveNetworkInfo(null);
		int before = server.requests.size();
		AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
		assertEquals(app.getString(R.string.NotConnect4), ShadowToast.getTextOfLatestToast());
		// Resetting the toasts makes the next check see a toast from the more tap and not the old
		// one.
		ShadowToast.reset();
		((ViewGroup) ads.findViewById(R.id.ll_ads)).getChildAt(1).performClick();
		assertEquals(app.getString(R.string.NotConnect4), ShadowToast.getTextOfLatestToast());
		advance(500);
		assertEquals(before, server.requests.size());
		// Once the network is back, a pull loads the two items.
		shadowOf(manager).setActiveNetworkInfo(network);
		pull(ads.findViewById(R.id.ll_ads));
		ListView list = list(ads, R.id.ll_ads);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}

	@Test
	public void anAdOpensAfterLoggingIn() throws Exception {
		addItems("1", 2);
		AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
		ListView list = list(ads, R.id.ll_ads);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Position 1 is the second item, which has an http link. With no login it starts
		// LoginDialogActivity with request code 2.
		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult login = shadowOf(ads).getNextStartedActivityForResult();
		assertEquals(LoginDialogActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(2, login.requestCode);
		AppDataModel appData = AppDataManager.getInstance().getAppData();
		// The model is marked logged in with an openId before the result arrives, so the item's
		// page opens after RESULT_OK.
		appData.setLoginSucceed(true);
		appData.setOpenId("open-7");
		shadowOf(ads).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("loginStatue", true));
		assertEquals("http://ads.example/2", url(shadowOf(ads).getNextStartedActivity()));
		// logged in, a link without a scheme opens the ad's page
		list.performItemClick(null, 0, 0);
		// For a link with no scheme, the opened address is the server address plus ad?id=1 and the
		// stored openId.
		assertEquals(server.url() + "ad?id=1&openId=open-7", url(shadowOf(ads).getNextStartedActivity()));
	}

	@SuppressWarnings("unchecked")
	private static String url(Intent intent) {
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		return (String) ((Map<String, Object>) intent.getSerializableExtra(BaseActivity.EXTRA_DATA)).get("url");
	}

	@Test
	public void notificationsAreListsOfTypeThree() throws Exception {
		// Notifications use type 3 and a page size of 15, so 16 items make a full first page plus
		// one more.
		addItems("3", 16);
		// With the server down, the bottom line stays GONE.
		serverDown();
		NotificatonActivity notes = Robolectric.buildActivity(NotificatonActivity.class).setup().get();
		assertEquals(View.GONE, notes.findViewById(R.id.tv_bg_line).getVisibility());
		// After the server address is restored, a new screen loads 15 rows and shows the line.
		SharedPreferencesUtil.saveString(app, "api_server", server.url());
		notes = Robolectric.buildActivity(NotificatonActivity.class).setup().get();
		ListView list = list(notes, R.id.lv_notifcatioiins);
		// Row 2 is the third item, so its content text is "text 3".
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
		assertTrue(server.requests.contains("/info/list?type=3&pageSize=15&pageNo=1"));
		assertEquals(View.VISIBLE, notes.findViewById(R.id.tv_bg_line).getVisibility());
		View item = list.getAdapter().getView(2, null, list);
		assertEquals("text 3", ((TextView) item.findViewById(R.id.contenttext)).getText().toString());
		((ViewGroup) notes.findViewById(R.id.lv_notifcatioiins)).getChildAt(1).performClick();
		waitFor(() -> list.getAdapter().getCount() == 16);
		// the cached first page shows at once next time
		NotificatonActivity again = Robolectric.buildActivity(NotificatonActivity.class).setup().get();
		// The cached first page fills the new screen during setup, without waiting for the server.
		assertEquals(15, list(again, R.id.lv_notifcatioiins).getAdapter().getCount());
		assertFalse(again.isFinishing());
	}
}
