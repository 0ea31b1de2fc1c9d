/*
 * Runs a flower-planting screen whose game state lives in shared fields: plantActive,
 * currentFlowerIndex, plantCount, secondCount and the timing fields, read and written by this
 * class and its listener and runnable helpers. A seed animation leads into a FlowerGrowup view
 * that grows for the chosen flower's grow time. Each completed flower is counted, saved through
 * FlowerDao and drawn into one of eleven reusable slots. A shake in a fixed acceleration band
 * cancels the growing flower, and a sideways swipe ends the session and leads to
 * FlowerpotActivity. Screen-off pauses growth, and screen-on credits flowers for the time the
 * screen was off.
 */
package com.obdero.flower.activity.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.obdero.flower.ComConfig;
import com.obdero.flower.R;
import com.obdero.flower.activity.show.FlowerpotActivity;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.dao.FlowerDao;
import com.obdero.flower.listener.PetalAnimatorListener;
import com.obdero.flower.manager.ActivityNavigator;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.manager.FlowersFactory;
import com.obdero.flower.model.FlowerModel;
import com.obdero.flower.model.FlowerWhisperModel;
import com.obdero.flower.response.WhisperResponse;
import com.obdero.flower.media.SoundEffects;
import com.obdero.flower.util.AnimUtils;
import com.obdero.flower.util.AppUtils;
import com.obdero.flower.util.DialogUtils;
import com.obdero.flower.util.DisplayUtil;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.obdero.flower.view.BrightnessImageButton;
import com.obdero.flower.view.DrawBall;
import com.obdero.flower.view.DrawFlower;
import com.obdero.flower.view.FlowerGrowup;
import com.obdero.flower.view.ResizeRelativeLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Listens to the accelerometer for shakes, and to the sun image for long-press dragging.
 */
public class PlantActivity extends BaseActivity implements SensorEventListener,OnLongClickListener,OnTouchListener{

	/**
	 * Fixed view id given to the growing FlowerGrowup, so later lookups through
	 * flowerPanel.findViewById can find it.
	 */
	static final int FLOWER_VIEW_ID=1080;
	
	/**
	 * True while a planting session runs; shakes, swipes, pause handling and the screen-on
	 * catch-up loop all branch on it.
	 */
	boolean plantActive=false;
	
	/**
	 * Index into flowerList of the flower now being grown, set by pickRandomFlower and read by
	 * saveFlower, addFlowerView and addPlantedFlower.
	 */
	int currentFlowerIndex;
	
	FlowersFactory flowerViewFactory;
	
	ArrayList<DrawFlower> plantedFlowerViews;
	
	private int touchStartX;
	
	private final int initialValue=5;
	
	private ObjectAnimator seedAnimator;
	
	ArrayList<FlowerModel> flowerList;
	
	/**
	 * Reset to initialValue whenever a shake happens outside a session; copied to savedSecondCount
	 * on the first shake inside one.
	 */
	int secondCount=initialValue;

	private ScreenReceiver screenReceiver;
	
	int tickCount=0;
	
	private AnimationDrawable cloudAnimation;
	private AnimationDrawable sunAnimation;
	
	private ValueAnimator cloudSwayAnimator; 
	private ValueAnimator backgroundSwayAnimator; 

	private SensorManager sensorManager;
	
	private Sensor accelerometer;
	
	// 最后加速度方向
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;
    
    @ViewInject(R.id.iv_sunshine)
	private ImageView sunView;
    
    @ViewInject(R.id.iv_cloudy)
	private ImageView cloudView;
    
	@ViewInject(R.id.tv_time)
	TextView timeText;
	
	@ViewInject(R.id.iv_windmill)
	private ImageView windmillView;
	
	@ViewInject(R.id.drawballtwo)
	private RelativeLayout ballLayer;
	
	@ViewInject(R.id.rl_flowerPanel)
	RelativeLayout flowerPanel;
	
	@ViewInject(R.id.flowers_num)
	TextView flowersNumText;
	
