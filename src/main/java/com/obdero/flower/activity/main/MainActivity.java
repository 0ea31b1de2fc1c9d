/*
 * Runs the home screen. It plays frame animations on the title images and the plant button, flies
 * a flower image in from the right and, after a short delay, starts an endlessly rotating,
 * enlarged petal image. Top-bar buttons and a left slide-out menu dialog open other screens. A
 * broadcast receiver sets two "new item" flags, and refreshNewAlerts mirrors them onto badge views
 * in the top bar and in the menu. Long-pressing the plant button asks GardenHelper for a bitmap,
 * which comes back through onBitmapReady and is kept in a static field exposed by getSharedBitmap.
 */
package com.obdero.flower.activity.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdero.flower.FlowerApplication;
import com.obdero.flower.R;
import com.obdero.flower.activity.info.AboutusActivity;
import com.obdero.flower.activity.info.AdsActivity;
import com.obdero.flower.activity.info.NotificatonActivity;
import com.obdero.flower.activity.show.FlowerpotActivity;
import com.obdero.flower.activity.user.LoginDialogActivity;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.listener.BitmapCallback;
import com.obdero.flower.listener.PetalAnimatorListener;
import com.obdero.flower.manager.ActivityNavigator;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.util.AnimUtils;
import com.obdero.flower.util.AppUtils;
import com.obdero.flower.util.ConfigManager;
import com.obdero.flower.util.DisplayUtil;
import com.obdero.flower.util.GardenHelper;
import com.obdero.flower.util.LogUtil;
import com.obdero.flower.model.AppDataModel;
import com.lidroid.xutils.ViewUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnLongClick;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements BitmapCallback{

	/**
	 * Vertical offset for the petal view; startPetalRotation pins the view's y to half of this
	 * value.
	 */
	int offsetY = 0;
	private GardenHelper gardenHelper;
	private MenuClickListener menuClickListener;
	/**
	 * Filled in initAnimations. onResume, onPause and onDestroy loop over it without a null check,
	 * so initAnimations must have run from onCreate first.
	 */
	private ArrayList<AnimationDrawable> animations;
	/**
	 * Stays null until startPetalRotation runs, which is why every lifecycle method checks it
	 * before pausing, resuming or releasing.
	 */
	private ArrayList<PetalAnimatorListener> petalListeners;
	@ViewInject(R.id.topbar_left)
	private ImageButton leftButton;
	@ViewInject(R.id.topbar_right)
	private ImageButton rightButton;
	@ViewInject(R.id.plantbtn)
	private ImageView plantButton;
	@ViewInject(R.id.petals)
	ImageView petalsView;
	@ViewInject(R.id.flowertext)
	private ImageView flowerTextView;
	@ViewInject(R.id.flowertextenglish)
	private ImageView flowerTextEnglishView;
	@ViewInject(R.id.live_flower)
	private ImageView liveFlowerView;
	/**
	 * Time of the last back press in milliseconds. Starting at 0 means the first press always
	 * shows the exit toast instead of quitting.
	 */
	private long lastBackPressTime = 0;
	
	//Menu items
	private ImageView newAdView1;
	private ImageView newAdView3;
	private int lastX;
	/**
	 * Set by AdFlagReceiver and cleared when the matching menu entry is opened; flag 1 belongs to
	 * the notification entry and flag 3 to the message entry.
	 */
	private boolean hasNewAdFlag1;
	private boolean hasNewAdFlag3;
	@ViewInject(R.id.topbar_alertr_new)
	private ImageView newAlertView;
	private Dialog menuDialog;
	/**
	 * Static, so the bitmap outlives this activity instance. It holds the last bitmap delivered
	 * for the "secretGarden" request.
	 */
	private static Bitmap sharedBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obdero_activity_main);
		// Injection has to come before setupListeners and initAnimations, because both use the
		// injected views.
		ViewUtils.inject(this);
		ApiClient.getInstance().init();
		((FlowerApplication)getApplication()).registerPush();
		setupListeners();
		initAnimations();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also builds the menu dialog if needed, since the badge views live inside it.
		refreshNewAlerts();
		for (AnimationDrawable animationDrawable : animations)
			animationDrawable.start();
		if(petalListeners != null){
			for(PetalAnimatorListener petalListener : petalListeners){
				petalListener.resume();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		for(AnimationDrawable animationDrawable : animations){
			animationDrawable.stop();
		}
		if(petalListeners != null){
			for(PetalAnimatorListener petalListener : petalListeners){
				petalListener.pause();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		for(AnimationDrawable animationDrawable : animations){
			animationDrawable.stop();
		}
		if(petalListeners != null){
			for(PetalAnimatorListener petalListener : petalListeners){
				petalListener.release();
			}
		}
		// Pairs with the registerReceiver call in setupListeners, which runs from onCreate.
		unregisterReceiver(adFlagReceiver);
		super.onDestroy();
	}
	
	private void setupListeners(){
		adFlagReceiver = new AdFlagReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obdero.broadcast.HTTP_GET_USERINFO");
		registerReceiver(adFlagReceiver, filter);
		menuClickListener = new MenuClickListener();
		plantButton.setOnClickListener(menuClickListener);
		rightButton.setOnClickListener(menuClickListener);
		leftButton.setOnClickListener(menuClickListener);
		gardenHelper = new GardenHelper();
		gardenHelper.setCallback(this);
		AppDataModel appdata = AppDataManager.getInstance().getAppData();
		// The login screen is shown only once: the flag is cleared and saved before the screen is
		// opened, so the next launch skips it.
		if(appdata.getShowLogin()){
			appdata.setShowLogin(false);
			AppDataManager.getInstance().save();
			// open the login page
			ActivityNavigator.getInstance().startActivity(this, LoginDialogActivity.class);
		}
		ConfigManager.getInstance().refresh(this);
	}
	
	private AdFlagReceiver adFlagReceiver;
	
	private void initAnimations(){
		AppUtils.setViewAlpha(petalsView, 1.0f, 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) liveFlowerView.getLayoutParams();
		// Pushes the flower half a screen width to the right before flyIn; on a 1080 px wide
		// screen the left margin grows by 540.
		params.leftMargin += AppUtils.getScreenWidth(getBaseContext()) / 2;
		liveFlowerView.setLayoutParams(params);
		AnimUtils.flyIn(liveFlowerView);
		if(animations == null)
			animations = new ArrayList<>();
		else
			animations.clear();
		// Each resource is cast to AnimationDrawable, so it must be a frame animation list or the
		// cast throws.
		flowerTextEnglishView.setImageResource(R.anim.flowertexteng);
		animations.add((AnimationDrawable)flowerTextEnglishView.getDrawable());
		flowerTextView.setImageResource(R.anim.flowertext);
		animations.add((AnimationDrawable)flowerTextView.getDrawable());
		plantButton.setImageResource(R.anim.planttext);
		animations.add((AnimationDrawable)plantButton.getDrawable());
		for(AnimationDrawable animationDrawable : animations){
			animationDrawable.start();
		}
		// Starts a DelayedStartTask 200 ms later through a DelayHandler.
		scheduleStart();
	}
	
	/**
	 * Plays four endlessly repeating animators together on the petal view. Rotation runs linearly
	 * from 0 to 359 degrees, y stays at offsetY / 2, and both scales stay at 2. Their listeners
	 * are collected so the lifecycle methods can pause, resume and release them.
	 */
	final void startPetalRotation() {
		if(petalListeners == null) petalListeners = new ArrayList<>();
		else petalListeners.clear();
		ObjectAnimator rotation = ObjectAnimator.ofFloat(petalsView, "rotation", 0.0f, 359.0f);
		addPetalListener(rotation);
		// Integer division: an offsetY of 301 gives a fixed y of 150.
		ObjectAnimator positionY = ObjectAnimator.ofFloat(petalsView, "y", offsetY / 2, offsetY / 2);
		addPetalListener(positionY);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(petalsView, "scaleX", 2, 2);
		addPetalListener(scaleX);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(petalsView, "scaleY", 2, 2);
		addPetalListener(scaleY);
		rotation.setInterpolator(new LinearInterpolator());
		AnimatorSet set = new AnimatorSet();
		set.playTogether(rotation, positionY, scaleX, scaleY);
		// The duration set on the set applies to every child, so one full turn takes 200 seconds
		// before it restarts.
		set.setDuration(200000L).start();
	}
	
	/**
	 * Needs petalListeners to be non-null already, which startPetalRotation makes sure of before
	 * its first call.
	 */
	private void addPetalListener(ObjectAnimator animator){
		// repeat forever, restarting each cycle
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		PetalAnimatorListener petalListener = new PetalAnimatorListener();
		animator.addUpdateListener(petalListener);
		petalListeners.add(petalListener);
	}
	
	/**
	 * One listener instance serves both the top-bar buttons and the three entries inside the menu
	 * dialog.
	 */
	class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.topbar_left:
					showMenu();
					break;
				case R.id.topbar_right:
					ActivityNavigator.getInstance().startActivity(MainActivity.this, FlowerpotActivity.class);
					break;
				case R.id.plantbtn:
					ActivityNavigator.getInstance().startActivity(MainActivity.this, PlantActivity.class);
					MobclickAgent.onEvent(MainActivity.this, "2ClickPlant");
					break;
				case R.id.bb_message:
					// The flag is cleared before refreshing, so the top-bar badge disappears too
					// when flag 1 is also false.
					hasNewAdFlag3 = false;
					refreshNewAlerts();
					menuDialog.findViewById(R.id.iv_haveNew3).setVisibility(View.GONE);
					menuDialog.cancel();
					ActivityNavigator.getInstance().startActivity(MainActivity.this, NotificatonActivity.class);
					break;
				case R.id.bb_notification:
					hasNewAdFlag1 = false;
					refreshNewAlerts();
					menuDialog.findViewById(R.id.iv_haveNew1).setVisibility(View.GONE);
					menuDialog.cancel();
					ActivityNavigator.getInstance().startActivity(MainActivity.this, AdsActivity.class);
					break;
				case R.id.bb_aboutus:
					menuDialog.cancel();
					ActivityNavigator.getInstance().startActivity(MainActivity.this, AboutusActivity.class);
					break;
			}
			// Runs after every click, including the left button, which only opens the menu.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		
	}
	
	@OnLongClick(R.id.plantbtn)
	private boolean onPlantLongClick(View v){
		MobclickAgent.onEvent(this, "2LongClickPlant");
		// The "secretGarden" tag is matched again in onBitmapReady.
		gardenHelper.requestBitmap(this, "secretGarden");
		Vibrator vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		vib.vibrate(100);
		return true;
	}
	
	private void scheduleStart(){
		Handler handler = new DelayHandler(this);
		handler.postDelayed(new DelayedStartTask(this, handler), 200);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Two back presses within 2000 ms exit. A press at 10000 shows the toast; a press at 11500
        // differs by 1500 and exits; a press at 12500 instead differs by 2500 and shows the toast
        // again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            long currentTime = System.currentTimeMillis();
            if((currentTime - lastBackPressTime) > 2000){
            	AppUtils.showToast(AppUtils.getString(R.string.com_app_exit));
            	lastBackPressTime = currentTime;
            }
            else{
            	finish();
                System.exit(0);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

	@Override
	public void onBitmapReady(Bitmap bitmap, String extra) {
		if(extra.equals("secretGarden")){
			// Stores the bitmap before the next screen starts, so that screen can read it through
			// getSharedBitmap.
			sharedBitmap = bitmap;
			ActivityNavigator.getInstance().startActivity(this, SecretGardenActivity.class);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	
	@Override
	public void onStatusChanged(String status) {
		
	}
	
	private class AdFlagReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as false, so a broadcast without these extras hides both
			// badges.
			hasNewAdFlag1 = intent.getBooleanExtra("haveNewAdFlag1", false);
			hasNewAdFlag3 = intent.getBooleanExtra("haveNewAdFlag3", false);
			refreshNewAlerts();
		}
		
	}
	
	private void showMenu() {
		 // Builds the dialog on first use and syncs its badges with the current flags before
		 // showing it.
		 ensureMenuDialog();
		 refreshNewAlerts();
		 menuDialog.show();
		 // Click listeners are attached again on every show, routing the entries into
		 // MenuClickListener.
		 menuDialog.findViewById(R.id.bb_message).setOnClickListener(menuClickListener);
		 menuDialog.findViewById(R.id.bb_notification).setOnClickListener(menuClickListener);
		 menuDialog.findViewById(R.id.bb_aboutus).setOnClickListener(menuClickListener);
	}

	private void ensureMenuDialog() {
		 if (menuDialog == null) {
			 menuDialog = new Dialog(this, R.style.Dialog_Fullscreen);
			 // Makes the menu a 120 dp wide strip the full height of the screen, anchored to the
			 // top-left corner.
			 menuDialog.getWindow().setLayout(DisplayUtil.dip2px(this, 120.0f), AppUtils.getScreenHeight(this));
			 menuDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
			 menuDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
			 menuDialog.setCanceledOnTouchOutside(true);
			 menuDialog.setContentView(R.layout.obdero_activity_messagedialog);
			 // The badge views exist only after the dialog's content is set, which is why
			 // refreshNewAlerts calls ensureMenuDialog first.
			 newAdView1 = (ImageView)menuDialog.findViewById(R.id.iv_haveNew1);
			 newAdView3 = (ImageView)menuDialog.findViewById(R.id.iv_haveNew3);
		 }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press records its x. A move whose horizontal distance from that x is more than 50 dp
		// opens the menu, but only if the press began at 1 to 99 px. For example, at density 3 the
		// threshold is 150 px, so a press at 40 followed by a move to 250 (distance 210) opens it.
		int x = (int)event.getX();  
        switch (event.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
            lastX = x;  
            LogUtil.i( "mLastX: " + lastX);  
            break;  
           case MotionEvent.ACTION_MOVE:  
               int offsetX = Math.abs(lastX - x);  
               // a horizontal swipe starting near the left edge opens the menu
               if(offsetX > DisplayUtil.dip2px(getApplicationContext(), 50.0f)){
            	   if(lastX > 0 && lastX < 100)
            		   showMenu();
               }
            break;  
        }  
		return super.onTouchEvent(event);
	}

	/**
	 * The top-bar badge shows when either flag is set; each menu badge follows its own flag.
	 */
	public void refreshNewAlerts(){
		ensureMenuDialog();
		if(hasNewAdFlag1 || hasNewAdFlag3)
			newAlertView.setVisibility(View.VISIBLE);
		else
			newAlertView.setVisibility(View.GONE);
		if(hasNewAdFlag1)
			newAdView1.setVisibility(View.VISIBLE);
		else
			newAdView1.setVisibility(View.GONE);
		if(hasNewAdFlag3)
			newAdView3.setVisibility(View.VISIBLE);
		else
			newAdView3.setVisibility(View.GONE);
	}
	
	/**
	 * Returns null until a "secretGarden" bitmap has arrived.
	 */
	public static Bitmap getSharedBitmap(){
		return sharedBitmap;
	}
	
}
