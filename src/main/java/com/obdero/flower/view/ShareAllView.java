package com.obdero.flower.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.obdero.flower.R;
import com.obdero.flower.activity.show.ShareSettingDialogActivity;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.model.FlowerBoxModel;

/**
 * The share-to-all view of the flower boxes screen: it shares one box, with the number of flowers
 * and the words set in ShareSettingDialogActivity, which its settings button opens for request
 * code 1.
 */
public class ShareAllView extends PopuWindowAll {
	private FlowerBoxModel box;
	private boolean haveSet = false;
	private String write = "";
	private int setNum = 0;

	public ShareAllView(final Context context, Bitmap flowerPot, Bitmap background) {
		super(context, flowerPot, background);
		View settings = findViewById(R.id.btn_sharesetting);
		settings.setVisibility(VISIBLE);
		settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShareSettingDialogActivity.class).putExtra("haveSet", haveSet)
						.putExtra("haveWrite", write).putExtra("changeNum", setNum == 0 ? "" : "" + setNum);
				((Activity) context).startActivityForResult(intent, 1);
			}
		});
	}

	public void setCurFlowerBoxModel(FlowerBoxModel box) {
		this.box = box;
	}

	/** Keeps the words and the number of flowers for the next share. */
	public void applySettings(String write, int setNum) {
		this.haveSet = true;
		this.write = write;
		this.setNum = setNum;
	}

	@Override
	protected String getShareUrl() {
		return ApiClient.getInstance().buildUrl("share/team", "userId",
				AppDataManager.getInstance().getAppData().getUserId(), "boxId", box.getId(), "num", "" + setNum,
				"write", write);
	}
}
