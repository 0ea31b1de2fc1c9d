/*
 * Tests sharing from the flowerpot. With two saved flowers, each test opens the postcard or the
 * team panel and taps platform buttons. It then checks what the social-service stub recorded, the
 * long URL behind the short link the server issued, the analytics events and the FlowerPotShow
 * flag. A down server must share nothing and toast HttpShortUrlErr.
 */
package com.obdero.flower.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.ComConfig;
import com.obdero.flower.R;
import com.obdero.flower.activity.FlowerpotActivity;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class ShareFromFlowerpotTest extends AppTestCase {
	/**
	 * The same descriptor returns the app's share service, so this list holds what the app posted,
	 * in order, as "PLATFORM: content".
	 */
	private final List<String> shares = UMServiceFactory.getUMSocialService("com.umeng.share").shares;

	/** Opens the pot with two flowers and taps the share button with the given id. */
	private View openShare(int button, Class<? extends View> popupClass) {
		// User u7 and flowers 2 and 9, both stamped with the current time. All three values later
		// appear in the share URLs.
		SharedPreferencesUtil.saveString(app, "userId", "u7");
		long now = System.currentTimeMillis();
		SharedPreferencesUtil.saveArray(app, "LastFlowersData", Arrays.asList(2, 9));
		SharedPreferencesUtil.saveArray(app, "LastFlowersTime", Arrays.asList(now, now));
		FlowerpotActivity pot = Robolectric.buildActivity(FlowerpotActivity.class).setup().get();
		pot.findViewById(button).performClick();
		ViewGroup father = (ViewGroup) pot.findViewById(R.id.father);
		// The popup is added as the last child of the father layout, which is how the test finds
		// it.
		View popup = father.getChildAt(father.getChildCount() - 1);
		assertTrue(popupClass.isInstance(popup));
		advance(600);
		return popup;
	}

	private String longUrlOfLastShare() {
		String share = shares.get(shares.size() - 1);
		// A share ends with the short link, the server URL plus "s/" and a code. The code after
		// the last "/s/" is looked up in the server's shortUrls map to get the long URL it stands
		// for.
		String code = share.substring(share.lastIndexOf("/s/") + 3);
		return server.shortUrls.get(code);
	}

	@Test
	public void postcardSharesItsShortUrlToWeibo() throws Exception {
		View postcard = openShare(R.id.btnshareone, PopuWindowOne.class);
		((EditText) postcard.findViewById(R.id.Totextname)).setText("Ann");
		((EditText) postcard.findViewById(R.id.textContent)).setText("for you");
		((EditText) postcard.findViewById(R.id.Formtext)).setText("Bo");
		postcard.findViewById(R.id.btnsharone_weibo).performClick();
		waitFor(() -> !shares.isEmpty());
		// Weibo gets the content text alone, a space, then the short link.
		assertTrue(shares.get(0), shares.get(0).startsWith("SINA: for you " + server.url() + "s/"));
		String longUrl = longUrlOfLastShare();
		// The long URL is form-encoded: spaces become + and the list "2,9" becomes 2%2C9.
		assertTrue(longUrl, longUrl.startsWith(server.url() + "share/person?userId=u7&to=Ann&content=for+you&from=Bo"));
		assertTrue(longUrl, longUrl.endsWith("flowers=2%2C9"));
		assertTrue(MobclickAgent.events.contains("SharePersonSuceesed"));
		// After a share FlowerPotShow is false, and after a further advance the postcard is
		// hidden.
		assertFalse(ComConfig.FlowerPotShow);
		advance(600);
		assertEquals(View.GONE, postcard.getVisibility());
	}

	@Test
	public void emptyPostcardFieldsFallBackToTheirHints() throws Exception {
		View postcard = openShare(R.id.btnshareone, PopuWindowOne.class);
		// Each row pairs a button with the index its share takes in the list, so the list must
		// grow by one per tap.
		int[][] buttons = { { R.id.bnsharone_weixin, 0 }, { R.id.btnsharone_moment, 1 }, { R.id.bnsharone_qq, 2 } };
		String[] platforms = { "WEIXIN", "WEIXIN_CIRCLE", "QQ" };
		for (int[] button : buttons) {
			postcard.findViewById(button[0]).performClick();
			waitFor(() -> shares.size() > button[1]);
			// With empty fields the text is the SharePersonTitle string, a newline, then the
			// ShareOneHint string.
			assertTrue(shares.get(button[1]), shares.get(button[1]).startsWith(platforms[button[1]] + ": "
					+ app.getString(R.string.SharePersonTitle) + "\n" + app.getString(R.string.ShareOneHint)));
		}
		// The last share's long URL carries the fallbacks "Dear you", "These flowers grew for
		// you." and "Me" in place of the empty fields.
		assertTrue(longUrlOfLastShare().contains("&to=Dear+you&content=These+flowers+grew+for+you.&from=Me&"));
	}

	@Test
	public void teamShareGoesToEachPlatform() throws Exception {
		View panel = openShare(R.id.btnshareall, PopuWindowAll.class);
		int[] buttons = { R.id.btnWeibo, R.id.bnWeixin, R.id.btnMoment, R.id.bnQQ };
		String[] platforms = { "SINA", "WEIXIN", "WEIXIN_CIRCLE", "QQ" };
		for (int i = 0; i < buttons.length; i++) {
			panel.findViewById(buttons[i]).performClick();
			// A separate effectively-final copy of i+1 is needed for the lambda, as i itself
			// changes.
			int count = i + 1;
			waitFor(() -> shares.size() == count);
			assertTrue(shares.get(i), shares.get(i).startsWith(platforms[i] + ": "));
			assertTrue(shares.get(i), shares.get(i).contains(app.getString(R.string.FlowershareAll)));
		}
		// The team URL carries only the user and the flowers, with no to, content or from.
		assertEquals(server.url() + "share/team?userId=u7&flowers=2%2C9", longUrlOfLastShare());
		// Each of the four platform shares logs one ShareTeamSuceesed event.
		assertEquals(4, java.util.Collections.frequency(MobclickAgent.events, "ShareTeamSuceesed"));
	}

	@Test
	public void unreachableServerSharesNothing() throws Exception {
		View panel = openShare(R.id.btnshareall, PopuWindowAll.class);
		// The server goes down only after the panel is open, so the failure hits the short-URL
		// request made on the tap.
		serverDown();
		panel.findViewById(R.id.btnQQ).performClick();
		waitFor(() -> app.getString(R.string.HttpShortUrlErr).equals(ShadowToast.getTextOfLatestToast()));
		// Without a short URL no share is posted and FlowerPotShow stays true.
		assertTrue(shares.isEmpty());
		assertTrue(ComConfig.FlowerPotShow);
	}
}
