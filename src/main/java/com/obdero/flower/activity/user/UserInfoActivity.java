/*
 * Shows the user's profile and four statistics rows (plant, share, collect, died), each as a
 * total, yesterday's value and a rank. onCreate injects the views, binds any cached user from
 * AppDataManager, then starts an ApiClient refresh while the refresh button's animation spins.
 * Logging out takes two taps: the logout button animates the logout panel, and the confirm button
 * clears the login state, resets every flower box's version to "0", saves and finishes. The back
 * key and the flowerpot button both go to FlowerpotActivity.
 */
package com.obdero.flower.activity.user;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.animation.core.PanelAnimator;
import com.obdero.flower.R;
import com.obdero.flower.activity.show.FlowerpotActivity;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.manager.ActivityNavigator;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.util.AnimUtils;
import com.obdero.flower.util.ConfigManager;
import com.obdero.flower.model.AppDataModel;
import com.obdero.flower.model.FlowerBoxModel;
import com.obdero.flower.model.UserModel;
import com.obdero.flower.view.BrightnessImageButton;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

public class UserInfoActivity extends BaseActivity
{
  @ViewInject(R.id.user_photo)
  private SimpleDraweeView userPhoto;
  @ViewInject(R.id.user_name)
  private TextView userName;
  @ViewInject(R.id.plant_sum)
  private TextView plantSum;
  @ViewInject(R.id.plant_yester)
  private TextView plantYester;
  @ViewInject(R.id.plant_rank)
  private TextView plantRank;
  @ViewInject(R.id.share_sum)
  private TextView shareSum;
  @ViewInject(R.id.share_yester)
  private TextView shareYester;
  @ViewInject(R.id.share_rank)
  private TextView shareRank;
  @ViewInject(R.id.collect_sum)
  private TextView collectSum;
  @ViewInject(R.id.collect_yester)
  private TextView collectYester;
  @ViewInject(R.id.collect_rank)
  private TextView collectRank;
  @ViewInject(R.id.fade_sum)
  private TextView fadeSum;
  @ViewInject(R.id.fade_yester)
  private TextView fadeYester;
  @ViewInject(R.id.fade_rank)
  private TextView fadeRank;
  @ViewInject(R.id.userinfo_bg)
  private ImageView userInfoBackground;
  @ViewInject(R.id.refresh)
  BrightnessImageButton refreshButton;
    UserModel user;
    /**
     * Holds the bitmap shared by FlowerpotActivity, shown as this screen's background.
     */
    private Bitmap headBitmap;
  @ViewInject(R.id.ll_record_plant)
  private LinearLayout plantRecordLayout;
  @ViewInject(R.id.ll_record_share)
  private LinearLayout shareRecordLayout;
  @ViewInject(R.id.ll_record_collect)
  private LinearLayout collectRecordLayout;
  @ViewInject(R.id.ll_record_fade)
  private LinearLayout fadeRecordLayout;
  @ViewInject(R.id.ll_logout)
  LinearLayout logoutLayout;
  /**
   * Filled in initViews in the order plant, share, collect, fade and passed whole to AnimUtils
   * when the rows are toggled.
   */
  LinearLayout[] recordLayouts;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.obdero_activity_userinfo);
    ViewUtils.inject(this);
    initViews();
    // The first load passes false so no popup is requested; a tap on the refresh button passes
    // true.
    startRefresh(false);
    MobclickAgent.onEvent(this, "2EnterUserInfo");
  }

  @OnClick({R.id.user_flowerpot})
  private void openFlowerpot(View v)
  {
    ActivityNavigator.getInstance().navigateTo(this, FlowerpotActivity.class);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @OnClick({R.id.refresh})
  private void onRefreshClick(View v)
  {
    startRefresh(true);
  }

  @OnClick(2131361946)
  private void onToggleRecordsClick(View v)
  {
    // Toggles the four record rows together with the logout panel in a single AnimUtils call.
    AnimUtils.toggleRecordLayouts(v.getContext(), this.recordLayouts, this.logoutLayout, true);
  }

  @OnClick({R.id.logout})
  private void onToggleLogoutClick(View v)
  {
    PanelAnimator animator = AnimUtils.createPanelAnimator(this.logoutLayout, false);
    animator.start();
    // PopupCallback receives this activity and the tapped view as the panel animation's listener.
    animator.setListener(new PopupCallback(this, v));
  }

//1. 获取当前用户的所有的花盆
//2. 修改所有花盆的version==0
//3. 关闭当前页面
  @OnClick({R.id.logout_ok})
  private void onLogoutClick(View v)
  {
    // No callback is passed, and the local state below is cleared straight after the call without
    // waiting for any server reply.
    ApiClient.getInstance().logout(null);
      AppDataModel appDataModel = AppDataManager.getInstance().getAppData();
      for(FlowerBoxModel fbm : appDataModel.getFlowerBoxs())
      {
          // AppDataModel.getFlowerBoxsJsonString later parses this version as an integer, so it
          // must stay numeric; "0" becomes boxVer "1" for a box with pending flowers.
          fbm.setVersion("0");
      }
      appDataModel.setLoginSucceed(false);
      appDataModel.setOpenId("");
      // Saves before finish so the cleared login state and reset versions are persisted.
      AppDataManager.getInstance().save();
    finish();
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  public void initViews()
  {
    this.headBitmap = FlowerpotActivity.getSharedBitmap();
    this.userInfoBackground.setImageBitmap(this.headBitmap);
    this.user = AppDataManager.getInstance().getAppData().getUser();
    // With no cached user, the views keep their layout defaults and bindUserData is skipped, since
    // it dereferences the user.
    if (this.user != null) {
      bindUserData();
    }    ConfigManager.getInstance().refresh(getBaseContext());
    // The array is built here, so the record-toggle click depends on initViews having run first.
    this.recordLayouts = new LinearLayout[4];
    this.recordLayouts[0] = this.plantRecordLayout;
    this.recordLayouts[1] = this.shareRecordLayout;
    this.recordLayouts[2] = this.collectRecordLayout;
    this.recordLayouts[3] = this.fadeRecordLayout;
  }
  private void startRefresh(boolean isShowPopup) {
    // The animation is started before the request, and the same drawable is handed to RefreshTask
    // along with the popup flag.
    AnimationDrawable ad = AnimUtils.getRefreshAnimation(this.refreshButton);
    ad.start();
    ApiClient.getInstance().refreshUserInfo(new RefreshTask(this, ad, isShowPopup));
  }
  final void bindUserData() {
    PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(
      Uri.parse(this.user.getHeadUrl()));
    controllerBuilder.setAutoPlayAnimations(true);
    this.userPhoto.setController(controllerBuilder.build());
    this.userName.setText(this.user.getNickName());
    // Each stats array is read by position: index 0 fills the sum view, 1 the yesterday view and 2
    // the rank view, so each array needs at least three entries.
    this.plantSum.setText(user.getPlantData()[0]);
    this.plantYester.setText(user.getPlantData()[1]);
    this.plantRank.setText(user.getPlantData()[2]);
    this.shareSum.setText(user.getShareData()[0]);
    this.shareYester.setText(user.getShareData()[1]);
    this.shareRank.setText(user.getShareData()[2]);
    this.collectSum.setText(user.getCollectData()[0]);
    this.collectYester.setText(user.getCollectData()[1]);
    this.collectRank.setText(user.getCollectData()[2]);
    // The died statistics fill the views named fade.
    this.fadeSum.setText(user.getDiedData()[0]);
    this.fadeYester.setText(user.getDiedData()[1]);
    this.fadeRank.setText(user.getDiedData()[2]);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // After navigating, control falls through to super.onKeyDown, so the back key is still
        // handled by the superclass as well.
        ActivityNavigator.getInstance().navigateTo(this, FlowerpotActivity.class);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        break;
    }

    return super.onKeyDown(keyCode, event);
  }
}
