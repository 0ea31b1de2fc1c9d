/*
 * Animates a plant growing while it is watered. A background thread ticks every mRefreshTime ms,
 * and every mDFSpeed ticks it moves the plant up and calls postInvalidate(). Each onDraw pass
 * draws the branch, leaves, watering circles and flower from fields the thread also writes.
 * leafMove ends by calling configleaf, which enlarges the scales and switches stages from the
 * thread's tick count. The stages run in order: leaves grow, the branch rises, concentric circles
 * widen, and then the circles give way to the flower. pause() and resume() stop and restart the
 * thread.
 */
package com.obdero.flower.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.obdero.flower.ComConfig;
import com.obdero.flower.R;
import com.obdero.flower.util.DisplayUtil;

/**
 * 给绿色植物浇水的动画.
 */
public class FlowerGrowup extends View {

	private final Paint mPaint = new Paint();
	
	private Thread mAniThread;
	
	/**
	 * Pixel offset added to every drawn y. The thread lowers it by 1 per step while mSY +
	 * mMoveValue >= mEY. For example, with mSY 500 and mEY 300 it stops at -201, once 500 - 201 =
	 * 299 falls below 300.
	 */
	private int mMoveValue = 0;
	
	/**
	 * Leaf offsets stay equal to mMoveValue until the first circle appears. After that the thread
	 * lowers each one separately, once mDFSpeedRight or mDFSpeedLeft ticks have passed, so the two
	 * leaves drift at their own rates.
	 */
	private int mMoveValueLeafRight = 0;
		
	private int mMoveValueLeafLeft = 0;
	
	private int mDFSpeedLeft = 0;
	
	private int mDFSpeedRight = 0;

	private boolean mBRepeat = false;

	private boolean mAniRunning = true;

	private int mRefreshTime = 16;// 单位是毫秒

	private int mDFSpeed = 0;

	private int mCurSpeed = 0;

	private int mCurSpeedLeft = 0;
	
	private int mCurSpeedRight = 0;

	private int mSetAlpha = 0;

	/**
	 * How many ticks dTime lasts; configleaf splits this into fifths to time the stages.
	 */
	private long mAllFrameCount = 0;

	/**
	 * Counts one per tick and is never reset, so growth resumes where it stopped after pause() and
	 * resume().
	 */
	private long mCurFrameCount = 0;

	/**
	 * Leaf scale, raised 0.002 per draw; the flower scale below works the same way from 0.4.
	 */
	private float mMinLeaf = 0.01f;
	
	private float mMinFlower = 0.4f;

	private int mSY;

	private int mEY;
	
	private int mType;

	private boolean mControlBranch = false;

	private boolean mControlBall = true;

	private boolean mControlBallOne = false;

	private boolean mControlBallTwo = false;
	
	private boolean mControlBallThree = false;

	private boolean mStageThree = false;
	
	private boolean mPattern = false;

	/**
	 * Outer circle radius, raised 0.1 per draw during the circle stage; the inner circles subtract
	 * 15 and 22 from it.
	 */
	private float mRadius = 3.0f;
	
	// 用数组存储几个数字，当浇水大于某个时间点的时候，size会变大。
	private float[] mBranchSize = { 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F };

	/**
	 * Index into mBranchSize, raised by controlBranchSize and never past the last entry.
	 */
	private int mBranchSizeControl = 0;

	/**
	 * Starts no thread, and mAniRunning stays true, so resume() alone does not start one; all
	 * frame counts stay 0.
	 */
	public FlowerGrowup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 启动一个连续的动画，按 mRefreshTime 的间隔刷新。
	public FlowerGrowup(Context context, int sx, int sy, int ex, int ey,
			int type, int size, int dTime) {
		super(context);
		this.mSY = sy;
		this.mEY = ey;
		this.mType = type;
		// Example: dTime 16000 gives 16000 / 16 = 1000 ticks.
		mAllFrameCount = (dTime / mRefreshTime);
		// 树叶摇动
		mDFSpeed = (int) (mAllFrameCount / DisplayUtil.dip2px(getContext(), 130));
		mDFSpeedLeft = (int) (mAllFrameCount / DisplayUtil.dip2px(getContext(), 70));

		mDFSpeedRight = (int) (mAllFrameCount / DisplayUtil.dip2px(getContext(), 50));

		// Starts animating as soon as the view is built.
		initTread();
	}

