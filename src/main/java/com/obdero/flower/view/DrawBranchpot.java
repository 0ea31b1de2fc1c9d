/*
 * Draws one branch onto a canvas supplied by its caller: a quadratic stalk curve and a flower
 * bitmap at its end. The constructor converts the dp coordinates and size to pixels and builds the
 * rotated, scaled flower bitmap once, and drawBranchpot can then be called on every frame.
 */
package com.obdero.flower.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;

import com.obdero.flower.ComConfig;
import com.obdero.flower.util.DisplayUtil;

public class DrawBranchpot {
	private Context mContext;
	private final Paint mPaint = new Paint();
	private final Path mPath = new Path();
	private int mx, my, ax, ay, ex, ey;
	
	private int msize;
	private int mfx;
	private int mfy;
	private int mWidth;
	private int mHeight;
	private int mdeviation;
	private int mFlowerType;
	private int mDegree;
	
	private int mdeviationHeight;

	private Bitmap mOrgBitmap;

	private Bitmap mNewBitmap;

	public DrawBranchpot(Context context, int x, int ax, int ay, int ex,
			int ey, int fx, int fy, int size, int flowerType, int degree, int width,
			int height) {
		this.mContext = context;

		this.mx = DisplayUtil.dip2px(context, x);
		this.ax = DisplayUtil.dip2px(context, ax);
		this.ay = DisplayUtil.dip2px(context, ay);
		this.ex = DisplayUtil.dip2px(context, ex);
		this.ey = DisplayUtil.dip2px(context, ey);
		this.msize = DisplayUtil.dip2px(context, size);
		this.mfx = DisplayUtil.dip2px(context, fx);
		this.mfy = DisplayUtil.dip2px(context, fy);
		this.mFlowerType = flowerType;
		this.mDegree = degree;
		this.mWidth = width;
		this.mHeight = height;
		
		// 获取资源图片
		mOrgBitmap = ((BitmapDrawable) context.getResources().getDrawable(
				ComConfig.FLOWERTYPES[mFlowerType])).getBitmap();
		// 获取图片宽高
		float scaleWidth = (float) msize / mOrgBitmap.getWidth();
		// With degree 0, a 200 by 100 source and msize 50 px give factors 0.25 and 0.5, so the
		// result is 50 by 50 px.
		float scaleHeight = (float) msize / mOrgBitmap.getHeight();
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// 旋转角度
		matrix.setRotate(mDegree);
		// 缩放
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		mNewBitmap = Bitmap.createBitmap(mOrgBitmap, 0, 0,
				mOrgBitmap.getWidth(), mOrgBitmap.getHeight(), matrix, true);
		

	}

	public void drawBranchpot(Canvas canvas) {

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Reset on every call so no setting from an earlier draw carries over.
		mPaint.reset();
		// 设置花托的颜色
		mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 2));
		mPaint.setColor(Color.BLACK);
		// 设置抗锯齿
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Style.STROKE);
		// 坐标系正常的偏移量
		mdeviationHeight = this.mHeight- DisplayUtil.dip2px(mContext, 190);
		// A start x of zero skips the stalk and draws only the flower.
		if (mx != 0) {
			mPath.reset();
			mPath.moveTo(mx + mdeviation, this.mHeight);
			mPath.quadTo(ax + mdeviation, ay + mdeviationHeight - this.mHeight, ex	+ mdeviation, ey + mdeviationHeight - this.mHeight);
			// 绘制线
			canvas.drawPath(mPath, mPaint);
		}
		// When there is an end point, the bitmap is centred on it; when ex is 0, the bitmap's
		// top-left corner is placed at the separate fx, fy position.
		if (ex != 0) {
			// 绘制图像
			canvas.drawBitmap(mNewBitmap, ex + mdeviation
					- mNewBitmap.getWidth() / 2, ey + mdeviationHeight
					- mNewBitmap.getHeight() / 2 - this.mHeight, mPaint);
		} else {
			// 绘制图像
			canvas.drawBitmap(mNewBitmap, mfx + mdeviation, mfy
					+ mdeviationHeight - this.mHeight, mPaint);
		}
	}
}
