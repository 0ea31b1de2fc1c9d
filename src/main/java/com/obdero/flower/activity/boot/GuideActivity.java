/*
 * Shows a guide screen whose six images and a button start fully transparent and then fade in one
 * after another, the button last. onCreate must inflate the layout and run the xUtils injection
 * before it touches any view field, because the annotated fields are filled only by that
 * injection. The fades are chained in one AnimatorSet whose lifecycle events go to a
 * GuideAnimListener built with this activity. Tapping the button, bound through its click
 * annotation, opens the main activity with a fade transition.
 */
package com.obdero.flower.activity.boot;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obdero.flower.R;
import com.obdero.flower.activity.main.MainActivity;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.manager.ActivityNavigator;
import com.obdero.flower.util.AnimUtils;
import com.obdero.flower.util.AppUtils;
import com.lidroid.xutils.ViewUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GuideActivity extends BaseActivity {

    @ViewInject(R.id.startpage_723)
    private ImageView startPage723;
    @ViewInject(R.id.startpage_812)
    private ImageView startPage812;
    @ViewInject(R.id.startpage_820)
    private ImageView startPage820;
    @ViewInject(R.id.startpage_829)
    private ImageView startPage829;
    @ViewInject(R.id.startpage_830)
    private ImageView startPage830;
    @ViewInject(R.id.startpage_30)
    private ImageView startPage30;
    @ViewInject(R.id.guideBtn)
    ImageButton guideButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obdero_activity_guideview);
        // Until this call every @ViewInject field is null, so it has to come after setContentView
        // and before any alpha call below.
        ViewUtils.inject(this);
        AppUtils.setViewAlpha(startPage723, 1, 0);
        AppUtils.setViewAlpha(startPage812, 1, 0);
        AppUtils.setViewAlpha(startPage820, 1, 0);
        AppUtils.setViewAlpha(startPage829, 1, 0);
        AppUtils.setViewAlpha(startPage830, 1, 0);
        AppUtils.setViewAlpha(startPage30, 1, 0);
        AppUtils.setViewAlpha(guideButton, 1, 0);
        // The button is invisible at this point, and disabling it keeps an early tap from opening
        // the main screen before it has faded in.
        guideButton.setEnabled(false);

        ObjectAnimator oa723 = AnimUtils.alphaAnimator(startPage723, 0, 1, 1200);
        ObjectAnimator oa812 = AnimUtils.alphaAnimator(startPage812, 0, 1, 1200);
        ObjectAnimator oa820 = AnimUtils.alphaAnimator(startPage820, 0, 1, 1200);
        ObjectAnimator oa829 = AnimUtils.alphaAnimator(startPage829, 0, 1, 1200);
        ObjectAnimator oa830 = AnimUtils.alphaAnimator(startPage830, 0, 1, 1200);
        ObjectAnimator oa30 = AnimUtils.alphaAnimator(startPage30, 0, 1, 1200);
        ObjectAnimator oaBt = AnimUtils.alphaAnimator(guideButton, 0, 1, 1200);
        AnimatorSet aSet = new AnimatorSet();
        // playSequentially starts each fade only when the previous one ends, so seven fades of
        // 1200 ms take 8400 ms before the button is fully shown.
        aSet.playSequentially(oa723, oa812, oa820, oa829, oa830, oa30, oaBt);
        aSet.addListener(new GuideAnimListener(GuideActivity.this));
        aSet.start();
    }

    /**
     * No setOnClickListener call exists for the button; ViewUtils.inject binds this private method
     * to it through the annotation.
     */
    @OnClick(R.id.guideBtn)
    private void skipToMain(View v) {
        ActivityNavigator.getInstance().startActivity(GuideActivity.this, MainActivity.class);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }


}
