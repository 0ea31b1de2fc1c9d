package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;

/**
 * Stand-in for Fresco: builds the controller that loads an image from a URI. Animated images are
 * not played by the stand-in, so the auto-play setting has no effect.
 */
public class PipelineDraweeControllerBuilder {
	private Uri mUri;

	public PipelineDraweeControllerBuilder setUri(Uri uri) {
		mUri = uri;
		return this;
	}

	public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
		return this;
	}

	public AbstractDraweeController build() {
		return new AbstractDraweeController(mUri);
	}
}
