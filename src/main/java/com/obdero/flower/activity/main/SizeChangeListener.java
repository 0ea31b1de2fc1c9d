package com.obdero.flower.activity.main;

import com.obdero.flower.view.ResizeRelativeLayout;

/**
 * Puts the planted flowers' base line on the hill's top whenever the flowers' layout is resized.
 * The hill is laid out after the flowers' layout, so its measured height is the one it gets.
 */
class SizeChangeListener implements ResizeRelativeLayout.OnResizeListener {
	private final PlantActivity activity;

	SizeChangeListener(PlantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResize(int width, int height) {
		activity.flowerViewFactory.setBaseLine(height - activity.hillView.getMeasuredHeight());
	}
}
