/*
 * Shows the splash layout, initializes the API client and records a launch counter that never goes
 * past 1. It then opens the main activity 1500 ms later through a SplashRunnable posted on a
 * Handler. onDestroy removes the pending runnable, so leaving the splash early does not start the
 * main screen afterwards.
 */
package com.obdero.flower.activity.boot;

import android.os.Bundle;
import android.os.Handler;

import com.obdero.flower.R;
import com.obdero.flower.activity.main.MainActivity;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.manager.ActivityNavigator;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.manager.AppDataManager;

public class SplashActivity extends BaseActivity {
    private int splashDelay = 1500;
    private Handler handler = new Handler();
    private Runnable openMainRunnable = new SplashRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obdero_activity_splashview);
        //初始化API接口
        ApiClient.getInstance().init();
        //设置启动次数
        int num = AppDataManager.getInstance().getAppData().getSplashTime();
        // Only a stored value below 1 is raised and saved, so the counter goes from 0 to 1 on the
        // first launch and later launches write nothing.
        if(num<1){
            num=num+1;
            AppDataManager.getInstance().getAppData().setSplashTime(num);
            AppDataManager.getInstance().save();
        }
        handler.postDelayed(this.openMainRunnable, splashDelay);
    }

    @Override
    protected void onDestroy() {
        // Cancels the delayed runnable if the activity is destroyed before the 1500 ms have
        // passed.
        handler.removeCallbacks(this.openMainRunnable);
        super.onDestroy();
    }

    final void openMain() {
        ActivityNavigator.getInstance().startActivity(this, MainActivity.class);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

}
