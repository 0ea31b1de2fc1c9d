/*
 * Shows the guide layout with a single button that opens MainActivity through ActivityNavigator.
 */
package com.obdero.flower.activity;

import android.os.Bundle;
import android.view.View;

import com.obdero.flower.R;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.manager.ActivityNavigator;

public class GuideActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obdero_activity_guideview);

        findViewById(R.id.guideBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //界面跳转
                jumpToMain();
            }
        });
    }

    private void jumpToMain() {
        ActivityNavigator.getInstance().switchTo(this, MainActivity.class);
        // Finishing here removes the guide from the back stack, so pressing back on the main
        // screen does not return to it. The fade transition replaces the default one.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