	@ViewInject(R.id.tv_alert1)
	private TextView alertText1;
	
	@ViewInject(R.id.tv_alert2)
	TextView alertText2;

	@ViewInject(R.id.iv_seed)
	ImageView seedView;
	
	@ViewInject(R.id.tv_flower_text)
	TextView flowerTextView;

	@ViewInject(R.id.rl_allflowers)
	ResizeRelativeLayout allFlowersLayout;
	
	@ViewInject(R.id.plant_bg)
	private RelativeLayout plantBackground;
	
	@ViewInject(R.id.iv_hill1)
	ImageView hillView;
	
	@ViewInject(R.id.ib_playmusic)
	BrightnessImageButton playMusicButton;
	
	private DrawBall sceneView;
	
	@ViewInject(R.id.tv_curtime)
	TextView currentTimeText;
	
	private long screenOnTime;
	
	private long screenOffTime;
	
	SoundEffects soundEffects;
	
	/**
	 * Number of slots in the row of completed flowers; plantCount is wrapped onto slots 1 to 11.
	 */
	private final int cycleSize = 11; //10+1
	
	/**
	 * Grows by the whole seconds the screen was off while planting, and is reset to initialValue
	 * by a shake outside a session.
	 */
	long accumulatedSeconds=initialValue;
	enum PlantMode{
		GameHeader,
		GameRunning
	};
	
	PlantMode mode=PlantMode.GameHeader;
	
	/**
	 * Stops repeated shakes within one planting from ending the flower and overwriting
	 * savedSecondCount again.
	 */
	boolean shakeTriggered=false;
	
	int plantCount=0;
	
	int savedSecondCount=0;
	
	Handler handler=new Handler();

	/**
	 * Brightness saved before dimming; 0.0f marks that the screen is not dimmed, and
	 * addPlantedFlower relies on that mark too.
	 */
	private float savedBrightness=0.0f;
	
	private int rawX=0;
	private int rawY=0;
	/**
	 * Sun image position on screen, captured once on its first touch and used as the target when a
	 * drag ends.
	 */
	private int startX=0;
	private int startY=0;
	private boolean dragging=false;
	
	private Dialog progressDialog=null;
	
	/**
	 * Set when back leaves with no flowers, so onPause does not schedule idleRunnable for a
	 * finishing activity.
	 */
	private boolean exiting=false;
	
	private Runnable idleRunnable = new IdleRunnable(this);
	
	private Runnable exitRunnable = new ExitRunnable(this);
	
	Runnable tickRunnable = new TickRunnable(this);
	
	private PetalAnimatorListener backgroundAnim = new PetalAnimatorListener();

	private PetalAnimatorListener cloudAnim = new PetalAnimatorListener();
	
	/**
	 * Indices of flowerList already picked, so pickRandomFlower avoids repeats until every flower
	 * has been picked once.
	 */
	ArrayList<Integer> shownFlowerIndices = new ArrayList<Integer>();
	
	private OnClickListener soundClickListener = new SoundClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
			    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout must be set before ViewUtils.inject, and injection before initViews, since
		// every @ViewInject field is null until then.
		setContentView(R.layout.obdero_activity_plant);
		ViewUtils.inject(PlantActivity.this);
		MobclickAgent.onEvent(PlantActivity.this, "PlayGame");
		initViews();
		// The scene view must exist before onResume, which calls sceneView.start without a null
		// check.
		initSceneView();
		// Creates sunAnimation and cloudAnimation, which pauseAnimations later stops without null
		// checks.
		startAnimations();

		handler.post(tickRunnable);
		
