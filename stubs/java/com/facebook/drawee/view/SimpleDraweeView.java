package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;

/**
 * Stand-in for Fresco: an image view that shows what its controller loads.
 */
public class SimpleDraweeView extends ImageView {
	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setController(AbstractDraweeController controller) {
		controller.attach(this);
	}
}
