/*
 * Shares one flower box from the postcard view: its share URL is the parent's URL with the box's
 * id, UTF-8 URL-encoded, appended as boxId.
 */
package com.obdero.flower.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.obdero.flower.model.FlowerBoxModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The postcard view of the flower boxes screen: it shares one box.
 */
public class ShareOneView extends PopuWindowOne {
	private FlowerBoxModel box;

	public ShareOneView(Context context, Bitmap flowerPot, Bitmap background) {
		super(context, flowerPot, background);
	}

	/**
	 * Must be called before getShareUrl, which reads this box's id.
	 */
	public void setCurFlowerBoxModel(FlowerBoxModel box) {
		this.box = box;
	}

	@Override
	protected String getShareUrl() {
		try {
			return super.getShareUrl() + "&boxId=" + URLEncoder.encode(box.getId(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java platforms always support UTF-8, so this is not expected.
			throw new IllegalStateException(e);
		}
	}
}
