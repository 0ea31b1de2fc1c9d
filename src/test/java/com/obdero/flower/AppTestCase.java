package com.obdero.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.nineoldandroids.animation.ValueAnimator;
import com.obdero.flower.server.FlowerServer;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the server stand-in on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static FlowerServer server;
	protected Application app;

	@Before
	public void setUpApp() throws Exception {
		if (server == null) {
			server = new FlowerServer();
		}
		// nineoldandroids keeps a handler of the looper it first ran on; each test has a new one
		ValueAnimator.clearAllAnimations();
		Field handler = ValueAnimator.class.getDeclaredField("sAnimationHandler");
		handler.setAccessible(true);
		((ThreadLocal<?>) handler.get(null)).remove();
		// frames come as the clock is advanced, so endless animations do not run the clock on
		ShadowChoreographer.setPaused(true);
		app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveString(app, "api_server", server.url());
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600, 0));
		MobclickAgent.events.clear();
		UMServiceFactory.getUMSocialService("com.umeng.share").shares.clear();
		ComConfig.FlowerPotShow = true;
	}

	/** Points the app at a port where no server answers. */
	protected void serverDown() {
		SharedPreferencesUtil.saveString(app, "api_server", "http://127.0.0.1:9/");
	}

	/**
	 * Runs the main looper, frames included, until the condition holds, while replies come in from
	 * the server.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/**
	 * Lets the given time pass on the main looper in small steps, so that each frame and delayed
	 * task runs in turn.
	 */
	protected static void advance(long millis) {
		for (long passed = 0; passed < millis; passed += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - passed)));
		}
	}

	/**
	 * Presses back twice within two seconds: the first press only shows the hint, the second
	 * finishes the activity and exits the process, which is stopped here.
	 */
	@SuppressWarnings("removal")
	protected static void assertBackTwiceExits(Activity activity, String hint) {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		assertEquals(hint, ShadowToast.getTextOfLatestToast());
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(activity.isFinishing());
	}

	/** The class of the activity that the given one started last, or null. */
	protected static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
