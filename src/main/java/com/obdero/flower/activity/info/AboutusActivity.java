/*
 * Runs the about screen. It records an "AboutUs" event with Umeng analytics and shows the app name
 * and version. It gives the Umeng share service a link and an image, then wires click listeners.
 * Each of the four share targets has two views, an ImageView and a second view with a "bnshare_"
 * id, and both views share one listener instance built with this activity. onActivityResult passes
 * results to the share service's SSO handler for the request code, so that sign-in flows started
 * while sharing can complete.
 */
package com.obdero.flower.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdero.flower.R;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.util.AppUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

public class AboutusActivity extends BaseActivity {


    RelativeLayout backgroundLayout;
    LinearLayout btLayout;
    private ImageButton shareButton, backButton;
    private ImageView weixinButton, momentButton, qqButton, weiboButton;
    private TextView feedbackText;
    private FrameLayout plantLayout;
    private TextView versionText;
    /**
     * Created with the field rather than in onCreate, so the service already exists when onCreate
     * sets its content and media.
     */
    private final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

    boolean sharePanelHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obdero_activity_aboutus);

        /** 友盟 * */
        MobclickAgent.onEvent(this, "AboutUs");

        // Every view is looked up before showVersion and bindClickListeners run, because both of
        // them use these fields.
        this.btLayout = (LinearLayout) findViewById(R.id.bt_layout);
        this.backgroundLayout = (RelativeLayout) findViewById(R.id.backcolor);
        this.shareButton = (ImageButton) findViewById(R.id.sharebtn);
        this.backButton = (ImageButton) findViewById(R.id.backbtn);
        this.weixinButton = (ImageView) findViewById(R.id.btnshare_weixin);
        this.momentButton = (ImageView) findViewById(R.id.btnshare_moment);
        this.qqButton = (ImageView) findViewById(R.id.btnshare_qq);
        this.weiboButton = (ImageView) findViewById(R.id.btnshare_weibo);
        this.feedbackText = (TextView) findViewById(R.id.tv_feedback);
        this.plantLayout = (FrameLayout) findViewById(R.id.plant);
        this.versionText = (TextView) findViewById(R.id.tv_app_version);

        this.showVersion();
        /**
         * 友盟分享
         */
        this.shareService.setShareContent("http://app.example/client/base/about.html");
        // The share image comes from a drawable resource bundled with the app, and the text
        // content is the fixed link set on the line above.
        this.shareService.setShareMedia(new UMImage(this, R.drawable.obdero_flower_08));
        bindClickListeners();
    }


    private void bindClickListeners() {
        // The root layout gets the same BackClickListener as the back button, so a tap anywhere on
        // the background behaves like a tap on back.
        this.findViewById(R.id.aboutuslayout).setOnClickListener(new BackClickListener(this));
        this.shareButton.setOnClickListener(new ShareClickListener(this));
        this.backButton.setOnClickListener(new BackClickListener(this));

        WeixinShareListener wxListener = new WeixinShareListener(this);
        this.weixinButton.setOnClickListener(wxListener);
        // The second view for each target reuses the listener instance, so both views trigger the
        // same share action.
        findViewById(R.id.bnshare_weixin).setOnClickListener(wxListener);

        MomentShareListener wxCircleListener = new MomentShareListener(this);
        this.momentButton.setOnClickListener(wxCircleListener);
        findViewById(R.id.bnshare_moment).setOnClickListener(wxCircleListener);

        QqShareListener qqListener = new QqShareListener(this);
        this.qqButton.setOnClickListener(qqListener);
        findViewById(R.id.bnshare_qq).setOnClickListener(qqListener);

        WeiboShareListener wbListener = new WeiboShareListener(this);
        this.weiboButton.setOnClickListener(wbListener);
        findViewById(R.id.bnshare_weibo).setOnClickListener(wbListener);
        this.feedbackText.setOnClickListener(new FeedbackClickListener(this));
        this.plantLayout.setOnClickListener(new PlantClickListener(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler is looked up by request code, and null means the result did not come from an
        // SSO flow, so it is ignored.
        UMSsoHandler ssoHandler = this.shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    private void showVersion() {
        String version = AppUtils.getVersionName();
        // The text is built as name, " v", version and a trailing newline, for example "AppName
        // v1.2.0" followed by a line break.
        this.versionText.setText(AppUtils.getString(R.string.app_name) + " v" + version + "\n");
    }

}
