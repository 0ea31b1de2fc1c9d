package com.facebook.drawee.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for Fresco: loads the image of a URI off the main thread and shows it in the view it
 * is attached to; a failed load leaves the view as it was.
 */
public class AbstractDraweeController {
	private final Uri mUri;

	public AbstractDraweeController(Uri uri) {
		mUri = uri;
	}

	public void attach(final ImageView view) {
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(mUri.toString()).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						view.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// the placeholder stays
				}
			}
		}.start();
	}
}
