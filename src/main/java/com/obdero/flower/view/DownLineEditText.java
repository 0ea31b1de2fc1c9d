/*
 * An EditText that draws a dashed rule under each text line. After setNotesMinLines it also draws
 * rules under empty rows up to that count, and the text is then painted on top.
 */
package com.obdero.flower.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class DownLineEditText extends EditText {

	/**
	 * Minimum number of rows the rules fill; setNotesMinLines keeps it equal to the view's min
	 * lines.
	 */
	private int drawLine = 1;
	/**
	 * Pixels between a line's baseline and its dashed rule.
	 */
	public int lineDis = 8;
	private Rect mRect = new Rect();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DownLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xff14b0ae);
	}

	public void setNotesMinLines(int lines) {
		this.drawLine = lines;
		this.setMinLines(lines);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int count = getLineCount();
		Rect r = mRect;
		Paint paint = mPaint;
		int basicline = 0;
		for (int i = 0; i < count; i++) {
			// getLineBounds fills r with the line's box and returns its baseline; the last
			// baseline is kept as the start point for the padding rows.
			int baseline = getLineBounds(i, r);
			basicline = baseline;
			PathEffect effects = new DashPathEffect(
					new float[] { 1, 2, 4, 8 }, 1);
			paint.setPathEffect(effects);
			canvas.drawLine(r.left, baseline + lineDis, r.right, baseline
					+ lineDis, paint);
		}
		// Pads the view to drawLine rows, spaced one line height below the last text baseline. For
		// example, one line of text and drawLine 3 add rows at +1 and +2 line heights.
		if (count < drawLine) {
			for (int i = 1; i <= drawLine - count; i++) {
				int baseline = basicline + getLineHeight() * i;
				PathEffect effects = new DashPathEffect(new float[] { 1, 2, 4,
						8 }, 1);
				paint.setPathEffect(effects);
				canvas.drawLine(r.left, baseline + lineDis, r.right, baseline
						+ lineDis, paint);
			}
		}

		// Drawn after the rules so the text paints over them.
		super.onDraw(canvas);
	}

}