		ApiClient.getInstance().setPlantState("0");
	}
	
	private void initViews(){
		screenReceiver = new ScreenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Screen on and off broadcasts drive ScreenReceiver, which pauses growth and credits
		// offline time; the receiver is unregistered in onDestroy.
		registerReceiver(screenReceiver, filter);
		
		playMusicButton.setOnClickListener(soundClickListener);
		if(AppDataManager.getInstance().getAppData().getSoundSwitch()) {
			playMusicButton.setImageDrawable(getResources().getDrawable(R.drawable.obdero_flowers_soundon));
		}else{
			playMusicButton.setImageDrawable(getResources().getDrawable(R.drawable.obdero_flowers_soundoff));
		}
		
		this.findViewById(R.id.topbar_right).setOnClickListener(new TopbarClickListener(this));
		soundEffects = new SoundEffects();
		
		sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);

		
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		flowerViewFactory=new FlowersFactory(allFlowersLayout.getContext());
		plantedFlowerViews=new ArrayList<DrawFlower>();
		
		flowerList = new ArrayList<FlowerModel>();
		// flowerList is filled here, before any pickRandomFlower call, which needs at least one
		// entry.
		loadFlowers();
		
		Typeface typeFace=Typeface.createFromAsset(getAssets(), "comic.ttf");
		timeText.setTypeface(typeFace);
		flowersNumText.setTypeface(typeFace);
		currentTimeText.setTypeface(typeFace);
		flowersNumText.setText(plantCount+"");
		
		sunView.setOnLongClickListener(PlantActivity.this);
		sunView.setOnTouchListener(PlantActivity.this);
		
		allFlowersLayout.setOnResizeListener(new SizeChangeListener(this));
	}

	@SuppressWarnings("unchecked")
	private void loadFlowers() {
		if(extraData.containsKey("flag") ){
			if((Boolean)extraData.get("flag")){
				flowerList=(ArrayList<FlowerModel>)extraData.get("flowerList");
				return;
			}
		}
		ArrayList<FlowerModel> unlockFlowerList=ApiClient.getInstance().getUnlockedFlowers();
		for(int i=0;i<ComConfig.FLOWERTYPES.length;i++){
			long unlockFlowerId=i+1;
			String head=i+"";
			int growTime=3;
			if(unlockFlowerList !=null){
				for(int j=0;j<unlockFlowerList.size();j++){
					if(unlockFlowerList.get(j).getId() == unlockFlowerId){
						head = unlockFlowerList.get(j).getHead();
						growTime = unlockFlowerList.get(j).getGrowUpTime();
						break;
					}
				}
			}
			FlowerModel f=new FlowerModel();
			f.setId(unlockFlowerId);
			f.setHead(head);
			f.setGrowUpTime(growTime);
			flowerList.add(f);
		}
		if(unlockFlowerList !=null){
			for(int j=0;j<unlockFlowerList.size();j++){
				if(unlockFlowerList.get(j).getId() > ComConfig.FLOWERTYPES.length){
					FlowerModel f = new FlowerModel();
					f.setId(unlockFlowerList.get(j).getId());
					f.setHead(unlockFlowerList.get(j).getHead());
					f.setGrowUpTime(unlockFlowerList.get(j).getGrowUpTime());
					flowerList.add(f);
				}
			}
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		sceneView.start();
		// Removing the tick first keeps the tick from being posted twice, since onCreate already
		// posts it.
		handler.removeCallbacks(tickRunnable);
		handler.postDelayed(tickRunnable, 1000); 
		if (sensorManager != null) {
			sensorManager.registerListener(this, accelerometer,
			SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		sceneView.pause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		soundEffects.pause();
		if(seedAnimator!=null){
			seedAnimator.cancel();
		}
		handler.removeCallbacks(tickRunnable);
		if(!exiting && plantActive){
			// Schedules idleRunnable three seconds after leaving the foreground mid-session;
			// goToFlowerpot and screen-off remove it.
			handler.postDelayed(idleRunnable, 3000);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(screenReceiver);
		if(seedAnimator!=null){
			seedAnimator.cancel();
		}
		
		soundEffects.release();
		// The growing flower may already be gone, so the lookup can return null.
		FlowerGrowup flowerView=(FlowerGrowup)flowerPanel.findViewById(FLOWER_VIEW_ID);
		if(flowerView!=null){
			flowerView.pause();
		}
		pauseAnimations();
		cloudAnim.release();
		backgroundAnim.release();
		super.onDestroy();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if ((event.sensor == null) || (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER))
			return;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		
		float deltaX = Math.abs(lastAccelX - x);
		float deltaY = Math.abs(lastAccelY - y);
		float deltaZ = Math.abs(lastAccelZ - z);
		
		float maxAcce=maxOfThree(deltaX,deltaY,deltaZ);
		// Only a change between 5 and 8 on the largest axis, inclusive, counts as a shake; smaller
		// jitter and harder jolts are ignored.
		if(maxAcce>=5 && maxAcce<=8){
			if(plantActive){
				// Only the first shake of a planting ends the growing flower and snapshots
				// secondCount. Later shakes only show the alert again.
				if(!shakeTriggered){
					finishGrowing();
					savedSecondCount=secondCount;
					tickCount=0;
					shakeTriggered=true;
				}
				if(plantedFlowerViews.isEmpty()){
					// With no completed flower yet, the alert shows 30 minus tickCount, a count
					// that starts again from zero on each first shake.
					alertText2.setText(String.format(getResources().getString(R.string.PlantAlert2), 30-tickCount));
					alertText2.setVisibility(View.VISIBLE);
				}else{
					alertText1.setVisibility(View.VISIBLE);
				}
			}else{
				secondCount=initialValue;
				accumulatedSeconds=initialValue;
			}
			
		}

		// The current values become the baseline for the next event, so deltas measure change
		// between consecutive readings.
		lastAccelX=x;
		lastAccelY=y;
		lastAccelZ=z;
		
	}
	
	/**
	 * Returns the strict largest of the three values. When the top two are equal it returns 0, so
	 * such an event never falls in the shake band; for example, 6, 6 and 2 give 0.
	 */
	private float maxOfThree(float x,float y,float z){
		if(x > y && x > z){
			return x;
		}
		if(y > x && y > z){
			return y;
		}
		if(z > x && z > y){
			return z;
		}
		return 0;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void initSceneView() {
		sceneView = new DrawBall(this);
		sceneView.setMinimumHeight(300);
		sceneView.setMinimumWidth(500);
		ballLayer.addView(sceneView);
	}

	/**
	 * Stores one new record for the current flower, marked as not uploaded, with the add time set
	 * to now.
	 */
	final void saveFlower(){
		FlowerModel flower = new FlowerModel();
		flower.setFlowerId(flowerList.get(currentFlowerIndex).getId()+"");
		flower.setAddTime(System.currentTimeMillis());
		flower.setHead(flowerList.get(currentFlowerIndex).getHead());
		flower.setGrowUpTime(flowerList.get(currentFlowerIndex).getGrowUpTime());
		flower.setIsupload(0);
		flower.setBoxId(AppDataManager.getInstance().getAppData().getFlowerBoxId(2));
		FlowerDao.getInstance().insert(flower);
	}
	
	
	/**
	 * Dims the window to 1/255 brightness and stops animations. The original brightness is saved
	 * only on the first call, so dimming twice cannot overwrite it with the dimmed value.
	 */
	final void dimScreen(){
		WindowManager.LayoutParams lParams = getWindow().getAttributes();
		if(savedBrightness==0.0f){
			savedBrightness=lParams.screenBrightness;
		}
		lParams.screenBrightness=1 / 255.0f;
		getWindow().setAttributes(lParams);
		pauseAnimations();
	}
	/**
	 * Puts back the saved brightness once and clears the mark; the animations restart even when
	 * the screen was not dimmed.
	 */
	private void restoreBrightness() {
		if( savedBrightness != 0.0f){
			WindowManager.LayoutParams lParams = getWindow().getAttributes();
			lParams.screenBrightness=savedBrightness;
			getWindow().setAttributes(lParams);
			savedBrightness=0.0f;
		}
		resumeAnimations();
	}

	private void resumeAnimations() {
		sceneView.start();
		
		for(int i=0;i < plantedFlowerViews.size();i++){
			DrawFlower plantedFlowerView=plantedFlowerViews.get(i);
			plantedFlowerView.start();
		}
		startAnimations();
	}

	/**
	 * Called from dimScreen, screen-off and onDestroy; startAnimations must have run before,
	 * because sunAnimation and cloudAnimation are stopped without null checks.
	 */
	private void pauseAnimations() {
		sceneView.pause();
		for(int i=0;i < plantedFlowerViews.size();i++){
			DrawFlower plantedFlowerView=plantedFlowerViews.get(i);
			plantedFlowerView.pause();
		}
		// Windmill rotation is cleared rather than paused, so startAnimations starts it over each
		// time.
		windmillView.clearAnimation(); 
		cloudAnim.pause();
		sunAnimation.stop();
		backgroundAnim.pause();
		cloudAnimation.stop();
	}

	/**
	 * Builds each animation on its first call. Later calls only restart the ones that are stopped
	 * or paused, so repeated resume calls do not stack new animators on the same views.
	 */
	private void startAnimations(){

		// windmill animation
		AnimUtils.startRotation(windmillView); 
		
		if(cloudAnimation == null){
			// clound animation
			cloudAnimation = AnimUtils.startCloudFrames(cloudView);
		}else if(!cloudAnimation.isRunning()){
			cloudAnimation.start();
		}
		
		if(cloudSwayAnimator == null){
			// cloud translate animation
			cloudSwayAnimator = AnimUtils.startDrift(cloudView, AppUtils.getScreenWidth(this), cloudAnim);
		}else if(cloudAnim.isPaused()){
			cloudAnim.resume();
		}
		
		// sun wild animation
		if(sunAnimation == null){
			sunAnimation = AnimUtils.startSunFrames(sunView);
		}else if(!sunAnimation.isRunning()){
			sunAnimation.start();
		}
		
		if(backgroundSwayAnimator == null){
			// background swaying animation
			backgroundSwayAnimator = AnimUtils.startSway(plantBackground, backgroundAnim);
		}else if(backgroundAnim.isPaused()){
			backgroundAnim.resume();
		}
		
		
	}

	/**
	 * Shows the seed and hides both alerts. The seed animator is made once and reused, and is
	 * started again only when it is not already running.
	 */
	final void plantSeed() {
		flowerPanel.setVisibility(View.VISIBLE);
		seedView.setVisibility(View.VISIBLE);
		alertText1.setVisibility(View.GONE);
		alertText2.setVisibility(View.GONE);
		if(seedAnimator == null){
			seedAnimator = AnimUtils.startSeedAnimation(seedView, 100, 200, new SeedAnimListener(this));
		}
		if(!seedAnimator.isRunning()){
			seedAnimator.start();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int currentX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(plantActive){
				// The swipe distance is measured from where the finger went down, recorded only
				// during a session.
				touchStartX = (int) event.getX();
			}
			break;

		case MotionEvent.ACTION_UP:
			restoreBrightness();
			// Any lift of the finger undims the screen and resets tickCount.
			tickCount = 0;
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (plantActive && 
					!plantedFlowerViews.isEmpty()){
				currentX = (int) event.getX();
				// A horizontal move of more than 50 dp ends the session, but only once a flower is
				// completed. plantActive is cleared first so further move events in the same
				// gesture do nothing.
				if(Math.abs(touchStartX - currentX) > DisplayUtil.dip2px(getApplicationContext(), 50f)){
					plantActive=false;
					// A progress dialog appears only when more than 100 flowers were counted;
					// goToFlowerpot cancels it.
					if(Integer.parseInt(flowersNumText.getText().toString())>100){
						progressDialog=DialogUtils.showProgressDialog(this, AppUtils.getString(R.string.Addplant_progressbar));
						progressDialog.setCanceledOnTouchOutside(false);
					}
					handler.postDelayed(exitRunnable, 100);
					finishGrowing();
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN ) {
				// Back leaves only when no flower is completed; otherwise it shows the alert and
				// stays.
				if(plantedFlowerViews.isEmpty()){
					exiting=true;
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}else{
					alertText1.setVisibility(View.VISIBLE);
				}
				return true;
			}
			// other back key actions fall through
		default:
			if (AppUtils.handleKeyDown(this, keyCode, event)) {
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	/**
	 * Ends the current growth: cancels the seed animation and, when a growing flower exists,
	 * pauses it and collapses the panel around it.
	 */
	private void finishGrowing() {
		if(seedAnimator != null){
			seedAnimator.cancel();
		}
		View view=flowerPanel.findViewById(FLOWER_VIEW_ID);
		if(view != null){
			((FlowerGrowup)view).pause();
			animateFlowerAway(view);
		}
	}
	
	/**
	 * Leaves the session for the flowerpot screen. It cancels the progress dialog, stamps cut
	 * times and removes every pending runnable, so none of them fires after the switch.
	 */
	final void goToFlowerpot() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.cancel();
		}
		
		plantActive=false;
		saveAllFlowers();
		ApiClient.getInstance().notifyFlowersChanged();
		handler.removeCallbacks(tickRunnable);
		handler.removeCallbacks(exitRunnable);
		handler.removeCallbacks(idleRunnable);
		ActivityNavigator.getInstance().switchTo(PlantActivity.this, FlowerpotActivity.class);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Every stored flower, not only this session's, gets the same cut time.
	 */
	private void saveAllFlowers() {
		List<FlowerModel> flowerList=FlowerDao.getInstance().queryAll();
		long time=System.currentTimeMillis();
		for(FlowerModel flower:flowerList){
			flower.setCutTime(time);
			FlowerDao.getInstance().update(flower);
		}
	}
	
	private class ScreenReceiver extends BroadcastReceiver {

		private String lastAction=null;

		@Override
		public void onReceive(Context context, Intent intent) {
			lastAction=intent.getAction();
			if(Intent.ACTION_SCREEN_ON.equals(lastAction)){
				resumeGrowing();
				// screenOffTime of zero means no screen-off was recorded, so a screen-on without
				// one only resumes growth.
				if(screenOffTime != 0){
					MobclickAgent.onEvent(PlantActivity.this, "2LockPlant");
					screenOnTime = System.currentTimeMillis();
					// Milliseconds the screen was off, used as a budget for crediting flowers.
					int time = (int) (screenOnTime - screenOffTime);
					//random grow a list of flowers
					while(plantActive){
						pickRandomFlower();
						// Each credited flower costs its grow time in minutes times 3, in
						// milliseconds. Example: a grow time of 3 costs 540000 ms, so 20 minutes
						// off credits two flowers (1200000, then 660000, then 120000, and the
						// third subtraction goes below zero). The flower picked on the last pass
						// stays current but is not counted.
						time = time - flowerList.get(currentFlowerIndex).getGrowUpTime() * 60 * 1000  * 3;
						if(time < 0){
							break;
						}else{
							plantCount ++;
							// screenOffTime is still nonzero inside this loop, so checkMilestone
							// plays no sound for credited flowers.
							checkMilestone();
							saveFlower();
						}
					}
					if(plantActive)
						accumulatedSeconds += (int)((screenOnTime - screenOffTime)/1000);
					flowersNumText.setText(plantCount+"");
					// Clearing screenOffTime lets checkMilestone play sounds again and stops a
					// repeated screen-on from crediting the same time twice.
					screenOffTime = 0;
					handler.postDelayed(tickRunnable, 1000);
				}
			}else if(Intent.ACTION_SCREEN_OFF.equals(lastAction)){
				pauseAnimations();
				stopGrowing();
				handler.removeCallbacks(tickRunnable);
				screenOffTime=System.currentTimeMillis();
				handler.removeCallbacks(idleRunnable);
			}else if(Intent.ACTION_USER_PRESENT.equals(lastAction)){
			}
		}

	}

	private void stopGrowing() {
		View view=flowerPanel.findViewById(FLOWER_VIEW_ID);
		if(view != null){
			((FlowerGrowup)view).pause();
		}
	}
	
	private void resumeGrowing() {
		View view=flowerPanel.findViewById(FLOWER_VIEW_ID);
		if(view != null){
			((FlowerGrowup)view).resume();
		}
	}

	/**
	 * Wraps plantCount onto slots 1 to 11 for the completed-flower row: 5 goes to slot 5, 11 to
	 * slot 11, 12 to slot 1 and 23 to slot 1. A sound plays only while sound is switched on and
	 * the screen is not off.
	 */
	final void checkMilestone(){
		if(plantCount == 0) return;
		if(plantCount % cycleSize== 0){
        	addPlantedFlower(cycleSize);
        }else{
        	addPlantedFlower(plantCount % cycleSize);
        }
		if(AppDataManager.getInstance().getAppData().getSoundSwitch() && screenOffTime==0) {
			soundEffects.play();
		}
	}

	/**
	 * Saves cut times, undims the screen and flies the row of flowers out. Example: on a 1080 by
	 * 1920 screen it moves 840 px across and 640 px up.
	 */
	final void slideOutFlowers() {
		saveAllFlowers();
		ApiClient.getInstance().notifyFlowersChanged();
		restoreBrightness();
		plantActive=false;
		AnimUtils.flyOut(allFlowersLayout, (AppUtils.getScreenWidth(allFlowersLayout.getContext())*7)/9, -(AppUtils.getScreenHeight(allFlowersLayout.getContext())/3),new FlyOutListener(this));
	}

	/**
	 * Slot position is 1-based. Once the row has that many views, the old view in the slot is
	 * paused and replaced; otherwise the new view is appended. While the screen is dimmed the new
	 * flower starts paused.
	 */
	private void addPlantedFlower(int position) {
		MobclickAgent.onEvent(PlantActivity.this, "FlowerCompleted");
		DrawFlower plantedFlowerView = flowerViewFactory.create(position, flowerList.get(currentFlowerIndex));
		if(savedBrightness != 0.0f){  //已息屏
			plantedFlowerView.pause();
		}
		if(plantedFlowerViews.size() >= position){
			plantedFlowerViews.get(position - 1).pause();
			allFlowersLayout.removeView(plantedFlowerViews.get(position - 1));
			plantedFlowerViews.set(position - 1, plantedFlowerView);
		}else{
			plantedFlowerViews.add(plantedFlowerView);
		}
		allFlowersLayout.addView(plantedFlowerView);
		
		refreshFlowerText();
	}


	private void refreshFlowerText() {
		loadWhisperText();
		AnimUtils.animateText(flowerTextView, new WhisperAnimListener(this));
	}

	/**
	 * Picks a random whisper from the JSON stored under "flowerTexts". A missing value, JSON that
	 * fails to parse or an empty list leaves the current text as it is.
	 */
	private void loadWhisperText() {
		String flowerTexts=SharedPreferencesUtil.getString(getApplicationContext(),"flowerTexts");
		if(flowerTexts==null){
			return;
		}
		WhisperResponse response = null;
		try{
			response = new Gson().fromJson(flowerTexts, WhisperResponse.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(response == null){
			return;
		}
		ArrayList<FlowerWhisperModel> flowerTextList=response.getFlowerTexts();
		if(flowerTextList != null && flowerTextList.size() > 0){
			Random random=new Random();
			int index=random.nextInt(flowerTextList.size());
			flowerTextView.setText(flowerTextList.get(index).getContent());
		}
	}

	/**
	 * Picks flowers without repeats until every index has been used, then picks freely. A repeated
	 * random index is moved forward with wrap-around to the next unused one. Example: with five
	 * flowers and 1 and 2 used, a draw of 1 tries 2, then takes 3.
	 */
	final void pickRandomFlower() {
		//随机一朵花种;
		Random r=new Random();
		Integer randomPosition=Integer.valueOf(r.nextInt(flowerList.size()));
		//generate not repeating random number
		if(shownFlowerIndices.size()==0){
			currentFlowerIndex=randomPosition;
			shownFlowerIndices.add(currentFlowerIndex);
		}else if(shownFlowerIndices.size() >= flowerList.size()){
			currentFlowerIndex=randomPosition;
		}else{
			if(shownFlowerIndices.contains(randomPosition)){
				while(shownFlowerIndices.contains(randomPosition)){
					randomPosition=randomPosition+1;
					randomPosition = randomPosition >= flowerList.size() ? 0 : randomPosition;
					if(!shownFlowerIndices.contains(randomPosition)){
						currentFlowerIndex = randomPosition;
						shownFlowerIndices.add(currentFlowerIndex);
						break;
					}
				}
			}else{
				currentFlowerIndex = randomPosition;
				shownFlowerIndices.add(currentFlowerIndex);
			}
		}
	}
	
	/**
	 * Builds the growing flower for the current pick. The last argument is its grow time in
	 * milliseconds, so 3 minutes become 180000.
	 */
	final void addFlowerView() {
		 FlowerGrowup flowerView=new FlowerGrowup(
				flowerPanel.getContext(),
				 flowerPanel.getWidth()/2, 
				 flowerPanel.getHeight(),
				 flowerPanel.getWidth()/2, 
				 DisplayUtil.dip2px(this, 80), 
				 FlowersFactory.typeOf(flowerList.get(currentFlowerIndex)),
				 0,
				 flowerList.get(currentFlowerIndex).getGrowUpTime() * 60 * 1000);
		 flowerView.setId(FLOWER_VIEW_ID);
		 flowerView.setLayoutParams(new RelativeLayout.LayoutParams(flowerPanel.getWidth(),flowerPanel.getHeight()));
		 flowerPanel.addView(flowerView);
	}


	/**
	 * Squashes the flower panel to zero height while sliding it down half its height over 300 ms;
	 * FlowerAnimListener gets the flower view for when the animation ends.
	 */
	private void animateFlowerAway(View view) {
		AnimatorSet animator=new AnimatorSet();
		animator.playTogether(
		 		ObjectAnimator.ofFloat(flowerPanel, "scaleY", 1.0f, 0.0f), 
		 		ObjectAnimator.ofFloat(flowerPanel, "translationY", 0, flowerPanel.getHeight()/2));
		animator.addListener(new FlowerAnimListener(this,view));
		animator.setDuration(300).start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int[] location=new int[2];
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			sunView.getLocationOnScreen(location);
			// The starting position is captured only on the first touch, so a sun moved back later
			// still returns to its layout position.
			if(startX==0){
				startX=location[0];
			}
			if(startY==0){
				startY=location[1];
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(dragging){
				rawX=(int) event.getRawX();
				rawY=(int) event.getRawY();
				// While dragging, the view is centred on the raw finger position.
				v.layout(rawX-sunView.getWidth()/2, rawY-sunView.getHeight()/2, rawX+sunView.getWidth()/2, rawY+sunView.getHeight()/2);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(dragging){
				// Letting go more than 100 px below the top shrinks the sun and moves it back;
				// letting go nearer the top hides it.
				if(rawY-100 > 0){
					AnimUtils.scale(v, 1.4f, 1.0f);
					AnimUtils.moveBack(v, rawX, startX, rawY, startY);
				}else{
					v.setVisibility(View.GONE);
				}
			}
			dragging=false;
			break;
			default:break;
		}
		
		// Returning false leaves the event to the view, which is needed for onLongClick to fire
		// and start a drag.
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		AnimUtils.scale(v, 1.0f, 1.4f);
		dragging=true;
		MobclickAgent.onEvent(PlantActivity.this, "2LongClickSun");
		return false;
	}
	
}
