/*
 * A View that draws a swaying flower: a quadratic stalk from a start point through a control point
 * to a tip, with a rotated, scaled flower bitmap on top. A thread started in the constructor ticks
 * every mRefreshTime ms. Every mDFSpeed ticks it posts an invalidate and nudges the shared
 * mMoveValue and mCurDegree, which onDraw uses to shift the stalk tip and tilt the bitmap. pause
 * stops and drops the thread, and start spawns a new one only when none is held.
 */
package com.obdero.flower.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obdero.flower.ComConfig;
import com.obdero.flower.util.DisplayUtil;

public class DrawFlower extends View
{

    protected final Paint mPaint = new Paint();
    protected final Path mPath = new Path();
    protected int mBranchSize = 2;
    protected int mSX;
    protected int mSY;
    protected int mNX;
    protected int mNY;
    protected int mEX;
    protected int mEY;
    protected int mType;
    protected int mSize;

    /**
     * Horizontal sway offset in pixels, swinging between -21 and 21; mLRChanged true means it is
     * currently moving left.
     */
    protected int mMoveValue = 0;
    protected boolean mLRChanged = false;

    protected Thread mAniThread;
    protected boolean mAniRunning = true;
    protected int mLeftSpeed = 1;
    protected int mRightSpeed = 1;
    protected int mLeftRange = -20;
    protected int mRightRange = 20;
    protected int mLeftAngle = -5;
    protected int mRightAngle = 5;
    protected int mCurDegree = 0;
    protected int mRefreshTime = 16;
    private int mDFSpeed = 0;
    private int mCurSpeed = 0;

    public DrawFlower(Context context, int sx, int sy, int nx, int ny, int ex, int ey, int type, int size,
        int dTime)
    {
        super(context);
        this.mSX = sx;
        this.mSY = sy;
        this.mNX = nx;
        this.mNY = ny;
        this.mEX = ex;
        this.mEY = ey;
        this.mType = type;
        this.mSize = size;
        // mDFSpeed is the number of ticks between sway steps, spreading dTime over the stalk
        // height. For example, dTime 3200 and mSY - mEY 100 give 200 ticks and a value of 2, so a
        // step comes about every 32 ms. If mSY equals mEY the division by zero throws, and a
        // result of 0 or less means a step on every tick.
        int count = dTime / mRefreshTime;
        mDFSpeed = count / (mSY - mEY);
        initTread();
    }

    private Rect mFlowerRect;

    public Rect getFlowerRect()
    {
        return mFlowerRect;
    }

    public void setFlowerRect(Rect r)
    {
        mFlowerRect = r;
    }

    protected void initTread()
    {
        if (mAniThread == null || !mAniRunning)
        {
            mAniThread = new Thread()
            {
                public void run()
                {
                    super.run();
                    while (mAniRunning)
                    {
                        mCurSpeed += 1;
                        if (mCurSpeed >= mDFSpeed)
                        {
                            // The direction flips only after the offset passes the range: counting
                            // up from 20 it reaches 21 before turning, and counting down from -20
                            // it reaches -21.
                            if (mMoveValue > mRightRange)
                            {
                                mLRChanged = true;
                            }
                            else if (mMoveValue < mLeftRange)
                            {
                                mLRChanged = false;
                            }
                            postInvalidate();
                            if (!mLRChanged)
                            {
                                mMoveValue += mRightSpeed;
                                // The tilt grows by one per step while it is 5 or less, so it tops
                                // out at 6; moving left it falls the same way to -6.
                                mCurDegree = mCurDegree > mRightAngle ? mCurDegree : (mCurDegree += 1);
                            }
                            else
                            {
                                mMoveValue -= mLeftSpeed;
                                mCurDegree = mCurDegree < mLeftAngle ? mCurDegree : (mCurDegree -= 1);
                            }
                            mCurSpeed = 0;
                        }
                        try
                        {
                            sleep(mRefreshTime);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            };
            mAniThread.start();
        }
    }

    public void pause()
    {
        mAniRunning = false;
        if (mAniThread != null)
        {
            mAniThread.interrupt();
            mAniThread = null;
        }
    }

    public void start()
    {
        mAniRunning = true;
        initTread();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // A type beyond the drawable table draws nothing.
        if (mType <=  ComConfig.FLOWERTYPES.length - 1)
        {
            // 设置抗锯齿
            mPaint.setAntiAlias(true);
            // 设置花干的线宽
            mPaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), mBranchSize));
            // 设置花干的颜色
            mPaint.setColor(Color.parseColor("#653b0a"));
            // 设置空心
            mPaint.setStyle(Paint.Style.STROKE);
            mPath.reset();
            mPath.moveTo(mSX, mSY);

            // The stalk tip follows the sway and stops 3 dp above mEY, so it reaches into the
            // flower bitmap, whose bottom edge is mEY.
            mPath.quadTo(mNX, mNY, mEX + mMoveValue, mEY - DisplayUtil.dip2px(getContext(), 3));
            canvas.drawPath(mPath, mPaint);

            int newWidth = mSize;
            int newHeight = mSize;
            // The drawable is fetched and scaled again on every frame, because the rotation
            // changes with each sway step.
            Drawable drawable =
                getResources().getDrawable(ComConfig.FLOWERTYPES[mType]);
            Bitmap bitmap;
            if (drawable != null)
            {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null)
                {
                    int oldWidth = bitmap.getWidth();
                    int oldHeight = bitmap.getHeight();
                    float scaleWidth = ((float) newWidth) / oldWidth;
                    float scaleHeight = ((float) newHeight) / oldHeight;
                    Matrix matrix = new Matrix();
                    matrix.setRotate(mCurDegree);
                    matrix.postScale(scaleWidth, scaleHeight);
                    Bitmap bitmapFlower = Bitmap.createBitmap(bitmap, 0, 0, oldWidth,
                        oldHeight, matrix, true);
                    if (bitmapFlower != null)
                        canvas.drawBitmap(bitmapFlower, mEX - newWidth / 2 + mMoveValue, mEY - newHeight, mPaint);
                    // The stored rectangle is mSize square and centred on the view's width rather
                    // than on mEX or the sway; it stays null until a frame reaches this point.
                    mFlowerRect =
                        new Rect((getWidth() - newWidth) / 2, mEY - newHeight, (getWidth() + newWidth) / 2,
                            mEY);
                }
            }
        }
    }
}
