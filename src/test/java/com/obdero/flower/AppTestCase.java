package com.obdero.flower;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obdero.flower.server.FlowerServer;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the server stand-in on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static FlowerServer server;
	protected Application app;

	@Before
	public void setUpApp() throws IOException {
		if (server == null) {
			server = new FlowerServer();
		}
		app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveString(app, "api_server", server.url());
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600, 0));
		MobclickAgent.events.clear();
		UMServiceFactory.getUMSocialService("com.umeng.share").shares.clear();
		ComConfig.FlowerPotShow = true;
	}

	/** Runs the main looper until the condition holds, while replies come in from the server. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The class of the activity that the given one started last, or null. */
	protected static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
