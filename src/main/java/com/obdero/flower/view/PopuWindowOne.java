/*
 * Builds a share postcard overlay: the layout is inflated over a blurred background, the given pot
 * image is shown, and the To, content and From fields get colored hint text. Each share button and
 * its label send a share URL, built from the fields, to ApiClient with a share id string. The
 * result comes back through shareSucceed with that same id, which clears ComConfig.FlowerPotShow,
 * plays the closing slide and starts the share that matches the id. showAnimator and CloseAnmoator
 * slide the postcard in and out along Y.
 */
package com.obdero.flower.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdero.flower.ComConfig;
import com.obdero.flower.R;
import com.obdero.flower.interfaces.ShareContentInterface;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.util.AnimUtils;
import com.obdero.flower.util.LogUtil;
import com.obdero.flower.util.ShareUtil;
import com.obdero.flower.util.AppUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class PopuWindowOne extends LinearLayout implements ShareContentInterface {

	private RelativeLayout mPostcardLayout;
	private Context mContext;
	private ImageButton mWeiBoButton;
	private ImageButton mWinxinButton;
	private ImageButton mQQButton;
	private ImageButton mMomentButton;
	private ImageView mFlowerImageView;
	private EditText mFormEditText;
	private EditText mTopEditText;
	private EditText mConetEditText;
	private ImageView mBackgroundImageView;
	private TextView mWechatTV;
	private TextView mMomentTV;
	private TextView mQQTV;
	private TextView mWeiboTV;

	/**
	 * Passes null bitmaps, so both image views start with no image set.
	 */
	public PopuWindowOne(Context context) {
		super(context);
		popuwindowAtion(context, null, null);
	}

	public PopuWindowOne(Context context, Bitmap flowerPotBitmap, Bitmap activityBlurBitmap) {
		super(context);
		popuwindowAtion(context, flowerPotBitmap, activityBlurBitmap);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PopuWindowOne(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		popuwindowAtion(context, null, null);
	}

	/**
	 * Every constructor ends here, so all field lookups run before any listener or animation can
	 * touch them; each findViewById result is non-null only if the inflated layout holds that id.
	 */
	private void popuwindowAtion(Context context, Bitmap bitmap, Bitmap activityBlurBitmap) {
		mContext = context;
		addView(View.inflate(getContext(), R.layout.obdero_activtiy_shareone, null));
		mBackgroundImageView = (ImageView) findViewById(R.id.bg_image);
		mWeiBoButton = (ImageButton) findViewById(R.id.btnsharone_weibo);
		mWinxinButton = (ImageButton) findViewById(R.id.btnsharone_weixin);
		mQQButton = (ImageButton) findViewById(R.id.btnsharone_qq);
		mMomentButton = (ImageButton) findViewById(R.id.btnsharone_moment);
		mFlowerImageView = (ImageView) findViewById(R.id.flowerpotbitmap);
		mFormEditText = (EditText) findViewById(R.id.Formtext);
		mTopEditText = (EditText) findViewById(R.id.Totextname);
		mConetEditText = (EditText) findViewById(R.id.textContent);
		mPostcardLayout = (RelativeLayout) findViewById(R.id.postcard);
		mFlowerImageView.setImageBitmap(bitmap);
		mBackgroundImageView.setImageBitmap(activityBlurBitmap);

		// textview
		mWechatTV = (TextView) findViewById(R.id.bnsharone_weixin);
		mMomentTV = (TextView) findViewById(R.id.bnsharone_moment);
		mQQTV = (TextView) findViewById(R.id.bnsharone_qq);
		mWeiboTV = (TextView) findViewById(R.id.bnsharone_weibo);

		// 初始化添加监听事件
		addEvents();

		((DownLineEditText) mConetEditText).setNotesMinLines(7);
		// 填充hind值
		SpannableString toHintString = new SpannableString(context.getString(R.string.ShareOneToHint));
		SpannableString contentHintString = new SpannableString(context.getString(R.string.ShareOneHint));
		SpannableString fromHintString = new SpannableString(context.getString(R.string.ShareOneFromHint));
		// ForegroundColorSpan's Parcel constructor reads its color as an int, so the position is
		// rewound to 0 after writing; the parcel can be recycled right after because the span has
		// already read it.
		Parcel parcel = Parcel.obtain();
		parcel.writeInt(Color.parseColor("#c7c7cc"));
		parcel.setDataPosition(0);
		ForegroundColorSpan fcs = new ForegroundColorSpan(parcel);
		parcel.recycle();
		// One span object colors all three hints over their whole length.
		toHintString.setSpan(fcs, 0, toHintString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentHintString.setSpan(fcs, 0, contentHintString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fromHintString.setSpan(fcs, 0, fromHintString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTopEditText.setHint(new SpannedString(toHintString));
		mConetEditText.setHint(new SpannedString(contentHintString));
		mFormEditText.setHint(new SpannedString(fromHintString));
	}

	/**
	 * Slides the postcard from one screen height (just below the screen) up to one sixth of it in
	 * 500 ms; with a 1920 px screen that is from 1920 to 320.
	 */
	public void showAnimator() {
		// 动画展现
		AnimUtils.animateTranslationY(mPostcardLayout, AppUtils.getScreenHeight(mPostcardLayout.getContext()), AppUtils.getScreenHeight(mPostcardLayout.getContext()) / 6, 500);
	}

	/**
	 * Reverses showAnimator's slide, from one sixth of the screen height back down to the full
	 * height in 500 ms.
	 */
	public void CloseAnmoator() {
		// 动画消失
		AnimUtils.animateTranslationY(mPostcardLayout, AppUtils.getScreenHeight(mPostcardLayout.getContext()) / 6, AppUtils.getScreenHeight(mPostcardLayout.getContext()), 500, new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Only a finished slide hides the whole overlay; a cancelled one leaves it
				// visible.
				setVisibility(GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	/**
	 * An empty field falls back to its hint text, so the URL always carries three values: with To
	 * left blank, the ShareOneToHint string is sent in its place.
	 */
	protected String getShareUrl() {

		String topTextString = mTopEditText.getText().toString();
		String formString = mFormEditText.getText().toString();
		String contentString = mConetEditText.getText().toString();

		return ShareUtil.getPersonShareUrl(mContext, (topTextString.length() <= 0 ? mTopEditText.getHint().toString() : topTextString), (contentString.length() <= 0 ? mConetEditText.getHint().toString() : contentString), (formString.length() <= 0 ? mFormEditText.getHint().toString() : formString));
	}

	/**
	 * 获取分享内容信息
	 */
	private String shareContent() {

		String contentString = mConetEditText.getText().toString();

		// Uses the same fallback as getShareUrl, so the shared text matches the content put into
		// the URL.
		return (contentString.length() <= 0 ? mConetEditText.getHint().toString() : contentString);
	}

	private void addEvents() {

		// A null listener still makes this view clickable, so taps on it are consumed and do not
		// reach the views beneath.
		findViewById(R.id.test).setOnClickListener(null);

		OnClickListener weibo = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share id string must equal the one tested in shareSucceed, or that result
				// starts no share.
				ApiClient.getInstance().HttpGetShotUrl(PopuWindowOne.this, "mWeiBoButton", getShareUrl());
			}
		};

		// The button and its text label share one listener, so both start the same request.
		mWeiBoButton.setOnClickListener(weibo);
		mWeiboTV.setOnClickListener(weibo);

		OnClickListener weixin = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ApiClient.getInstance().HttpGetShotUrl(PopuWindowOne.this, "mWinxinButton", getShareUrl());
			}
		};

		mWinxinButton.setOnClickListener(weixin);
		mWechatTV.setOnClickListener(weixin);

		OnClickListener moment = new OnClickListener() {

			@Override
			public void onClick(View v) {
				ApiClient.getInstance().HttpGetShotUrl(PopuWindowOne.this, "mMomentButton", getShareUrl());

			}
		};

		mMomentButton.setOnClickListener(moment);
		mMomentTV.setOnClickListener(moment);

		OnClickListener qq = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ApiClient.getInstance().HttpGetShotUrl(PopuWindowOne.this, "shareQQ", getShareUrl());
			}
		};

		mQQButton.setOnClickListener(qq);
		mQQTV.setOnClickListener(qq);
	}

	@Override
	public void shareSucceed(String shareid, String shortUrl) {

		// 先恢复花盆显示标记
		ComConfig.FlowerPotShow = false;
		// 执行关闭动画
		CloseAnmoator();

		if (shareid.equals("mWeiBoButton")) {
			ShareUtil.shareSinaWeibo(getContext(), shortUrl, shareContent(), new SnsPostListener() {

				@Override
				public void onStart() {
					LogUtil.i("开始分享.");
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// Every branch reports its result code through ShareUtil.shareCompleted with
					// the same message key.
					ShareUtil.shareCompleted(mContext, eCode, "SharePersonSuceesed");
				}
			});
		} else if (shareid.equals("mWinxinButton")) {
			// The three branches below take a title from SharePersonTitle, which the first branch
			// does not pass.
			ShareUtil.shareWeixinNormal(getContext(), mContext.getString(R.string.SharePersonTitle), shortUrl, shareContent(), new SnsPostListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					ShareUtil.shareCompleted(mContext, eCode, "SharePersonSuceesed");
				}
			});
		} else if (shareid.equals("mMomentButton")) {
			ShareUtil.shareWeixinFriends(getContext(), mContext.getString(R.string.SharePersonTitle), shortUrl, shareContent(), new SnsPostListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					ShareUtil.shareCompleted(mContext, eCode, "SharePersonSuceesed");
				}
			});
		} else if (shareid.equals("shareQQ")) {
			ShareUtil.shareQQ(getContext(), mContext.getString(R.string.SharePersonTitle), shortUrl, shareContent(), new SnsPostListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					ShareUtil.shareCompleted(mContext, eCode, "SharePersonSuceesed");
				}
			});
		}
	}
}
