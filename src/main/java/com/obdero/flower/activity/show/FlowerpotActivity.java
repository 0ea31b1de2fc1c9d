/*
 * Shows the user's flower boxes through FlowerBoxController, and drives naming boxes, adding boxes
 * and sharing. Sharing and opening the user info page both ask GardenHelper for a bitmap, tagged
 * "shareOne", "shareAll" or "userInfo". The reply comes back in onBitmapReady, which builds or
 * reshows a share view or opens UserInfoActivity. _shareFlag tracks whether the share panel is
 * showing, and most buttons and touches close it. ComConfig.flowerpotJustCreated lets the first
 * onResume after onCreate skip reloading the boxes. The static _bitmap hands the user-info bitmap
 * on to the next screen.
 */
package com.obdero.flower.activity.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdero.flower.ComConfig;
import com.obdero.flower.R;
import com.obdero.flower.activity.user.LoginDialogActivity;
import com.obdero.flower.activity.user.UserInfoActivity;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.dao.FlowerDao;
import com.obdero.flower.listener.BitmapCallback;
import com.obdero.flower.manager.ActivityNavigator;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.manager.FlowerBoxController;
import com.obdero.flower.media.SoundEffects;
import com.obdero.flower.util.AnimUtils;
import com.obdero.flower.util.AppUtils;
import com.obdero.flower.util.ConfigManager;
import com.obdero.flower.util.GardenHelper;
import com.obdero.flower.util.ShareUtil;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.obdero.flower.util.TextPicker;
import com.obdero.flower.model.AppDataModel;
import com.obdero.flower.model.FlowerModel;
import com.obdero.flower.view.BrightnessImageButton;
import com.obdero.flower.view.ShareAllView;
import com.obdero.flower.view.ShareOneView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;
import com.nineoldandroids.animation.AnimatorSet;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * flower pot activity
 */
