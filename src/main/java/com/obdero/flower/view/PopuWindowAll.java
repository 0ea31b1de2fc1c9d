/*
 * Full-screen share panel. It inflates the share layout, shows the given flower and blurred
 * background bitmaps, and wires four platform buttons and their labels. A tap passes this view, a
 * platform id string and getShareUrl() to ApiClient.HttpGetShotUrl. shareSucceed later receives
 * that id with a short URL, closes the panel and calls the ShareUtil method for that platform.
 * showAnimator slides the panel in, and CloseAnmoator slides it out and hides it.
 */
package com.obdero.flower.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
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
import com.obdero.flower.util.ShareUtil;
import com.obdero.flower.util.AppUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * 分享页面
 */
public class PopuWindowAll extends LinearLayout implements ShareContentInterface {

	private ImageButton mWeiBoButton; // 新浪微博
	private ImageButton mWinxinButton;// 微信
	private ImageButton mMomentButton;// 朋友圈
	private ImageButton mQQButton;// QQ

	private ImageView mFlowerImageView;
	private ImageView mBackgroundImageView;

	private TextView mWeiboView;
	private TextView mWeixinView;
	private TextView mQQView;
	private TextView mMomentView;

	private RelativeLayout shareAllLayout;

	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * The same context given to super, kept for the share listeners.
	 */
	private Context mContext;

	/******
	 * 构造方法
	 * 
	 * @param context
	 */
	public PopuWindowAll(Context context, Bitmap flowerPotBitmap) {
		super(context);
		// This constructor ignores flowerPotBitmap and leaves both images empty.
		popuwindowAtion(context, null, null);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PopuWindowAll(Context context, Bitmap flowerPotBitmap, Bitmap backgroundBlurBitmap) {
		super(context);
		popuwindowAtion(context, flowerPotBitmap, backgroundBlurBitmap);

	}

	private void popuwindowAtion(Context context, Bitmap flowerPotBitmap,
			Bitmap backgroundblurBitmap) {

		mContext = context;

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(R.layout.obdero_activity_shareflower, null);

		// The inflated tree must be added first, because findViewById below searches this view's
		// children.
		addView(root);

		mWeiBoButton = (ImageButton) findViewById(R.id.btnWeibo);
		mWinxinButton = (ImageButton) findViewById(R.id.btnWeixin);
		mQQButton = (ImageButton) findViewById(R.id.btnQQ);
		mMomentButton = (ImageButton) findViewById(R.id.btnMoment);
		mFlowerImageView = (ImageView) findViewById(R.id.imageView1);
		mFlowerImageView.setImageBitmap(flowerPotBitmap);
		mBackgroundImageView = (ImageView) findViewById(R.id.bg_image_shareAll);
		mBackgroundImageView.setImageBitmap(backgroundblurBitmap);
		shareAllLayout = (RelativeLayout) findViewById(R.id.shareall);

		mWeiboView = (TextView) findViewById(R.id.bnWeibo);
		mWeixinView = (TextView) findViewById(R.id.bnWeixin);
		mQQView = (TextView) findViewById(R.id.bnQQ);
		mMomentView = (TextView) findViewById(R.id.bnMoment);

		addEvents();
	}

	/******
	 * 显示整个分享页面的动画
	 * 
	 */
	public void showAnimator() {
		// Slides up from one screen height to one four-hundredth of it; for example, a 1200-pixel
		// screen goes from 1200 to 3. The same 400 is passed last.
		AnimUtils.animateTranslationY(shareAllLayout,
				AppUtils.getScreenHeight(shareAllLayout.getContext()), AppUtils
						.getScreenHeight(shareAllLayout.getContext()) / 400, 400);
	}

	public void CloseAnmoator() {

		// The reverse of showAnimator, from the small offset back down to one screen height.
		AnimUtils.animateTranslationY(shareAllLayout,
				AppUtils.getScreenHeight(shareAllLayout.getContext()) / 400,
				AppUtils.getScreenHeight(shareAllLayout.getContext()), 400,
				new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Hides the panel only after the slide finishes, so the slide stays
						// visible.
						PopuWindowAll.this.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

				});
	}