	private void initTread() {
		mAniThread = new Thread() {
			@Override
			public void run() {
				super.run();
				while (mAniRunning) {
					mCurFrameCount++;
					mCurSpeed++;
					mCurSpeedLeft++;
					mCurSpeedRight++;
					// Leaf and plant movement and the redraw request happen only on these redraw
					// steps.
					if (mCurSpeed < mDFSpeed) {

					} else {

						// 树叶摇动算法
						if (mControlBranch) {
							// Movement waits for the branch stage, but redraws still run before
							// it, so the leaves keep growing through configleaf.
							if (mCurSpeedLeft < mDFSpeedLeft) {
							} else {
								mMoveValueLeafLeft -= 1;
								mCurSpeedLeft = 0;
							}

							if (mCurSpeedRight < mDFSpeedRight) {

							} else {
								mMoveValueLeafRight -= 1;
								mCurSpeedRight = 0;
							}

							if (mSY + mMoveValue >= mEY) {
								mMoveValue -= 1;
							} else {
								if (mBRepeat) {// 是否重复
									mMoveValue = 0;
								}
							}
						}
						// Queues onDraw on the UI thread; each draw advances growth once.
						postInvalidate();
						mCurSpeed = 0;
					}

					try {
						sleep(mRefreshTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};

		mAniThread.start();
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Draw order sets the layering: the leaves cover the branch, and the flower is drawn last.
		branchMove(canvas);

		leafMove(canvas);

		if (mControlBall) {
			ballMove(canvas);
		}

		if (mStageThree) {
			flowerMove(canvas);
		}
		
	}

	/**
	 * 绘制花朵生长动画
	 * 
	 * @param canvas
	 */
	private void flowerMove(Canvas canvas) {
		Matrix matrix = new Matrix();

		// 从资源获取的图片是不可修改的，因此需要复制到堆区获取另外一张图片。
		Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(ComConfig.FLOWERTYPES[mType])).getBitmap();

		// Starts at 0.4 and grows by 0.002 per draw once stage three begins, up to just past 1.0.
		matrix.postScale(mMinFlower, mMinFlower);

		// Each draw makes a new scaled copy from the resource bitmap.
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		// Centered horizontally, with the top placed half the flower's height above the bottom
		// edge and then raised by mMoveValue.
		canvas.drawBitmap(newBitmap, canvas.getWidth() / 2 - newBitmap.getWidth()/2, 
				canvas.getHeight()- newBitmap.getHeight()/2+ mMoveValue, mPaint);

	}

	/**
	 * 树枝生长动画
	 * 
	 * @param canvas
	 */
	private void branchMove(Canvas canvas) {
		// mControlBranch is set by configleaf and never cleared.
		if (mControlBranch) {
			Matrix matrix = new Matrix();
			// 从资源获取的图片是不可修改的，因此需要复制到堆区获取另外一张图片。
			Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.obdero_plantflower_branch)).getBitmap();
			// Only the width is scaled (0.5 up to 1.0), so the branch has its full length from the
			// start.
			matrix.postScale(mBranchSize[mBranchSizeControl], 1F);
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// The top sits 3dp above the bottom edge plus mMoveValue, so more of the branch shows
			// as mMoveValue falls.
			canvas.drawBitmap(newBitmap, getWidth() / 2 - newBitmap.getWidth()/2, 
					getHeight() + mMoveValue-DisplayUtil.dip2px(getContext(), 3), mPaint);
			controlBranchSize(canvas);
		}
	}

	/**
	 * 树枝大小控制方法
	 * 
	 * @param canvas
	 */
	private void controlBranchSize(Canvas canvas) {

		if (mBranchSizeControl < mBranchSize.length - 1) {

			// Thresholds for a 600-pixel canvas are -120, -200, -300, -400 and -450. Exact
			// equality works because mMoveValue steps by 1. Five hits take the width from 0.5 to
			// 1.0.
			if (mMoveValue + canvas.getHeight() / 5 == 0) {
				mBranchSizeControl++;

			} else if (mMoveValue + canvas.getHeight() / 3 == 0) {
				mBranchSizeControl++;

			} else if (mMoveValue + canvas.getHeight() / 2 == 0) {
				mBranchSizeControl++;

			} else if (mMoveValue + canvas.getHeight() * 2 / 3 == 0) {
				mBranchSizeControl++;

			} else if (mMoveValue + canvas.getHeight() * 3 / 4 == 0) {
				mBranchSizeControl++;

			}
		}
	}

	/**
	 * 绘制树叶的动画
	 * 
	 * @param canvas
	 */
	private void leafMove(Canvas canvas) {

		// A single scale matrix serves both leaves and the pattern lines.
		Matrix matrix = new Matrix();
		// 从资源获取的图片是不可修改的，因此需要复制到堆区获取另外一张图片。
		Bitmap bitmapLeftLeaf = null;
		Bitmap bitmapRightLeaf = null;
		Bitmap newBitmapLeftLeaf = null;
		Bitmap newBitmapRightLeaf = null;
		
		bitmapLeftLeaf = ((BitmapDrawable) getResources().getDrawable(R.drawable.obdero_plantflower_leaf_01)).getBitmap();
		bitmapRightLeaf = ((BitmapDrawable) getResources().getDrawable(R.drawable.obdero_plantflower_leaf_02)).getBitmap();
		matrix.postScale(mMinLeaf, mMinLeaf);
		
		// If either copy fails, that leaf stays null and no leaves are drawn this time.
		try {
			newBitmapLeftLeaf = Bitmap.createBitmap(bitmapLeftLeaf, 0, 0, bitmapLeftLeaf.getWidth(),
					bitmapLeftLeaf.getHeight(), matrix, true);
			newBitmapRightLeaf = Bitmap.createBitmap(bitmapRightLeaf, 0, 0, bitmapRightLeaf.getWidth(),
					bitmapRightLeaf.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (newBitmapLeftLeaf == null || newBitmapRightLeaf == null) {
			
		} else {
			// Before the circles start, the leaves ride with the plant and their offsets are
			// synced, so swaying starts from the current position.
			if (!mControlBallOne) {
				// The left leaf's right edge and the right leaf's left edge meet at the horizontal
				// centre.
				canvas.drawBitmap(newBitmapLeftLeaf, 
						getWidth() / 2 - newBitmapLeftLeaf.getWidth(), getHeight() - newBitmapLeftLeaf.getHeight()	+ mMoveValue, mPaint);
				canvas.drawBitmap(newBitmapRightLeaf, getWidth() / 2,getHeight() - newBitmapRightLeaf.getHeight() + mMoveValue, mPaint);
				mMoveValueLeafLeft = mMoveValueLeafRight = mMoveValue;
			} else {
				// 树叶随风摆动
				canvas.drawBitmap(newBitmapLeftLeaf, 
						getWidth() / 2 - newBitmapLeftLeaf.getWidth(), getHeight() - newBitmapLeftLeaf.getHeight() + mMoveValueLeafLeft, mPaint);
				canvas.drawBitmap(newBitmapRightLeaf, getWidth() / 2,getHeight() - newBitmapRightLeaf.getHeight() + mMoveValueLeafRight, mPaint);
			}
		}
		// Pattern lines are laid over the leaves with the same scale and offsets, fading in
		// through mSetAlpha.
		if (mPattern) {
			Matrix matrixPattern = new Matrix();
			Bitmap patternBitmapleaf = ((BitmapDrawable) getResources().getDrawable(R.drawable.obdero_plantflower_line_01)).getBitmap();
			Bitmap patternBitmapRight = ((BitmapDrawable) getResources().getDrawable(R.drawable.obdero_plantflower_line_02)).getBitmap();
			matrixPattern.postScale(mMinLeaf, mMinLeaf);
			Bitmap newpatternBitmapleaf = Bitmap.createBitmap(patternBitmapleaf, 0, 0, patternBitmapleaf.getWidth(), 
					patternBitmapleaf.getHeight(), matrix, true);
			Bitmap newpatternBitmapRight = Bitmap.createBitmap(patternBitmapRight, 0, 0, patternBitmapRight.getWidth(),
					patternBitmapRight.getHeight(), matrix, true);
			Paint vPaint = new Paint();
			vPaint.setAlpha(mSetAlpha);
			canvas.drawBitmap(newpatternBitmapleaf, getWidth() / 2 - newpatternBitmapleaf.getWidth(), 
					getHeight() - newpatternBitmapleaf.getHeight() + mMoveValueLeafLeft, vPaint);
			canvas.drawBitmap(newpatternBitmapRight, getWidth() / 2, getHeight() - newpatternBitmapRight.getHeight() 
					+ mMoveValueLeafRight, vPaint);
		}
		// Growth advances once per draw, so its pace follows the redraw rate rather than the
		// clock.
		configleaf();
		
	}

	/**
	 * 浇水的波动效果，分三层圆绘制
	 * 
	 * @param canvas
	 */
	private void ballMove(Canvas canvas) {
		// The three circles share one centre; each later, smaller one is drawn over the previous
		// one.
		if (mControlBallOne) {
			// This recolours the shared mPaint, which the bitmap draws also use.
			mPaint.setARGB(255, 175, 179, 88);
			mPaint.setAntiAlias(true);// 设置是否消除锯齿
			canvas.drawCircle(getWidth() / 2, getHeight() - DisplayUtil.dip2px(getContext(), 2) + mMoveValue, 
					mRadius, mPaint);
		}

		if (mControlBallTwo) {
			mPaint.setARGB(255, 247, 249, 225);
			mPaint.setAntiAlias(true);// 设置是否消除锯齿
			canvas.drawCircle(getWidth() / 2, getHeight() - DisplayUtil.dip2px(getContext(), 2) + mMoveValue, 
					mRadius - 15.0f, mPaint);
		}
		
		if (mControlBallThree) {
			mPaint.setARGB(255, 248, 193, 157);
			mPaint.setAntiAlias(true);// 设置是否消除锯齿
			canvas.drawCircle(getWidth() / 2, getHeight() - DisplayUtil.dip2px(getContext(), 2) + mMoveValue, 
					mRadius - 22.0f, mPaint);
		}
		
	}
	/**
	 * 配合树枝生长动画
	 */
	private void configleaf() {
		// 配合树枝的生长
		float config = (mAllFrameCount / 5);
		// 树叶生长动画动画
		if (mMinLeaf <= 1.0F) {
			// From 0.01, the leaves reach 0.5 after about 245 draws and stop just past 1.0 after
			// about 496.
			mMinLeaf += 0.002f;
			if (mMinLeaf >= 0.50f) {
				mPattern = true;
				// Alpha rises 5 per draw and stops at 230.
				if (mSetAlpha <= 225) {
					mSetAlpha += 5;
				}
			}
		}
		// The stage is chosen from the tick count. With 1000 ticks, config is 1000 / 5 = 200: the
		// branch turns on at tick 160, the circles run from tick 201 to 800, and the flower takes
		// over after that.
		if (mCurFrameCount <= config) {
			if (mCurFrameCount >= (4 * config) / 5) {
				mControlBranch = true;
	
			}
		} else if (mCurFrameCount <= 4 * config) {
			mControlBallOne = true;
			// Starting from 3, the second circle appears after about 50 draws (radius above 8) and
			// the third after about 120 (above 15).
			mRadius += 0.1f;
			if (mRadius > 8.0f) {
				mControlBallTwo = true;
			}
			if (mRadius > 15.0f) {
				mControlBallThree = true;
			}
			
		} else {
			mStageThree = true;
			// Ends ballMove drawing for good; nothing sets it back to true.
			mControlBall = false;
			// Like the leaves, the flower stops growing just past full size.
			if (mMinFlower <= 1.0F) {
				mMinFlower+=0.002f;
			}
		}
	}
	

	/**
	 * Goes on growing after pause().
	 */
	public void resume() {
		// Restarts only when stopped, so two threads never run at once.
		if (!mAniRunning) {
			mAniRunning = true;
			initTread();
		}
	}

	/******
	 * 停止动画
	 * 
	 */

	public void pause() {
		// The flag is cleared before the interrupt, so the woken loop exits instead of sleeping
		// again.
		mAniRunning = false;

		if (mAniThread != null) {
			mAniThread.interrupt();
			mAniThread = null;
		}

	}
}
