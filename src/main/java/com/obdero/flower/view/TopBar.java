/*
 * Builds a horizontal top bar in code: a left image button, a centered title and a right image
 * button. Their images, ids and title come from the TopBar XML attributes, which configAttrs reads
 * before initView creates and adds the children. The getters expose the children so callers can
 * set listeners or text.
 */
package com.obdero.flower.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.flower.R;

public class TopBar extends LinearLayout {


    private Context mContext;

    private String mTitleString;

    // -1 表示未在属性中设置
    private int mLeftId = -1;
    private int mRightId = -1;
    private int mLeftImageId = -1;
    private int mRightImageId = -1;

    private BrightnessImageButton mLeftIB;
    private BrightnessImageButton mRightIB;
    private TextView mTitleTV;


    /**
     * @param context 上下文
     * @param attrs   属性
     */
    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mContext has to be set before initView, which builds the child views from it.
        this.mContext = context;
        initView(context, attrs);
    }

    public TopBar(Context context) {
        // With null attrs, no attribute is found and every field stays at its default.
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        configAttrs(context, attrs);

        // 给所有的变量初始化
        mLeftIB = new BrightnessImageButton(mContext);
        mRightIB = new BrightnessImageButton(mContext);
        mTitleTV = new TextView(mContext);

        // 给相应变量赋值
        if (-1 != mLeftImageId)
            mLeftIB.setImageResource(mLeftImageId);

        // Without an id attribute, the fixed ids topbar_left and topbar_right are used instead, so
        // the buttons can still be found by id.
        if (-1 != mLeftId)
            mLeftIB.setId(mLeftId);
        else
            mLeftIB.setId(R.id.topbar_left);
        mLeftIB.setBackgroundColor(Color.TRANSPARENT);

        // Weight 1 makes the title fill the width left between the two buttons.
        mTitleTV.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
        mTitleTV.setGravity(Gravity.CENTER);
        if (null != mTitleString)
            mTitleTV.setText(mTitleString);

        if (-1 != mRightImageId)
            mRightIB.setImageResource(mRightImageId);
        if (-1 != mRightId)
            mRightIB.setId(mRightId);
        else
            mRightIB.setId(R.id.topbar_right);
        mRightIB.setBackgroundColor(Color.TRANSPARENT);

        // 将孩子View放进LinearLayout
        addView(mLeftIB);
        addView(mTitleTV);
        addView(mRightIB);
    }

    /**
     * @param context 上下文
     * @param attrs   属性
     */
    private void configAttrs(Context context, AttributeSet attrs) {
        // getIndexCount covers only the attributes set in XML, so unset ones never reach the
        // switch.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            // The case numbers are positions in the TopBar styleable array: 0 left image, 1 left
            // id, 2 title, 3 right id, 4 right image; reordering that array changes which field
            // each value fills.
            switch (index) {
                case 0:
                    mLeftImageId = typedArray.getResourceId(index, -1);
                    break;

                case 1:
                    mLeftId = typedArray.getResourceId(index, -1);
                    break;

                case 2:
                    mTitleString = typedArray.getString(index);
                    break;

                case 3:
                    mRightId = typedArray.getResourceId(index, -1);
                    break;

                case 4:
                    mRightImageId = typedArray.getResourceId(index, -1);
                    break;
            }
        }
        // Recycling returns the TypedArray to the framework, so it must not be read after this
        // line.
        typedArray.recycle();
    }

    public BrightnessImageButton getLeftIB() {
        return mLeftIB;
    }

    /**
     * Replaces only the field the getter returns; the view that initView added stays in the
     * layout. The other two setters work the same way.
     */
    public void setLeftIB(BrightnessImageButton leftIB) {
        this.mLeftIB = leftIB;
    }

    public BrightnessImageButton getRightIB() {
        return mRightIB;
    }

    public void setRightIB(BrightnessImageButton rightIB) {
        this.mRightIB = rightIB;
    }

    public TextView getTitleTV() {
        return mTitleTV;
    }

    public void setTitleTV(TextView titleTV) {
        this.mTitleTV = titleTV;
    }
}
