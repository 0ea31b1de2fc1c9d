package com.obdero.flower.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.obdero.flower.FlowerApplication;
import com.obdero.flower.util.LogUtil;

import java.io.IOException;
import java.util.Random;

/**
 * Plays the app's tones from the assets, one at a time.
 */
public class SoundEffects {
	private static final String[] TONES = { "canon1.mp3", "canon2.mp3", "canon3.mp3", "canon4.mp3", "canon5.mp3",
			"canon6.mp3", "canon7.mp3", "canon8.mp3" };
	private final MediaPlayer player = new MediaPlayer();
	private final Random random = new Random();

	/** Plays one of the short tones at random. */
	public void play() {
		play(TONES[random.nextInt(TONES.length)]);
	}

	/** Plays the asset, stopping what was playing. */
	public void play(String asset) {
		try {
			player.reset();
			AssetFileDescriptor file = FlowerApplication.getContext().getAssets().openFd(asset);
			player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			file.close();
			player.setVolume(0.2f, 0.2f);
			player.prepare();
			player.start();
		} catch (IOException e) {
			LogUtil.i("cannot play " + asset + ": " + e);
		}
	}

	public void pause() {
		if (player.isPlaying()) {
			player.pause();
		}
	}

	/** Frees the player; it plays no more. */
	public void release() {
		player.release();
	}
}
