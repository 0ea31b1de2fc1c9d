/*
 * Decides the start route. When the stored "splash_time" count is below 1, the count is
 * incremented and saved, and the app goes straight to GuideActivity. Otherwise the splash stays
 * for 1500 ms before a posted runnable switches to MainActivity with a fade. onDestroy removes
 * that runnable, so a splash closed early does not open MainActivity later.
 */
package com.obdero.flower.activity;

import android.os.Bundle;
import android.os.Handler;

import com.obdero.flower.R;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.manager.ActivityNavigator;
import com.obdero.flower.util.SharedPreferencesUtil;

/**
 * 欢迎画面，包括判断是否首次运行等
 */
public class SplashActivity extends BaseActivity {
	private int SPLASH_DISPLAY_LENGHT = 1500; //延时1.5秒
	private Handler mSplashHander = new Handler(); //延时跳转的handler
	private Runnable mSplashRunnable = new Runnable() { //延时跳转的任务

		@Override
		public void run() {
			jumpToMain();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obdero_activity_splashview);
		int splashTime = SharedPreferencesUtil.getInt(this, "splash_time");  //获取当前欢迎画面已显示次数
		if (splashTime<1){ //引导画面
			splashTime++;
			SharedPreferencesUtil.saveInt(this, "splash_time", splashTime);
			ActivityNavigator.getInstance().switchTo(this,GuideActivity.class);
		  	// Finishing here means back does not return to the splash.
		  	finish();
		}else{ //欢迎画面
			mSplashHander.postDelayed(mSplashRunnable, SPLASH_DISPLAY_LENGHT);  //设置欢迎画面延时跳转
		}
	}

	@Override
	protected void onDestroy() {
		mSplashHander.removeCallbacks(mSplashRunnable);
		super.onDestroy();
	}

	/**
	 * 跳转到Main画面
	 */
	private void jumpToMain(){
		ActivityNavigator.getInstance().switchTo(SplashActivity.this, MainActivity.class);
		finish();
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
