/*
 * Tests the about screen: its version text and analytics event, the share panel that sends the
 * about page to four platforms in click order, the forwarding of login results to the share
 * service, the feedback counter, the plant button, and two ways to close the screen.
 */
package com.obdero.flower.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;
import com.obdero.flower.activity.PlantActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class AboutusActivityTest extends AppTestCase {
	private AboutusActivity start() {
		return Robolectric.buildActivity(AboutusActivity.class).setup().get();
	}

	@Test
	public void showsTheVersionAndSharesTheAboutPage() {
		AboutusActivity about = start();
		// The version text ends in a newline.
		assertEquals("Flowers v1.0\n", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
		// Opening the screen records the "AboutUs" event in the static events list, which is
		// cleared before each test.
		assertTrue(MobclickAgent.events.contains("AboutUs"));
		about.findViewById(R.id.sharebtn).performClick();
		assertEquals(View.VISIBLE, about.findViewById(R.id.bt_layout).getVisibility());
		// The clicks run in weixin, moment, qq, weibo order. Each share records "PLATFORM: url",
		// so the list order follows the clicks.
		int[] views = { R.id.btnshare_weixin, R.id.bnshare_moment, R.id.btnshare_qq, R.id.bnshare_weibo };
		for (int id : views) {
			about.findViewById(id).performClick();
		}
		String page = "http://app.example/client/base/about.html";
		assertEquals(Arrays.asList("WEIXIN: " + page, "WEIXIN_CIRCLE: " + page, "QQ: " + page, "SINA: " + page),
				UMServiceFactory.getUMSocialService("com.umeng.share").shares);
		// A second tap on the share button hides the panel with GONE, not INVISIBLE.
		about.findViewById(R.id.sharebtn).performClick();
		assertEquals(View.GONE, about.findViewById(R.id.bt_layout).getVisibility());
	}

	@Test
	public void weiboLoginResultGoesToTheShareService() {
		AboutusActivity about = start();
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		// A result with request code 1 reaches no handler, so the sina handler's resultCode is
		// still null after the weibo tap.
		about.onActivityResult(1, Activity.RESULT_OK, null);
		about.findViewById(R.id.btnshare_weibo).performClick();
		UMSsoHandler sina = service.getConfig().getSsoHandler(UMSocialService.SINA_SSO_CODE);
		assertNull(sina.resultCode);
		// Only a result with the sina request code reaches the handler, which then holds
		// RESULT_OK.
		about.onActivityResult(UMSocialService.SINA_SSO_CODE, Activity.RESULT_OK, null);
		assertEquals(Integer.valueOf(Activity.RESULT_OK), sina.resultCode);
	}

	@Test
	public void feedbackPlantBackAndClose() {
		AboutusActivity about = start();
		// The opened counter is static, so the check is relative to its value before the tap.
		int opened = FeedbackAgent.opened;
		about.findViewById(R.id.tv_feedback).performClick();
		assertEquals(opened + 1, FeedbackAgent.opened);
		about.findViewById(R.id.plant).performClick();
		assertEquals(PlantActivity.class.getName(), started(about));
		about.findViewById(R.id.backbtn).performClick();
		assertTrue(about.isFinishing());
		// A fresh screen is needed because the previous one is already finishing, and a tap on the
		// outer layout closes it too.
		about = start();
		about.findViewById(R.id.aboutuslayout).performClick();
		assertTrue(about.isFinishing());
	}
}