public class FlowerpotActivity extends BaseActivity implements
        BitmapCallback {

    /**
     * Both share views stay null until the first share of their kind in onBitmapReady, which then
     * keeps them for reuse; onKeyDown checks them for null before use.
     */
    public ShareOneView shareOneView;
    public ShareAllView shareAllView;
    /**
     * Cleared in onResume whenever the boxes are reloaded.
     */
    @ViewInject(R.id.drawflowerpots)
    ImageView _imgFlowerPot;

    // views ----------------
    @ViewInject(R.id.share)
    private RelativeLayout _shareLayout;
    @ViewInject(R.id.tv_content)
    private TextView _textContent;
    @ViewInject(R.id.tv_source)
    private TextView _textSource;
    @ViewInject(R.id.father)
    private RelativeLayout _father;
    @ViewInject(R.id.ll_flowerboxs)
    private LinearLayout _flowerboxLayout;
    @ViewInject(R.id.ll_btnleft)
    private LinearLayout _btnleftLayout;
    @ViewInject(R.id.et_curboxname)
    private EditText _etBoxName;
    @ViewInject(R.id.iv_belowline)
    private ImageView _imgBelowLine;
    @ViewInject(R.id.ib_addbox)
    BrightnessImageButton _ibtnAddBox;

    // other fields ----------------------
    AnimatorSet panelAnimator;
    /**
     * Built in initControllers; nearly every handler reads its current box, so it must exist
     * before the first showFlowerText or click.
     */
    FlowerBoxController flowerBoxController;
    /**
     * Type passed to addBox for the next new box. It rises by one after each successful add and is
     * stored as the last box type in app data.
     */
    int lastBoxType;
    private GardenHelper shareHelper;
    private SoundEffects _soundEffects = new SoundEffects();
    /**
     * Static so getSharedBitmap can hand it to UserInfoActivity. It is set only for "userInfo"
     * bitmaps and cleared in onDestroy.
     */
    private static Bitmap _bitmap;
    /**
     * True while the share panel is visible. Toggled by the share button and reset wherever the
     * panel is hidden.
     */
    private boolean _shareFlag = false;
    /**
     * Makes the keyboard open only on the first tap of the name field after each confirm, which
     * sets it back to true.
     */
    private boolean firstEditFocus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obdero_activity_flowerpot);
        // Must follow setContentView so the injected views exist before initControllers passes
        // _father to the controller.
        ViewUtils.inject(this);

        // init objects
        initObjects();
        // Runs after initObjects has moved pending flowers into their box, and before
        // showFlowerText, which needs flowerBoxController.
        initControllers();

        showFlowerText();

        ApiClient.getInstance().sendRequest("1");
    }

    /**
     * moves the pending flowers into the box of type 2
     */
    private void initObjects() {
        // Looks up the box of type 2, the same type lastBoxType starts from. If no such box id
        // exists, pending flowers keep their current box.
        String flowerBoxId = AppDataManager.getInstance().getAppData().getFlowerBoxId(2);
        List<FlowerModel> lists = FlowerDao.getInstance().getPendingFlowers();
        if (flowerBoxId != null) {
            for (FlowerModel flower : lists) {
                flower.setBoxId(flowerBoxId);
                FlowerDao.getInstance().update(flower);
            }
        }
    }

    /**
     * 如果当前盒子有花，显示花语
     */
    private void showFlowerText() {
        // Texts are set and faded in only when the current box holds flowers; otherwise both views
        // keep their layout content.
        if (flowerBoxController.getCurBox().getFlowerModels().size() > 0) {// 如果当前盒子有花
            String content = SharedPreferencesUtil.getString(this.getApplicationContext(), "flowerContent");
            if (content != null) {
                // The regex matches a literal backslash followed by n. So stored text like "a\nb",
                // with the two characters written out, shows as two lines.
                _textContent.setText(content.replaceAll("\\\\n", "\n"));//替换字符
            }
            String source = SharedPreferencesUtil.getString(this.getApplicationContext(), "flowerSource");
            if (source != null) {
                _textSource.setText(source.replaceAll("\\\\n", "\n"));//回车换行
            }
            // Content fades in over 4000 ms and the source over 5000 ms, so the source finishes
            // appearing a second later.
            AnimUtils.fadeIn(_textContent, null, 4000L);
            AnimUtils.fadeIn(_textSource, null, 5000L);
        }
    }

    /**
     * init controllers
     */
    private void initControllers() {
        // Set before the controller is built so the onResume right after onCreate skips the reload
        // in its else branch.
        ComConfig.flowerpotJustCreated = true;
        flowerBoxController = new FlowerBoxController(_father);

        ConfigManager.getInstance().refresh(getBaseContext());

        shareHelper = new GardenHelper();
        shareHelper.setCallback(FlowerpotActivity.this);

        AppDataModel appData = AppDataManager.getInstance().getAppData();
        // Zero means no type was stored yet; the first run starts at 2 and saves it at once.
        if (appData.getLastFbmType() == 0) {
            lastBoxType = 2;
            appData.setLastFbmType(2);
            AppDataManager.getInstance().save();
        } else {
            lastBoxType = appData.getLastFbmType();
        }
    }


    /**
     * box name modify on click
     */
    @OnClick(R.id.et_curboxname)
    private void onBoxNameClick(View v) {
        // The field becomes editable only here; confirm makes it non-focusable again.
        _etBoxName.setFocusableInTouchMode(true);
        _etBoxName.setFocusable(true);
        _imgBelowLine.setVisibility(View.VISIBLE);
        if (firstEditFocus == true) {
            AppUtils.setKeyboardVisible(_etBoxName, true);
            firstEditFocus = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes the boxes are rebuilt in order: clear, load, create views, hide the
        // texts, blank the pot image, then show the current box.
        if (ComConfig.flowerpotJustCreated) {
            ComConfig.flowerpotJustCreated = false;
        } else {
            flowerBoxController.clearBoxes();
            flowerBoxController.loadBoxes();
            flowerBoxController.initBoxViews();
            _textContent.setVisibility(View.GONE);
            _textSource.setVisibility(View.GONE);
            _imgFlowerPot.setImageBitmap(null);
            flowerBoxController.showCurBox();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sounds pause with the screen and are released in onDestroy before super runs.
        _soundEffects.pause();
    }

    @Override
    protected void onDestroy() {
        _soundEffects.release();
        _bitmap = null;
        super.onDestroy();
    }

    /**
     * add box button on click
     */
    @OnClick(R.id.ib_addbox)
    private void onAddBoxClick(View v) {
        // The type counter moves on only when addBox reports success. For example, lastBoxType 2
        // adds box "2" and stores 3 for the next add.
        if (flowerBoxController.addBox(lastBoxType + "")) {
            ++lastBoxType;
            AppDataManager.getInstance().getAppData().setLastFbmType(lastBoxType);
            AppDataManager.getInstance().save();
        }
        // If the panel animation is still running, the button's scale goes back to 1 and the
        // animation is cancelled.
        if (panelAnimator != null && panelAnimator.isRunning()) {
            AnimUtils.scale(v, 1.0f, 1.0f);
            panelAnimator.cancel();
        }
    }

    /**
     * open box list button on click
     */
    @OnClick(R.id.ib_openboxlist)
    private void onOpenBoxListClick(View v) {
        _btnleftLayout.setVisibility(View.GONE);
        _flowerboxLayout.setVisibility(View.VISIBLE);
        // The listener is attached to the slide-in animator, and the left buttons are hidden
        // before it starts.
        AnimUtils.slide(_flowerboxLayout, true).addListener(new FlowerBoxAnimListener(this));
    }

    /**
     * close box list button on click
     */
    @OnClick(R.id.ib_closeboxlist)
    private void onCloseBoxListClick(View v) {
        // Slides the list out and brings the left buttons back right away.
        AnimUtils.slide(_flowerboxLayout, false);
        _btnleftLayout.setVisibility(View.VISIBLE);
    }

    /**
     * update button on click
     */
    @OnClick(R.id.ib_update)
    private void onUpdateClick(View v) {
        // Hides the share panel before anything else, as every other action does.
        _shareLayout.setVisibility(View.INVISIBLE);
        _shareFlag = false;
        MobclickAgent.onEvent(this, "2ClickUpdate");

        AppDataModel appData = AppDataManager.getInstance().getAppData();
        // A logged-in user gets a "userInfo" bitmap request, and onBitmapReady then opens
        // UserInfoActivity. Otherwise the login dialog opens for a result, and request code 2 in
        // onActivityResult repeats the bitmap request on success.
        if (appData.getLoginSucceed()) {
            shareHelper.requestBitmap(this, "userInfo");
        } else {
            ActivityNavigator.getInstance().startForResult(this, LoginDialogActivity.class);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * box name modify confirm button on click
     */
    @OnClick(R.id.ib_boxnameconfirm)
    private void onBoxNameConfirmClick(View v) {
        _etBoxName.setFocusable(false);
        firstEditFocus = true;
        AppUtils.setKeyboardVisible(_etBoxName, false);
        _imgBelowLine.setVisibility(View.GONE);
        // Appending "" turns the Editable into a String.
        String newBoxName = _etBoxName.getText() + "";
        // A changed name is sent to the server for the box at the controller's current index in
        // app data. An unchanged name makes confirm act as a cancel: it first ends editing, then
        // closes the share panel, and otherwise plays a sound.
        if (!newBoxName.equals(flowerBoxController.getCurBox().getName())) {
            MobclickAgent.onEvent(this, "2BoxNameChange");
            // update box name
            String boxId = AppDataManager.getInstance().getAppData().getFlowerBoxs().get(flowerBoxController.getCurIndex()).getId();
            // The callback gets the new name along with the request.
            ApiClient.getInstance().renameBox(new BoxNameCallback(this, newBoxName), boxId, newBoxName);
        } else {
            if (flowerBoxController.isEditing()) {
                flowerBoxController.cancelEditing();
            } else if (_shareFlag) {
                _shareLayout.setVisibility(View.INVISIBLE);
                _shareFlag = false;
            } else {
                _soundEffects.play("canon_full.mp3");
            }
        }
    }

    /**
     * dead plant tip button on click
     */
    @OnClick(R.id.ib_deadtip)
    private void onDeadTipClick(View v) {
        AppUtils.showToast(getString(R.string.PlantDeadTip));
    }

    /**
     * owned plant tip button on click
     */
    @OnClick(R.id.ib_ownedplanttip)
    private void onOwnedTipClick(View v) {
        AppUtils.showToast(getString(R.string.PlantOwnedTip));
    }

    /**
     * close button on click
     */
    @OnClick(R.id.ib_close)
    private void onCloseClick(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * share toggle on click
     */
    @OnClick(R.id.ib_share)
    private void onShareToggleClick(View v) {

        // When the current box holds more than 1314 flowers, only a toast is shown and the panel
        // is not toggled.
        if (flowerBoxController.getCurBox().getFlowerModels().size() > 1314) {
            AppUtils.showToast(AppUtils.getString(R.string.Share_OutofMax_alert_txt));
            return;
        } else {
            if (flowerBoxController.isEditing()) {
                flowerBoxController.cancelEditing();
            } else {
                String userId = AppDataManager.getInstance().getAppData().getUserId();
                // A missing user id is requested in the background, but the panel still toggles.
                if (userId == null || userId.equals("")) {
                    ApiClient.getInstance().requestUserId();
                }
                if (!_shareFlag) {
                    _shareLayout.setVisibility(View.VISIBLE);
                    _shareFlag = true;
                } else {
                    _shareLayout.setVisibility(View.INVISIBLE);
                    _shareFlag = false;
                }
            }

        }
    }

    /**
     * share all button on click
     */
    @OnClick(R.id.btnshareall)
    private void onShareAllClick(View v) {
        String userId = AppDataManager.getInstance().getAppData().getUserId();
        // An empty box blocks sharing. Without a user id, one is requested and a network message
        // chosen by TextPicker is shown instead of sharing.
        if (flowerBoxController.getCurBox().getFlowerModels().size() <= 0) {
            AppUtils.showToast(getString(R.string.ShareErrNoFlowersTip));
        } else {
            if (userId == null || userId.equals("")) {
                ApiClient.getInstance().requestUserId();
                AppUtils.showToast(TextPicker.pick(new int[]{R.string.NotConnect3, R.string.NotConnect4,
                        R.string.NotConnect5, R.string.HttpWebErr, R.string.com_network_err}));
            } else {
                // Starts the share and logs an analytics event.
                onShareAll(FlowerpotActivity.this, findViewById(R.id.btnshareall));
                MobclickAgent.onEvent(FlowerpotActivity.this, "ShareTeam");
            }
        }
    }

    /**
     * share one button on click
     */
    @OnClick(R.id.btnshareone)
    private void onShareOneClick(View v) {
        String userId = AppDataManager.getInstance().getAppData().getUserId();
        // Checks the same way as share all, but starts the single-flower share.
        if (flowerBoxController.getCurBox().getFlowerModels().size() <= 0) {
            AppUtils.showToast(getString(R.string.ShareErrNoFlowersTip));
        } else {
            if (userId == null || userId.equals("")) {
                ApiClient.getInstance().requestUserId();
                AppUtils.showToast(TextPicker.pick(new int[]{R.string.NotConnect3, R.string.NotConnect4,
                        R.string.NotConnect5, R.string.HttpWebErr, R.string.com_network_err}));
            } else {
                onShareOne(FlowerpotActivity.this, findViewById(R.id.btnshareone));
                MobclickAgent.onEvent(FlowerpotActivity.this, "SharePerson");
            }
        }
    }

    /**
     * long click
     */
    @OnLongClick(R.id.iv_flowerpots)
    private boolean onFlowerLongClick(View v) {
        MobclickAgent.onEvent(this, "2LongClickFlowerW");
        // Only logs an analytics event; returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * share one
     */
    public void onShareOne(Context context, View v) {
        // Closes the share panel; the share view then appears when onBitmapReady receives the
        // "shareOne" bitmap.
        _shareLayout.setVisibility(View.INVISIBLE);
        _shareFlag = false;
        shareHelper.requestBitmap(FlowerpotActivity.this, "shareOne");
    }

    /**
     * share all
     */
    public void onShareAll(Context context, View v) {
        // Same flow as onShareOne, tagged "shareAll".
        _shareLayout.setVisibility(View.INVISIBLE);
        _shareFlag = false;
        shareHelper.requestBitmap(FlowerpotActivity.this, "shareAll");
    }

    /**
     * on touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Any touch-down that reaches the activity hides the share panel and cancels box
            // editing.
            case MotionEvent.ACTION_DOWN:
                _shareLayout.setVisibility(View.GONE);
                _shareFlag = false;
                flowerBoxController.cancelEditing();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * On key down back button
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes a visible share view, one-person view before all view, and
                // consumes the key. Otherwise AppUtils.handleKeyDown gets the key before the
                // default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (shareOneView != null && shareOneView.getVisibility() == View.VISIBLE) {
                        shareOneView.CloseAnmoator();
                        return true;
                    } else if (shareAllView != null && shareAllView.getVisibility() == View.VISIBLE) {
                        shareAllView.CloseAnmoator();
                        return true;
                    }
                }
                break;
        }
        if (AppUtils.handleKeyDown(FlowerpotActivity.this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * on act result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ShareUtil first, whatever the request code.
        ShareUtil.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 1 carries the share settings. set_num falls back to 0 because
            // ShareSettingDialogActivity leaves it out when its field is empty.
            case 1:
                if (resultCode == RESULT_OK) {
                    // write and set num
                    int set_num = data.getIntExtra("set_num", 0);
                    String write = data.getStringExtra("write");
                    shareAllView.applySettings(write, set_num);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // login success
                    boolean loginStatue = data.getBooleanExtra("loginStatue", false);
                    if (loginStatue) {
                        shareHelper.requestBitmap(FlowerpotActivity.this, "userInfo");
                    }
                }
                break;
        }
    }

    /**
     * get shared bitmap
     */
    public static Bitmap getSharedBitmap() {
        // Holds a bitmap only between a "userInfo" reply and this activity's destruction;
        // otherwise null.
        return _bitmap;
    }

    /**
     * on share ready
     */
    @Override
    public void onBitmapReady(Bitmap bitmap, String shareType) {
        // Each share view is created once and then reused. No view is created, or shown, without a
        // background bitmap.
        Bitmap bgbitmap = flowerBoxController.getBackgroundBitmap();
        if (shareType.equals("shareAll")) {
            if (shareAllView == null) {
                if (bgbitmap != null) {
                    shareAllView = new ShareAllView(this, bgbitmap, bitmap);
                    shareAllView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    shareAllView.setOnClickListener(new ShareAllClickListener(this));
                    RelativeLayout father = (RelativeLayout) findViewById(R.id.father);
                    father.addView(shareAllView);
                }
            } else {
                shareAllView.setVisibility(View.VISIBLE);
            }
            if (shareAllView != null) {
                // The current box is set on every show, so a reused view reflects whichever box is
                // open now.
                shareAllView.setCurFlowerBoxModel(flowerBoxController.getCurBox());
                shareAllView.showAnimator();
            }
        } else if (shareType.equals("shareOne")) {
            if (shareOneView == null) {
                if (bgbitmap != null) {
                    shareOneView = new ShareOneView(this, bgbitmap, bitmap);
                    shareOneView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    shareOneView.setOnClickListener(new ShareOneClickListener(this));
                    RelativeLayout father = (RelativeLayout) findViewById(R.id.father);
                    father.addView(shareOneView);
                }
            } else {
                shareOneView.setVisibility(View.VISIBLE);
            }
            if (shareOneView != null) {
                shareOneView.setCurFlowerBoxModel(flowerBoxController.getCurBox());
                shareOneView.showAnimator();
            }
        } else if (shareType.equals("userInfo")) {
            // Stored before UserInfoActivity starts so it can read it through getSharedBitmap.
            _bitmap = bitmap;
            ActivityNavigator.getInstance().startActivity(this, UserInfoActivity.class);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * on status changed
     */
    @Override
    public void onStatusChanged(String status) {
    }
}