	/** The page that is shared, for which the short URL is asked. */
	protected String getShareUrl() {
		// Subclasses may override this to change the page whose short URL is requested.
		return ShareUtil.getTeamShareUrl(getContext());
	}

	/******
	 * 为控件设置事件监听
	 * 
	 */
	private void addEvents() {
		View rootView = findViewById(R.id.obdero_activity_shareflower);
		// setOnClickListener marks the view clickable even with a null listener, so taps on the
		// panel background are consumed instead of reaching views behind it.
		rootView.setOnClickListener(null);

		// 新浪微博分享
		OnClickListener clickWeiboListener = new OnClickListener() {

			public void onClick(View v) {
				// These id strings must match the ones tested in shareSucceed exactly, including
				// the lower-case "shareQQ".
				ApiClient.getInstance().HttpGetShotUrl(
						PopuWindowAll.this, "ShareWB",
						getShareUrl());

			}
		};
		// Each button and its text label share one listener, so tapping either starts the same
		// share.
		mWeiBoButton.setOnClickListener(clickWeiboListener);
		mWeiboView.setOnClickListener(clickWeiboListener);

		// 微信分享
		OnClickListener clickWeixinListener = new OnClickListener() {

			public void onClick(View v) {
				ApiClient.getInstance().HttpGetShotUrl(
						PopuWindowAll.this, "ShareWinXin",
						getShareUrl());

			}
		};
		mWinxinButton.setOnClickListener(clickWeixinListener);
		mWeixinView.setOnClickListener(clickWeixinListener);

		// 朋友圈分享
		OnClickListener clickMomentListener = new OnClickListener() {

			public void onClick(View v) {
				ApiClient.getInstance().HttpGetShotUrl(
						PopuWindowAll.this, "ShareMoment",
						getShareUrl());

			}
		};
		mMomentButton.setOnClickListener(clickMomentListener);
		mMomentView.setOnClickListener(clickMomentListener);

		// QQ分享
		OnClickListener clickQQListener = new OnClickListener() {

			public void onClick(View v) {
				ApiClient.getInstance().HttpGetShotUrl(
						PopuWindowAll.this, "shareQQ",
						getShareUrl());

			}
		};
		mQQButton.setOnClickListener(clickQQListener);
		mQQView.setOnClickListener(clickQQListener);

	}

	@Override
	public void shareSucceed(String shareid, String shortUrl) {
		// Clears the global flag and starts closing the panel before any platform share begins.
		ComConfig.FlowerPotShow = false;
		CloseAnmoator();
		// Each id is compared in turn. An unknown id shares nothing, but the panel still closes.
		if (shareid.equals("ShareWB")) {
			ShareUtil.shareSinaWeibo(getContext(), shortUrl,
					getContext().getString(R.string.FlowershareAll),
					new SnsPostListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							// Every platform reports its eCode under the same tag.
							ShareUtil.shareCompleted(mContext, eCode,
									"ShareTeamSuceesed");
						}
					});
		}
		if (shareid.equals("ShareWinXin")) {
			// This sends to a WeChat chat, while the ShareMoment branch below uses
			// shareWeixinFriends. Both use the same title, short URL and text.
			ShareUtil.shareWeixinNormal(
					getContext(),
					mContext.getString(R.string.ShareTeamTitle),
					shortUrl,
					getContext().getString(R.string.FlowershareAll),
					new SnsPostListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							ShareUtil.shareCompleted(mContext, eCode,
									"ShareTeamSuceesed");
						}

					});
		}

		if (shareid.equals("ShareMoment")) {
			ShareUtil.shareWeixinFriends(
					getContext(),
					mContext.getString(R.string.ShareTeamTitle),
					shortUrl,
					getContext().getString(R.string.FlowershareAll),
					new SnsPostListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							ShareUtil.shareCompleted(mContext, eCode,
									"ShareTeamSuceesed");
						}

					});
		}

		if (shareid.equals("shareQQ")) {
			// QQ gets the same title, short URL and text as the WeChat branches.
			ShareUtil.shareQQ(
					getContext(),
					mContext.getString(R.string.ShareTeamTitle),
					shortUrl,
					getContext().getString(R.string.FlowershareAll),
					new SnsPostListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							ShareUtil.shareCompleted(mContext, eCode,
									"ShareTeamSuceesed");
						}

					});
		}

	}

}
