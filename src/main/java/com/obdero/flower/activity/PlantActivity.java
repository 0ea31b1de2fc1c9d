/*
 * Runs a timed flower-planting screen. A one-second handler loop first counts down five seconds,
 * then counts elapsed seconds, plants a seed, and every 180 seconds moves the grown flower into a
 * background row of up to eleven flowers. A shake in the 5 to 8 range kills the growing flower and
 * starts a 30-second replant wait, and a horizontal swipe harvests the row. Pausing mid-game, the
 * top-bar button and the harvest all go through gameOver, which saves the collected types and
 * opens FlowerpotActivity. After 30 seconds without a touch release the screen dims and animations
 * pause until the next release.
 */
package com.obdero.flower.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdero.flower.ComConfig;
import com.obdero.flower.R;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.listener.PetalAnimatorListener;
import com.obdero.flower.manager.FlowersFactory;
import com.obdero.flower.manager.ActivityNavigator;
import com.obdero.flower.util.AnimUtils;
import com.obdero.flower.util.AppUtils;
import com.obdero.flower.util.DisplayUtil;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.obdero.flower.util.ToolsUtil;
import com.obdero.flower.view.BrightnessImageButton;
import com.obdero.flower.view.DrawBall;
import com.obdero.flower.view.DrawFlower;
import com.obdero.flower.view.FlowerGrowup;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlantActivity extends BaseActivity implements SensorEventListener{
/**
 * GameHeader is the countdown before play; GameRunning begins once the countdown reaches zero, and
 * nothing switches back.
 */
private enum EGameType{GameHeader,GameRunning};
	
	private Sensor mSensor;
	
	private MediaPlayer mPlayer;
	private ImageView mSunImageView;
	private ImageView mCloudImageView;
	private RelativeLayout mFlowerPanel;
	private RelativeLayout mAllFlowersLayout;
	private ImageView mSeedImageView;
	private ImageView mWindmillImageView;
	private ImageView mHillImageView;
	private RelativeLayout mBgLayout;
	private RelativeLayout mDrawballLO;
	private TextView mFlowersNumView;
	private TextView mAlertTextView1,mAlertTextView2;
	private TextView mFlowerTextTV;
	private BrightnessImageButton  mPlayBtn;

	/**
	 * Asset names of the tracks. One is picked at random and prepared when each seed lands, then
	 * played when that flower is finished and sound is on.
	 */
	private String []music={"canon1.mp3","canon2.mp3","canon3.mp3","canon4.mp3","canon5.mp3","canon6.mp3","canon7.mp3","canon8.mp3"};

	/**
	 * True from the end of the countdown until harvest or gameOver; it gates shake kills, swiping
	 * and the gameOver call in onPause.
	 */
	private boolean mTimeRunning=false;
	
	private DrawBall mDrawball;

	
	private final int GAMEWAITTIME=5;
	/**
	 * mGameStartTime counts down from GAMEWAITTIME during the header and then counts elapsed play
	 * seconds; mStartAgainTime counts seconds since the last touch release or kill shake and
	 * drives both dimming and replanting.
	 */
	private int mGameStartTime=GAMEWAITTIME,mStartAgainTime=0; 
    /**
     * Set only when back leaves with no flowers, so onPause skips gameOver.
     */
    private boolean mBackButton=false;
    
    /**游戏阶段*/
	private EGameType mGameType=EGameType.GameHeader;

	/**
	 * Type of the flower now growing, chosen by plantUnrepeated and appended to mStorage when that
	 * flower is finished.
	 */
	private int mCurType;
	/**
	 * Previous accelerometer reading; each event is compared with it and then replaces it.
	 */
	private float mCurX;
	private float mCurY;
	private float mCurZ;
	
	
	/**
	 * Fixed view id of the growing FlowerGrowup, used by the loop, flowerDead and onDestroy to
	 * find it in mFlowerPanel.
	 */
	private static final int mFlowerViewId = 1080;
	/**
	 * Types of finished flowers in finish order; its size picks the background slot, and gameOver
	 * persists it.
	 */
	private ArrayList<Integer> mStorage;
	private FlowersFactory mFlowersFactory;
	
	private TextView mTimeTextView;
	private ValueAnimator mColorBGValueAnimator;  
	private ValueAnimator mCloudOneValueAnimator;
	
	private Random random=new Random();	
	
	/**
	 * Background flowers by slot, with index equal to slot minus 1, so there are never more than
	 * eleven entries.
	 */
	private ArrayList<DrawFlower> mDrawFlowerList;

	private SensorManager mSensorManager;
	/**
	 * True from a kill shake until the replanted seed finishes landing; while set, further shakes
	 * only show alerts and the 180-second finish check is skipped.
	 */
	private boolean mClickFlag=false;
	private int mFlowerCount=0; 
	/**
	 * Elapsed time at the last kill or at the first finished flower. The finish check tests
	 * (mGameStartTime - mPlantStoptime) % 180, so after a kill the next finish comes 180 seconds
	 * after the kill, which is 150 seconds after the 30-second replant.
	 */
	private int mPlantStoptime = 0;
	private ObjectAnimator mSeedAnimator;
	private Handler mHandler=new Handler();
	/**
	 * Loaded from preferences in inits; it becomes true once any flower has ever been finished.
	 */
	private Boolean mBFirstFlower=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.obdero_activity_plant);
		
		// Views must be bound before the ball view and animations use them; the loop is posted
		// rather than run, so its first tick comes after onCreate returns.
		inits();
		drawballs();
		animationDoes();
		mHandler.post(mRunnable);		
	}

	private void inits() {
		mSunImageView = (ImageView) findViewById(R.id.iv_sunshine);
		mCloudImageView = (ImageView) findViewById(R.id.iv_cloudy);
		mTimeTextView = (TextView) findViewById(R.id.tv_time);
		mWindmillImageView = (ImageView) findViewById(R.id.iv_windmill);
		mDrawballLO=(RelativeLayout) findViewById(R.id.drawballtwo);
		mFlowerPanel = (RelativeLayout)findViewById(R.id.rl_flowerPanel);
		mSeedImageView = (ImageView)findViewById(R.id.iv_seed);
		mAllFlowersLayout = (RelativeLayout)findViewById(R.id.rl_allflowers);	
		mBgLayout = (RelativeLayout)findViewById(R.id.plant_bg);
		mHillImageView = (ImageView)findViewById(R.id.iv_hill1);
		mFlowersNumView = (TextView) findViewById(R.id.flowers_num);
		mAlertTextView1 = (TextView) findViewById(R.id.tv_alert1);
		mAlertTextView2 = (TextView) findViewById(R.id.tv_alert2);
		mFlowerTextTV = (TextView) findViewById(R.id.tv_flower_text);
		mPlayBtn=(BrightnessImageButton) findViewById(R.id.ib_playmusic);
	   	mPlayBtn.setOnClickListener(mPlayClickListener);
  
	    
	    // play_flag 0 means sound on and any other value means off; addAllFlowers applies the same
	    // test before playing.
	    if(SharedPreferencesUtil.getInt(getBaseContext(),"play_flag")==0)
	    {
			mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.obdero_flowers_soundon));
	    }
	    else 
	    {
	    	mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.obdero_flowers_soundoff));
	    };
	    findViewById(R.id.topbar_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameOver();
			}
	    	
	    });
		// One player is reused for every flower: it is reset and given a new track when a seed
		// lands, started in addAllFlowers and released in onDestroy.
		mPlayer = new MediaPlayer();
		mPlayer.setLooping(false);
		//播放器音量控制
		mPlayer.setVolume(0.2f, 0.2f);
		
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mStorage = new ArrayList<Integer>();
		
		mFlowersFactory = new FlowersFactory(mAllFlowersLayout.getContext());
		mDrawFlowerList=new ArrayList<DrawFlower>();
		
		Typeface typeface = Typeface.createFromAsset(getAssets(), "comic.ttf");
		mTimeTextView.setTypeface(typeface);
		mFlowersNumView.setTypeface(typeface);
    	mFlowersNumView.setText(""+mFlowerCount);
    	// Any stored FirstFlower string counts as true, whatever its content.
    	mBFirstFlower=SharedPreferencesUtil.getString(getApplicationContext(),"FirstFlower")==null?false:true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDrawball.start();
		if (mSensorManager != null) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		mDrawball.pause();
		if(mSensorManager != null)
		{
			mSensorManager.unregisterListener(this);
		}
		// Stopping and then resetting returns the player to idle, so the next seed can set a new
		// data source.
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.reset();
		}
		if (mSeedAnimator != null) {
			mSeedAnimator.cancel();
		}
		// Leaving mid-game ends the game and saves the flowers. Back with no flowers sets
		// mBackButton first, and before the countdown ends mTimeRunning is false, so neither case
		// calls gameOver.
		if (!mBackButton&&mTimeRunning) {
			gameOver();
		}
	}

	@Override
	protected void onDestroy() {
		if (mSeedAnimator != null) {
			mSeedAnimator.cancel();
		}
		mPlayer.release();
		mHandler.removeCallbacks(mRunnable);
		FlowerGrowup fgView = (FlowerGrowup) mFlowerPanel.findViewById(mFlowerViewId);
			if (fgView != null) {
				fgView.pause();
			}
		stopAnimations();
		mCloudListener.release();
		mColorBGListener.release();
		super.onDestroy();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Deltas are per axis between this reading and the previous one; the first reading is
		// compared with zeros.
		float px = Math.abs(mCurX - x);
		float py = Math.abs(mCurY - y);
		float pz = Math.abs(mCurZ - z);
		
		// Example: a change of (6.2, 1.0, 0.4) gives 6.2 and counts as a shake, while a largest
		// change of 9.0 or 4.0 is ignored.
		float maxvalue = getMaxValue(px, py, pz);
		
		    //只响应最大变化量在5到8之间的晃动
	        if(maxvalue >=5&&maxvalue<=8){
					// A shake during the countdown restarts it from five seconds.
					if (!(mTimeRunning)) {
						mGameStartTime = GAMEWAITTIME;
					} else {
						// Only the first shake kills the flower. mPlantStoptime anchors the next
						// 180-second check to now, and zeroing mStartAgainTime starts the
						// 30-second replant wait.
						if (!mClickFlag) {
							flowerDead();
							mPlantStoptime = mGameStartTime;
							mStartAgainTime = 0;
							mClickFlag = true;
						}

						// With background flowers the first alert is shown; otherwise the second
						// alert shows the seconds left before the replant.
						if (!mDrawFlowerList.isEmpty()) {
							mAlertTextView1.setVisibility(View.VISIBLE);
						} else {
							mAlertTextView2.setText(String.format(getResources()
									.getString(R.string.PlantAlert2), 30
									- mStartAgainTime));
							mAlertTextView2.setVisibility(View.VISIBLE);
						}
					}
				}
				mCurX = x;
				mCurY = y;
				mCurZ = z;
		    }
	/**
	 * 每秒循环计时
	 */
	private Runnable mRunnable = new Runnable(){
		@Override
		public void run() {
			// Each tick passes the factory the height of the flowers layout above the hill.
			mFlowersFactory.setBaseLine(mAllFlowersLayout.getHeight() - mHillImageView.getHeight());
			final int TIME_DELAY = 1000;
			// Countdown trace: starting at 5, the text shows 5, 4, 3, 2, 1 on five ticks. The
			// sixth tick switches to running and leaves the value at -1, so the first running tick
			// raises it to 0.
			if (mGameType.equals(EGameType.GameHeader)) {
				if (mGameStartTime == 0) {
					mGameType = EGameType.GameRunning;
					mTimeRunning=true;
				} else {
					mTimeTextView.setText(String.format(getString(R.string.countdown), mGameStartTime));
				}
				mGameStartTime--;
			} else {
				mGameStartTime++;
				mStartAgainTime++;
				mAlertTextView2.setText(String.format(getResources().getString(R.string.PlantAlert2),30-mStartAgainTime));
				mTimeTextView.setText(ToolsUtil.seconds2TimeString(mGameStartTime));
				// Dims at 30 seconds of play and whenever 30 seconds pass without a touch release.
				// The play mark fires only once, because mGameStartTime keeps growing.
				if(mGameStartTime==30||mStartAgainTime==30){
					screenLightTakeDown();
				}
			    // After a kill, the seed is replanted when the idle counter reaches a multiple of
			    // 30; a touch release resets the counter and so postpones the replant.
			    if (mClickFlag&&mStartAgainTime%30==0) {
			    	seedToFlower();
				}	
		    else if (!mClickFlag&&(!mBFirstFlower&&(mGameStartTime - mPlantStoptime) % 180 == 0||(mGameStartTime - mPlantStoptime) % 180 == 0)) {
					View fv = mFlowerPanel.findViewById(mFlowerViewId);
						if (fv != null) {
							mFlowerCount++;
							mFlowersNumView.setText(mFlowerCount+"");
							((FlowerGrowup) fv).pause();
							mFlowerPanel.removeView(fv);
							mStorage.add(mCurType);
							addAllFlowers();
						}
						seedToFlower();
			    }		    
			}
			// The loop reschedules itself; only removeCallbacks in gameOver and onDestroy stops
			// it.
			mHandler.postDelayed(this, TIME_DELAY);
		}
	};


	
	/**
	 * Returns the strictly largest delta, or 0 when the top values tie, so (6, 6, 1) gives 0 and
	 * is not treated as a shake.
	 */
	private float getMaxValue(float px, float py, float pz) {
		float max = 0;
		if(px > py && px > pz){
			max = px;
		}else if(py >px && py > pz){
			max = py;
		}else if(pz > px && pz > py){
			max = pz;
		}
		return max;
	}
	
	

	
	/**
	 * 0 marks the screen as not dimmed; any other value is the brightness to restore. A window
	 * with no override reports -1, which is nonzero and so can still be restored.
	 */
	private float mCurScreenBrightness = 0.0f;
	private void screenLightTakeDown(){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Saving only when not dimmed stops a second dim from overwriting the saved value with
		// 1/255.
		if(mCurScreenBrightness == 0.0f){
			mCurScreenBrightness = lp.screenBrightness;
		} 
		// 1/255 is the lowest nonzero step on the 0 to 1 brightness scale.
		lp.screenBrightness = 1.0f / 255;
		getWindow().setAttributes(lp);		
		stopAnimations();
	}

	private void screenLightTakeUp(){
		if(mCurScreenBrightness != 0.0f){
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = mCurScreenBrightness;
			getWindow().setAttributes(lp);
			mCurScreenBrightness = 0.0f;
		}
		// Animations restart on every call, dimmed or not; animationDoes resumes existing ones
		// rather than creating new ones.
		startAnimations();
	}

	
	private void startAnimations() {
		mDrawball.start();
		for(int i=0;i<mDrawFlowerList.size();i++)
		{
			mDrawFlowerList.get(i).start();
		}
		animationDoes();
	}

	private void stopAnimations() {
		mDrawball.pause();
		for(int i=0;i<mDrawFlowerList.size();i++)
		{
			mDrawFlowerList.get(i).pause();
		}
		mWindmillImageView.clearAnimation();
		mCloudListener.pause();
		mSunAnimationDrawable.stop();
		mColorBGListener.pause();
		mCloudAnimationDrawable.stop();
	}

	private AnimationDrawable mCloudAnimationDrawable;
	private AnimationDrawable mSunAnimationDrawable;
	private PetalAnimatorListener mColorBGListener = new PetalAnimatorListener();
	private PetalAnimatorListener mCloudListener = new PetalAnimatorListener();
 
	/**
	 * The first call creates and starts the cloud frames, cloud drift, sun frames and background
	 * sway and keeps them in fields. Later calls only restart stopped frame animations and resume
	 * paused listeners. The windmill rotation is started on every call because stopAnimations
	 * clears it.
	 */
	private void animationDoes(){
		AnimUtils.startRotation(mWindmillImageView);
		if (null == mCloudAnimationDrawable) {
			mCloudAnimationDrawable = AnimUtils.startCloudFrames(mCloudImageView);
		} else {
			if (!mCloudAnimationDrawable.isRunning()) {
				mCloudAnimationDrawable.start();
			}
		}
		if (null == mCloudOneValueAnimator) {
			mCloudOneValueAnimator = AnimUtils.startDrift(mCloudImageView, AppUtils.getScreenWidth(this), mCloudListener);
		} else {
			if (mCloudListener.isPaused()) {
				mCloudListener.resume();
			} 
		}
		if (null == mSunAnimationDrawable) {
			mSunAnimationDrawable = AnimUtils.startSunFrames(mSunImageView);		
		} else {
			if (!mSunAnimationDrawable.isRunning()) {
				mSunAnimationDrawable.start();
			}
		}
		if (null == mColorBGValueAnimator) {
			mColorBGValueAnimator = AnimUtils.startSway(mBgLayout, mColorBGListener);
		} else {
			if (mColorBGListener.isPaused()) {
				mColorBGListener.resume();
			} 
		}
		
	}
	
	/**
	 * 土堆有泥土到有种子的动画
	 */
	private void seedToFlower() {
		// Shows the soil panel and the seed, hides both alerts and animates the seed; all work
		// after the landing runs in onAnimationEnd.
		mFlowerPanel.setVisibility(View.VISIBLE);
		mSeedImageView.setVisibility(View.VISIBLE);
		mAlertTextView1.setVisibility(View.GONE);
		mAlertTextView2.setVisibility(View.GONE);
		
		mSeedAnimator = AnimUtils.startSeedAnimation(
				mSeedImageView,100,200,new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
							// The type must be picked before the flower view is built, because
							// addGrowupFlower reads mCurType.
							plantUnrepeated();
							mSeedImageView.setVisibility(View.INVISIBLE);
							
							try {
								if (mPlayer.isPlaying()) {
									mPlayer.stop();
									
								}
								// Reset returns the player to idle, which setDataSource below
								// requires.
								mPlayer.reset();
							} catch (IllegalStateException e) {
								e.printStackTrace();
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						
							try {
								String srcString = music[random.nextInt(music.length) % music.length];
								AssetFileDescriptor fileDescriptor =getAssets().openFd(srcString);
								mPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
										fileDescriptor.getLength());
								fileDescriptor.close();
								// Preparing now lets addAllFlowers start playback at once when
								// this flower is finished; if loading fails, the player stays
								// unprepared.
								mPlayer.prepare();
								
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} 
							addGrowupFlower();
							
						// Clearing the flag turns shake kills and the 180-second finish check back
						// on.
						mClickFlag = false;
					}
					@Override
					public void onAnimationCancel(Animator animation) {
					}
		});
	}

	 /** 
	 * 随机选取不重复的花的种类
	 */	
	ArrayList<Integer> mTypeHistory = new ArrayList<Integer>();
	/**
	 * Picks a type from 0 to FLOWERTYPES.length - 2 while avoiding types in mTypeHistory. A taken
	 * candidate is stepped upward until a free value below 25 is found, so history {3, 4} with
	 * candidate 3 gives 5. If the search reaches 25, mCurType keeps its previous value and nothing
	 * is recorded. With an empty history, or with 25 or more entries, the candidate is accepted
	 * unchecked and recorded.
	 */
	private void plantUnrepeated() {
		Integer candidateType =random.nextInt(ComConfig.FLOWERTYPES.length-1);
		if (mTypeHistory.size() == 0 || mTypeHistory.size() >= 25) {
			mCurType = candidateType;
			mTypeHistory.add(Integer.valueOf(mCurType));
		} else {
			if (mTypeHistory.contains(candidateType)) {
				while (true) {
					if (!mTypeHistory.contains(candidateType)) {
						break;
					} else {
						candidateType++;
						if (candidateType < 25) {
							if (!mTypeHistory.contains(candidateType)) {
								mCurType = candidateType;
								mTypeHistory.add(Integer.valueOf(mCurType));
								break;
							} else {
								continue;
							}
						} else {
							break;
						}
					}
				}
			} else {
				mCurType = candidateType;
				mTypeHistory.add(Integer.valueOf(mCurType));
			}
		}
	}
	
	/**
	 * 添加生长的花
	 */
	private void addGrowupFlower() {
		// Anchors the growing flower at the panel's bottom centre, at most half the panel wide and
		// 80 dp tall. The value 180000 equals the 180 one-second ticks between finish checks in
		// the loop.
		Context context =mFlowerPanel.getContext();
		int x = mFlowerPanel.getWidth() / 2;
		int y = mFlowerPanel.getHeight();
		int maxWidth = mFlowerPanel.getWidth() / 2;
		int maxHeight = DisplayUtil.dip2px(this, 80);
		int type = mCurType;
		int direction = 0;
		int growFrequence = 180000;
		FlowerGrowup fgView = new FlowerGrowup(context, x, y, maxWidth,
				maxHeight, type, direction,growFrequence);

		// The fixed id is how later code finds this view; in both the finish path and the kill
		// path it is removed before the next seed lands.
		fgView.setId(mFlowerViewId);
		mFlowerPanel.addView(fgView);
	}

	private View.OnClickListener mPlayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {		
			// Toggles play_flag between 0 (sound on) and 1 (off) and swaps the icon; it affects
			// only the playback of later finished flowers.
			if(SharedPreferencesUtil.getInt(getBaseContext(),"play_flag")==0)
			{
				mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.obdero_flowers_soundoff));
				SharedPreferencesUtil.saveInt(getBaseContext(),"play_flag",1);
			}
			else{
				mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.obdero_flowers_soundon));
				SharedPreferencesUtil.saveInt(getBaseContext(),"play_flag",0);
			};
		}		
	};
	private int mLastX;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int currentX = (int) event.getX();
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(mTimeRunning){
			    mLastX=currentX;
			}
			break;
		case MotionEvent.ACTION_MOVE:
		    // The x recorded on touch down is compared with each move. Horizontal travel of more
		    // than 50 dp, while running with at least one background flower, harvests the row and
		    // kills the growing flower. harvestFlowers clears mTimeRunning, so later moves do
		    // nothing.
		    if(mTimeRunning&&!mDrawFlowerList.isEmpty())
			{
		        int deltaX = Math.abs(mLastX - currentX);
		        if(deltaX > DisplayUtil.dip2px(getApplicationContext(), 50)) {
		        	harvestFlowers();
					flowerDead();	
				}
		    }
			break;
		case MotionEvent.ACTION_UP:
				// Any touch release restores brightness and animations and restarts the 30-second
				// idle count.
				screenLightTakeUp();
				mStartAgainTime=0;
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back leaves directly only when no flower has been finished; otherwise it shows the
			// alert and the key is consumed.
			if(mDrawFlowerList.isEmpty()){
				mBackButton=true;
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}else{
			 	mAlertTextView1.setVisibility(View.VISIBLE);
			}
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
 

	
	private void flowerDead() {
		// Cancelling the seed animator stops a pending landing; the growing flower, if there is
		// one, is frozen and then removed by flowerDeadAnimator.
		if (mSeedAnimator != null) {
			mSeedAnimator.cancel();
		}
		final View fv = mFlowerPanel.findViewById(mFlowerViewId);
			if (fv != null) {
				((FlowerGrowup) fv).pause();
				flowerDeadAnimator(fv);
			}
	}
	private void gameOver() {
		// Saves the flower types, plus a parallel list with one identical timestamp per flower,
		// then stops the loop and replaces this screen with FlowerpotActivity. mTimeRunning is
		// cleared first so that onPause, which runs as this activity finishes, does not call
		// gameOver again.
		mTimeRunning=false;
		SharedPreferencesUtil.saveArray(this, "FlowersData", mStorage);
		long ctm = System.currentTimeMillis();
		ArrayList<Long> ftimes = new ArrayList<Long>(mStorage.size());
		for (int i = 0; i < mStorage.size(); i++) {
			ftimes.add(ctm);
		}
		SharedPreferencesUtil.saveArray(this, "FlowersTime", ftimes);
		mHandler.removeCallbacks(mRunnable);
		ActivityNavigator.getInstance().startActivity(this, FlowerpotActivity.class);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Puts the newest finished flower in slot count % 11, using 11 when the remainder is 0, so
	 * slots run from 1 to 11 and the 12th flower replaces slot 1.
	 */
	private void addAllFlowers() {
		int flowerCount = mStorage.size();
		if (flowerCount != 0) {

			int type = mStorage.get(mStorage.size() - 1);
			if (flowerCount % 11 == 0) {
				addBackgroundFlower(11, type);
			} else {
				addBackgroundFlower(flowerCount % 11, type);
			}
			if(!mBFirstFlower)
			{	
				mBFirstFlower = true;// 保存第一朵花已经长出
				// Re-anchors the 180-second check on the first flower ever finished.
				mPlantStoptime = mGameStartTime;
				SharedPreferencesUtil.saveString(getApplication(),"FirstFlower","true");
			}
			
			//花开的背景音乐
			if(SharedPreferencesUtil.getInt(getBaseContext(),"play_flag")==0)
			{
				// The player may be unprepared, for example when loading the track failed, so the
				// IllegalStateException from start is caught.
				try {
					mPlayer.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 滑动收割时触发动画效果
	 */
	private void harvestFlowers() {
		// Brightness is restored first so the fly-out can be seen; gameOver runs only when the
		// fly-out ends.
		screenLightTakeUp();
		mTimeRunning=false;
		// Moves the flower row right by 7/9 of the screen width and up by a third of the screen
		// height.
		AnimUtils.flyOut(mAllFlowersLayout,AppUtils.getScreenWidth(mAllFlowersLayout.getContext())*7/9,-AppUtils.getScreenHeight(mAllFlowersLayout.getContext())/3, 
				new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
			public void onAnimationEnd(Animator animation) {
				gameOver();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	private void addBackgroundFlower(int num, int type) {
		MobclickAgent.onEvent(this,"FlowerCompleted");
		showFlowerTexts(type);
		DrawFlower dfFlower=mFlowersFactory.createDrawFlower(num, type);
		// A flower added while the screen is dimmed starts paused, matching stopAnimations.
		if(mCurScreenBrightness!=0.0f)dfFlower.pause();
		// Slot num maps to index num - 1. Slots fill in order from 1 to 11 before wrapping, so on
		// a slot's first use the list holds exactly num - 1 entries and the flower is appended; on
		// later uses the old view is paused and replaced.
		if(mDrawFlowerList.size()>=num)
		{
			mDrawFlowerList.get(num-1).pause();
			mAllFlowersLayout.removeView(mDrawFlowerList.get(num-1));
			mDrawFlowerList.set(num-1, dfFlower);
			mAllFlowersLayout.addView(mDrawFlowerList.get(num-1));
		}else{
			mDrawFlowerList.add(dfFlower);
			mAllFlowersLayout.addView(dfFlower);
		}
	}

	private void showFlowerTexts(int type) {
		setFlowerText(type);
		AnimUtils.animateText(mFlowerTextTV,
				new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
            	mFlowerTextTV.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            	mFlowerTextTV.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            	mFlowerTextTV.setVisibility(View.VISIBLE);
            }
        });
	}

    private void setFlowerText(int type) {
		// Reads a JSON array from preferences. A type outside the array falls back to entry 0, and
		// that entry's content field becomes the caption; with no stored text the caption is left
		// unchanged.
		try {
			String jsonStr = SharedPreferencesUtil.getString(getApplicationContext(), "flowerTexts");
			if (null != jsonStr) {
				JSONArray items = new JSONArray(jsonStr);
		        if (items.length() <= type || type < 0) {
		        	type = 0;
		        }
		        if (items.length() > 0) {
		        	JSONObject obj = items.optJSONObject(type);
		        	mFlowerTextTV.setText(obj.optString("content"));
		        }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}   
	}
//球的显示
	private void drawballs(){
		// Ball view with a minimum size of 500 by 300 px; it is started and paused with the
		// lifecycle and with dimming.
		mDrawball=new DrawBall(this);
	
		 mDrawball.setMinimumHeight(300);
		 mDrawball.setMinimumWidth(500);
		 mDrawballLO.addView(mDrawball);
	}

	
	private void flowerDeadAnimator(final View view){
		// Squashes the panel to zero height while sliding it down by half its height over 300 ms,
		// then removes the dead flower and springs the panel back over 100 ms; the 0-to-0
		// translation undoes the slide.
		AnimatorSet deadAnimatorSet = new AnimatorSet();
		deadAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(mFlowerPanel, "scaleY", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(mFlowerPanel, "translationY", 0.0f, mFlowerPanel.getHeight()/2));
		deadAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                   mFlowerPanel.removeView(view);
                   AnimatorSet snapBackAnimatorSet = new AnimatorSet();
                	snapBackAnimatorSet.playTogether(
        			ObjectAnimator.ofFloat(mFlowerPanel, "scaleY", 0.0f, 1.0f),
        								ObjectAnimator.ofFloat(mFlowerPanel,
        										"translationY", 0.0f, 0.0f));
                	snapBackAnimatorSet.setDuration(100).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
		deadAnimatorSet.setDuration(300).start();
	}

}
