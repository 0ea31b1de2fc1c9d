/*
 * A View that animates fifty bubbles moving down from above its top edge. A background thread only
 * posts an invalidate about every 15 ms, and each onDraw then steps every bubble and redraws it. A
 * bubble that touches a side or the bottom is respawned. pause stops and drops the thread, and
 * start spawns a new one only when none is held.
 */
package com.obdero.flower.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obdero.flower.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DrawBall extends View {

	Paint mPaint = new Paint();
	private int mSWidth;// 视图的宽度
	private int mSHeight;// 视图的高度
	private List<Bubble> mBubbles = new ArrayList<Bubble>();
	private Random mRandom = new Random();
	/**
	 * Read by the animation loop; pause clears it and interrupts the sleep, so the loop ends on
	 * its next check.
	 */
	private boolean mAniRunning = true;
	private Thread mAniThread;

	/**
	 * 泡泡内部类
	 */
	class Bubble {

		private float radius;
		private float x;
		private float y;
		private float speedX;
		private float speedY;
		private int color;
		private int alpha;
		private View parent;

		public Bubble(View parent) {
			this.parent = parent;
			resetBall();
		}

		/**
		 * Respawns with a radius of 5 to 14 dp, a downward speed of 10 to 18, no sideways speed, a
		 * random x inside the width and a y up to half the height above the top; before layout
		 * gives a size, 360 dp and 500 px stand in as those bounds.
		 */
		public void resetBall() {
			float radius = mRandom.nextInt(10) + 5;
			float speedY = mRandom.nextFloat() * 8 + 10;
			setRadius(radius);
			setSpeedX(0);
			setSpeedY(speedY);
			setX(mRandom.nextInt(parent.getWidth() == 0 ? DisplayUtil.dip2px(
					getContext(), 360) : parent.getWidth()));
			setY(0
					- mRandom.nextInt(
							parent.getHeight() / 3 == 0 ? 500 : parent
									.getHeight() / 2));
			// Alpha is 0 to 254, because nextInt excludes its bound.
			setAlpha(mRandom.nextInt(255));
			setColor("#faf8e0");
		}

		public float getRadius() {
			return radius;
		}

		/**
		 * Takes dp and stores pixels, so getRadius and every position check work in pixels.
		 */
		public void setRadius(float radius) {
			this.radius = DisplayUtil.dip2px(getContext(), radius);
		}

		public float getX() {
			return x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return y;
		}

		public void setY(float y) {
			this.y = y;
		}

		public float getSpeedY() {
			return speedY;
		}

		public void setSpeedY(float speedY) {
			this.speedY = speedY;
		}

		public float getSpeedX() {
			return speedX;
		}

		public void setSpeedX(float speedX) {
			this.speedX = speedX;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public void setColor(String color) {
			this.color = Color.parseColor(color);
		}

		public int getAlpha() {
			return alpha;
		}

		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}
	}

	public DrawBall(Context context) {
		this(context, null);
	}

	public DrawBall(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawBall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void initBalls() {
		if (mBubbles.size() == 0) {
			int ballsNum = 50;
			for (int i = 0; i < ballsNum; i++) {
				Bubble bubble = new Bubble(this);
				mBubbles.add(bubble);
			}
		}
	}

	private void init() {

		// Once start has set the flag, this passes only when pause has dropped the thread, so a
		// second start does not spawn another one.
		if (mAniThread == null || mAniRunning == false) {
			// Filled here, on the caller's thread, before onDraw can walk the list.
			initBalls();
			mAniThread = new Thread() {
				public void run() {
					super.run();
					while (mAniRunning) {
						postInvalidate();
						try {
							sleep(15);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			mAniThread.start();
		}
	}

	public void pause() {
		mAniRunning = false;
		if (mAniThread != null) {
			mAniThread.interrupt();
			mAniThread = null;
		}
	}

	public void start() {
		mAniRunning = true;
		init();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBubbles.size() != 0) {
			mSWidth = getWidth();
			mSHeight = getHeight();
			for (Bubble bubble : mBubbles) {
				// A bubble touching either side or the bottom is respawned and not drawn this
				// frame.
				if (bubble.getX() - bubble.getRadius() <= 0
						|| bubble.getX() + bubble.getRadius() >= mSWidth
						|| bubble.getY() + bubble.getRadius() >= mSHeight) {
					bubble.resetBall();
				} else {
					if (bubble.getX() + bubble.getSpeedX() <= bubble.getRadius()) {
						bubble.setX(bubble.getRadius());
					} else if (bubble.getX() + bubble.getSpeedX() >= mSWidth
							- bubble.getRadius()) {
						bubble.setX(mSWidth - bubble.getRadius());
					} else {
						bubble.setX(bubble.getX() + bubble.getSpeedX());
					}
					// Moves the bubble down faster the lower it sits. Each threshold height/i it
					// has already passed adds speedY/50, and the first threshold not yet reached
					// adds speedY/20 and ends the loop. With height 1000 and y 150, the thresholds
					// 100, 111, 125 and 142 are passed and 166 is not, so y grows by 4·speedY/50 +
					// speedY/20.
					for (int i = 10; i != 0; i--) {
						if (bubble.getY() < mSHeight / i) {
							bubble.setY(bubble.getY() + bubble.getSpeedY() / 20);
							break;
						} else {
							bubble.setY(bubble.getY() + bubble.getSpeedY() / 50);
						}
					}
					mPaint.setColor(bubble.getColor());
					mPaint.setAlpha(bubble.getAlpha());
					canvas.drawCircle(bubble.getX(), bubble.getY(),
							bubble.getRadius(), mPaint);
				}
			}
		}
	}
}
