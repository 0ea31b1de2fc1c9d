package com.obdero.flower.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obdero.flower.server.FlowerServer;
import com.obdero.flower.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Stand-in for the device that hosts the app: starts the server stand-in on localhost, points the
 * app at it, starts the launcher activity (or the activity named by -Dstart=...), lets it run for
 * -Dmillis=... (2000) ms while following the screens it opens, then prints the screen that shows
 * and saves it as target/screen.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		FlowerServer server = new FlowerServer();
		ShadowChoreographer.setPaused(true);
		// the stand-in device plays every sound for 600 ms
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600, 0));
		SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "api_server", server.url());
		String name = System.getProperty("start", "");
		Intent intent = name.isEmpty()
				? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.obdero.flower")
				: new Intent().setClassName("com.obdero.flower", name);
		Activity activity = launch(intent);
		long millis = Long.getLong("millis", 2000);
		for (long passed = 0; passed < millis; passed += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = launch(next);
			}
		}
		System.out.println("Showing: " + activity.getClass().getName());
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
		server.stop();
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}
}
