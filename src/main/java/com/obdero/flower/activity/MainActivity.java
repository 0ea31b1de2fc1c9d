/*
 * Runs the main screen. onCreate starts the Umeng update check, then init finds the views,
 * attaches one click listener to the plant text and both top-bar buttons, schedules the petal
 * setup, registers the broadcast receiver and refreshes ConfigManager. The three text frame
 * animations start last. A handler message sent 200 ms later reads the petal height and starts a
 * rotation that repeats without end. Clicks open PlantActivity, FlowerpotActivity or
 * AboutusActivity through ActivityNavigator with a fade, and a received broadcast forwards its
 * XiaoMiId extra to ApiClient.
 */
package com.obdero.flower.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdero.flower.R;
import com.obdero.flower.activity.info.AboutusActivity;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.manager.ActivityNavigator;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.util.ConfigManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

/**
 * 主界面 
 */
public class MainActivity extends BaseActivity {

	private AnimationDrawable mAnimationDrawable;
	private ImageButton mAboutUsBtn;//左上角的按钮，进入公司的界面
	private ImageButton mFlowerpotBtn;//右上角的按钮进入花盆图鉴 
	private long mExitTime = 0;//退出程序的时候记录双击的时间
	private ImageView mPlanttextImageView,mFlowertextImageView,mFlowerEntextImageView,mPetalImageView;//花瓣
	private int mPetalsHeight = 0;//花瓣的高度
	private UpdateToServerBroadCastReceiver mUpdateReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obdero_activity_main); 
		// Allows the update check on any network, not only Wi-Fi, before it is started.
		UmengUpdateAgent.setUpdateOnlyWifi(false);  
		UmengUpdateAgent.update(this);
		UpdateConfig.setDebug(false); 
		UmengUpdateAgent.setUpdateCheckConfig(false);
		init();//初始化
		startTextAnimations(); 
	}

	/**
	 * 文字播放帧动画
	 */
	private void startTextAnimations() {
		// Each step reassigns mAnimationDrawable, so afterwards it holds only the plant text
		// animation. onResume and onPause start and stop just that one, while the other two
		// drawables keep running.
		mFlowerEntextImageView.setImageResource(R.anim.flowertexteng);
		mAnimationDrawable = (AnimationDrawable) mFlowerEntextImageView.getDrawable();
		mAnimationDrawable.start();
		mFlowertextImageView.setImageResource(R.anim.flowertext);
		mAnimationDrawable = (AnimationDrawable) mFlowertextImageView.getDrawable();
		mAnimationDrawable.start();
		mPlanttextImageView.setImageResource(R.anim.planttext);
		mAnimationDrawable = (AnimationDrawable) mPlanttextImageView.getDrawable(); 
		mAnimationDrawable.start();
	}
	
	/**
	 * 公转动画 
	 */
	private void petalAnimator() { 
		// Builds one turn of the petal image: rotation from 0 to 359 degrees at constant speed
		// over 200000 ms (200 s). Scale stays at 2 and y stays at half the measured height, so
		// only the rotation changes. When scaleYAnimator ends, together with the whole set, the
		// method calls itself and a fresh set starts, which makes the loop endless. mPetalsHeight
		// must be measured first; at 0 the image is pinned at y 0.
		ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(mPetalImageView, "rotation", 0, 359);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mPetalImageView, "scaleY", 2, 2);
		rotationAnimator.setInterpolator(new LinearInterpolator());
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mPetalImageView, "scaleX", 2, 2);
		ObjectAnimator yAnimator = ObjectAnimator.ofFloat(mPetalImageView,"y",mPetalsHeight/2,mPetalsHeight/2);
		set.playTogether(rotationAnimator,yAnimator,scaleXAnimator, scaleYAnimator);
		scaleYAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				//动画再次播放
				petalAnimator(); 
			}
		});
		//设置动画的时间
		set.setDuration(200000).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mAnimationDrawable.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAnimationDrawable.stop();
	}

	private void init() { 
		mAboutUsBtn = (ImageButton) findViewById(R.id.topbar_left);
		mFlowerpotBtn = (ImageButton) findViewById(R.id.topbar_right);
		mPlanttextImageView = (ImageView) findViewById(R.id.planttext);
		mFlowertextImageView = (ImageView) findViewById(R.id.flowertext);
		mFlowerEntextImageView = (ImageView) findViewById(R.id.flowertextenglish);
		mPetalImageView = (ImageView) findViewById(R.id.petals);
		JumpOnClickListener jumpListener = new JumpOnClickListener();
		mPlanttextImageView.setOnClickListener(jumpListener);
		mFlowerpotBtn.setOnClickListener(jumpListener);
		mAboutUsBtn.setOnClickListener(jumpListener);
		
		handlerSetHeigh();
		IntentFilter filter = new IntentFilter("com.obdero.flower.MainActivity.UpdateToServerBroadCastReceiver");
		mUpdateReceiver = new UpdateToServerBroadCastReceiver();
		registerReceiver(mUpdateReceiver, filter); 
		ConfigManager.getInstance().refresh(this);
	} 
	
	/**
	 * 设置花瓣的高度
	 */
	private void handlerSetHeigh() {
		//新建一个handler
		final Handler handler = new Handler()
		{
		    @Override
		    public void handleMessage(Message msg)
		    {
		         super.handleMessage(msg);
		         // Reading the height here, 200 ms after onCreate, rather than in init gives
		         // layout time to run. Before layout, getHeight returns 0.
		         mPetalsHeight = mPetalImageView.getHeight();
		         ObjectAnimator.ofFloat(mPetalImageView, "alpha", 1).setDuration(1000).start();
				mPetalImageView.setVisibility(View.VISIBLE);
				petalAnimator();
		    }
		}; 
		//延时后使用handler发送消息
		 Runnable runnable =new Runnable()
        {
            @Override
            public void run()
            {
            	handler.sendMessage(handler.obtainMessage());    
            }
        }; 
        // The delayed runnable only sends a message, so the work runs in handleMessage on the same
        // main-thread handler.
        handler.postDelayed(runnable, 200);    
	}

	/**
	 * 两秒内连按两次返回键退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// mExitTime starts at 0, so the first press always shows the toast. Example: a press
			// at 10000 ms stores 10000. A press at 11500 ms gives 1500, not above 2000, so the
			// activity finishes and the process exits. A press at 12500 ms instead shows the toast
			// again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in init; without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}

	class UpdateToServerBroadCastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is passed on as is, including null when the broadcast lacks it.
			String xmId = intent.getStringExtra("XiaoMiId");
			httpConnectServer(xmId);
		}
	}

	private void httpConnectServer(String xmId) { 
		ApiClient.getInstance().httpGetUserInfo(xmId);
	}
	
	/**
	 * 点击事件响应器 
	 */
	class JumpOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.planttext:
				MobclickAgent.onEvent(MainActivity.this, "PlayGame");
				ActivityNavigator.getInstance().startActivity(MainActivity.this, PlantActivity.class);
				break; 
			case R.id.topbar_right:
				ActivityNavigator.getInstance().startActivity(MainActivity.this, FlowerpotActivity.class);
				break;
			case R.id.topbar_left:
				MobclickAgent.onEvent(MainActivity.this, "AboutUs");
				ActivityNavigator.getInstance().startActivity(MainActivity.this, AboutusActivity.class);
				break; 
			}
			// Runs after every click, even for an id the switch does not match.
			MainActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	} 
}
