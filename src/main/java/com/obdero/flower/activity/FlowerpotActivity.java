/*
 * Shows the flower pot screen. On creation it moves newly saved flower records into the kept
 * history, counts flowers older than seven days as dead and drops them from the in-memory lists,
 * then draws the living ones into an off-screen bitmap shown in an ImageView. A background thread
 * captures and blurs the screen for the two share popups. The flower lists, the live and dead
 * counts, both bitmaps and the mShareLayoutShown flag are shared across the handlers.
 * ComConfig.FlowerPotShow is set true here; if it is false when onResume runs, the pot is wiped. A
 * tap on the pot plays an asset track, and the share buttons need a stored user id before they
 * open a popup.
 */
package com.obdero.flower.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdero.flower.ComConfig;
import com.obdero.flower.R;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.manager.BranchpotsFactory;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.manager.DrawFlowerpotManager;
import com.obdero.flower.util.AnimUtils;
import com.obdero.flower.util.DisplayUtil;
import com.obdero.flower.util.FastBlur;
import com.obdero.flower.util.ShareUtil;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.obdero.flower.util.ToolsUtil;
import com.obdero.flower.view.DrawBranchpot;
import com.obdero.flower.view.PopuWindowAll;
import com.obdero.flower.view.PopuWindowOne;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 花盆界面
 */
public class FlowerpotActivity extends BaseActivity {
    private TextView mDieCountTextView; // 显示死了几次
    private TextView mFlowersNumTextView; // 显示多少花
    private ImageButton mBackButton; // 回主界面按钮
    private ImageButton mshareButton; // 分享按钮
    private LinearLayout mshareoneButton; // 分享给朋友按钮
    private LinearLayout mshareAllButton; // 分享到朋友圈按钮
    private TextView mContentTV; // 显示花语
    private TextView mSourceTV; // 发送显示的来源
    private ImageView mDrawFlowerpotsIV; // 画了花盆的
    /**
     * Filled only by countFlowersInfo. A value above zero enables the flower text, the music and
     * both share popups; onResume resets it to zero when it wipes the pot.
     */
    private int mBeautifulFlowersCount = 0; //统计美丽的花
    private int mDeadFlowersCount = 0; //统计枯萎的花

    private RelativeLayout mShareLayout;
    /**
     * Index-aligned with mFlowersTimeList: entry i here is drawn with the time at entry i there,
     * and countFlowersInfo removes the same index from both lists.
     */
    private List<Integer> mFlowersDataList;
    private List<Long> mFlowersTimeList;

    private DrawFlowerpotManager mDrawFlowerpotManager; //花盆的manager

    private BranchpotsFactory mBranchpotsFactory; //花盆的工厂对象

    private PopuWindowOne mPopuWindowOne; //单独分享给朋友的弹出选择框
    private PopuWindowAll mPopuWindowAll; //分享到朋友圈的弹出选择框
    private Bitmap mFlowerPotBitmap; //用于保存咱们画的花盆到数据
    /**
     * Volatile because the blur thread writes it while the UI thread reads it when a popup is
     * first built. It stays null if the screenshot fails, or if the time check blocks the merge.
     */
    private volatile Bitmap mActivityBlurBitmap; // 用于保存全部的布局截图，然后进行毛玻璃处理
    private MediaPlayer mPlayer; // 播放音乐用
    /**
     * Converted to pixels with DisplayUtil.dip2px both when each pot piece is created and when the
     * bitmap is allocated, so the pieces and the canvas share one size.
     */
    private final int DRAWBRANCHPOT_WIDTH = 360, DRAWBRANCHPOT_HEIGHT = 450; // 画花盆的画布尺寸(dp)

    /**
     * Mirrors whether mShareLayout is shown; every place that changes that layout's visibility
     * also sets this flag.
     */
    boolean mShareLayoutShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obdero_activity_flowerpot);
        // initData must run first, because configFlowerData and showFlowerText use the views and
        // the factory it sets up.
        initData();
        configFlowerData();
        showFlowerText();
    }

    /**
     * 显示花朵的话
     */
    private void showFlowerText() {
        // The count is still zero if configFlowerData rejected the times, so in that case no text
        // is shown and the share layout is not opened.
        if (mBeautifulFlowersCount > 0) {
            // The saved "time" counter lets the share layout open by itself only on the first
            // visit that has live flowers. Setting mShareLayoutShown to true means the next tap on the share
            // button hides it.
            int time = SharedPreferencesUtil.getInt(this, "time");
            if (time < 1) {
                mShareLayout.setVisibility(View.VISIBLE); // 只弹出一次
                mShareLayoutShown = true;
                time++;
                SharedPreferencesUtil.saveInt(this, "time", time);
            }
            String ctStr = SharedPreferencesUtil.getString(getApplicationContext(), "flowerContent");
            if (ctStr != null) {
                // The regex matches a literal backslash followed by n, so stored text such as a,
                // backslash, n, b is shown as a and b on two lines.
                mContentTV.setText(ctStr.replaceAll("\\\\n", "\n"));
            }
            String srcStr = SharedPreferencesUtil.getString(getApplicationContext(), "flowerSource");
            if (srcStr != null) {
                mSourceTV.setText(srcStr.replaceAll("\\\\n", "\n"));
            }
            AnimUtils.fadeIn(mContentTV, null, 4000);
            AnimUtils.fadeIn(mSourceTV, null, 5000);

        }
    }

    /***
     * 初始界面和个控件
     */
    private void initData() {
        mDieCountTextView = (TextView) findViewById(R.id.tv_diecount);
        mFlowersNumTextView = (TextView) findViewById(R.id.tv_num);
        mBackButton = (ImageButton) findViewById(R.id.backbtn);
        mshareButton = (ImageButton) findViewById(R.id.sharebtn);
        mShareLayout = (RelativeLayout) findViewById(R.id.share);
        mshareoneButton = (LinearLayout) findViewById(R.id.btnshareone);
        mshareAllButton = (LinearLayout) findViewById(R.id.btnshareall);
        mDrawFlowerpotsIV = (ImageView) findViewById(R.id.drawflowerpots);
        mContentTV = (TextView) findViewById(R.id.tv_content);
        mSourceTV = (TextView) findViewById(R.id.tv_source);

        // Created once and released in onDestroy. Its data source is set again by configPlayer
        // before each playback, because stop and reset return it to the idle state.
        mPlayer = new MediaPlayer(); // 创建对象播放音频
        mDrawFlowerpotManager = new DrawFlowerpotManager();
        addEvents();
        // The factory turns each stored integer into a drawable pot piece, and drawBranchFlower
        // calls it once per flower.
        mBranchpotsFactory = new BranchpotsFactory(mDrawFlowerpotsIV.getContext()); //初始化花盆工厂
        // onResume checks this global. It is true now, so the first onResume after creation leaves
        // the data alone.
        ComConfig.FlowerPotShow = true;  //默认个全局变量
    }

    /**
     * 把花朵数据加入到花盆，并去掉死掉的花朵
     */
    @SuppressWarnings("unchecked")
    private void configFlowerData() {
        // The LastFlowers keys hold the merged history. The FlowersData and FlowersTime keys hold
        // entries not yet merged, which are moved across below.
        mFlowersDataList = (List<Integer>) SharedPreferencesUtil.getArray(this, "LastFlowersData");
        mFlowersTimeList = (List<Long>) SharedPreferencesUtil.getArray(this, "LastFlowersTime");
        ArrayList<Integer> storage = (ArrayList<Integer>) SharedPreferencesUtil.getArray(this, "FlowersData");
        ArrayList<Long> storageTime = (ArrayList<Long>) SharedPreferencesUtil.getArray(this, "FlowersTime");
        // The merge is refused when the earliest pending time is older than the newest time in
        // history. For example, history ending at 1000 and pending entries starting at 900 are
        // rejected: the toast is shown and nothing is merged, counted, drawn or blurred, and the
        // pending entries stay saved.
        if ((mFlowersTimeList.size() > 0 && storageTime.size() > 0) && (storageTime.get(0) < mFlowersTimeList.get(mFlowersTimeList.size() - 1))) {
            // 新花朵的时间早于已有花朵，时间有问题
            Toast.makeText(this, R.string.Flowerpot_Time_Err, Toast.LENGTH_SHORT).show();
        } else {
            // The merged history is saved before the pending keys are emptied, so the same entries
            // are not added again on the next visit.
            mFlowersDataList.addAll(storage);
            mFlowersTimeList.addAll(storageTime);
            SharedPreferencesUtil.saveArray(this, "LastFlowersData", mFlowersDataList);
            SharedPreferencesUtil.saveArray(this, "LastFlowersTime", mFlowersTimeList);

            storage.clear();
            storageTime.clear();
            SharedPreferencesUtil.saveArray(this, "FlowersData", storage);
            SharedPreferencesUtil.saveArray(this, "FlowersTime", storageTime);
            // Must run before drawBranchFlower so dead flowers are gone from both lists before
            // drawing. The pruned lists are not saved again, so stored history keeps the dead
            // entries.
            countFlowersInfo();
            drawBranchFlower(); //去画花盆
            // 毛玻璃处理
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(500); // 稍等再截图
                        Bitmap bp = ToolsUtil.takeScreenShot(FlowerpotActivity.this, 0.2f, 0.2f);
                        if (bp != null)
                            mActivityBlurBitmap = FastBlur.doBlur(bp, 10, false);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * The data source is set only in the idle state, which stop and reset leave the player in.
     * prepare is synchronous and must finish before start. An IllegalStateException from a player
     * in another state is caught and printed, and prepare is then skipped.
     */
    private void configPlayer() {
        mPlayer.setLooping(false); // 设置为非循环模式
        mPlayer.setVolume(0.2f, 0.2f);// 设置播放声音
        try {
            AssetFileDescriptor fileDescripor = getAssets().openFd("canon_full.mp3");
            // 生成播放的数据流
            mPlayer.setDataSource(fileDescripor.getFileDescriptor(), fileDescripor.getStartOffset(), fileDescripor.getLength());
            // MediaPlayer keeps its own reference once setDataSource returns, so the asset
            // descriptor can be closed here.
            fileDescripor.close();
            mPlayer.prepare(); //通知播放准备
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) { // 读文件出错
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断是否要清空数据
        if (!ComConfig.FlowerPotShow) {
            ShareUtil.clearAllFlowers(this);
            mFlowersDataList.clear();
            mFlowersTimeList.clear();
            mContentTV.setVisibility(View.GONE);
            mSourceTV.setVisibility(View.GONE);
            //统计数
            mBeautifulFlowersCount = 0;
            mDeadFlowersCount = 0;
            mDrawFlowerpotsIV.setImageBitmap(null);
            mFlowersNumTextView.setText(mBeautifulFlowersCount + "");
            mDieCountTextView.setText(mDeadFlowersCount + "");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        //判断是否在播放
        if (mPlayer.isPlaying()) {
            mPlayer.stop(); //关闭播放
            mPlayer.reset(); // 重置为初始状态
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player cannot be used after release, so this must stay the last use of it.
        mPlayer.release(); //释放对象
    }

    /**
     * 过滤掉死掉的花
     */
    private void countFlowersInfo() {
        // 1000*60*60*24*7 is 604,800,000 ms, which still fits in an int. A flower saved eight days
        // ago is counted dead and removed; one saved six days ago counts as beautiful.
        long nowTime = System.currentTimeMillis();
        for (int i = 0; i < mFlowersTimeList.size(); i++) {
            Long ct = mFlowersTimeList.get(i);
            if (nowTime - ct > 1000 * 60 * 60 * 24 * 7) {
                // 说明死了
                mDeadFlowersCount++;
                // Removing index i shifts the next entry down into i, so the i-- below makes the
                // loop check that shifted entry instead of skipping it.
                mFlowersTimeList.remove(i);
                mFlowersDataList.remove(i);
                i--;
            } else {
                // 说明还活着
                mBeautifulFlowersCount++;
            }
        }

        // 修改字体
        Typeface typeface = Typeface.createFromAsset(getAssets(), "comic.ttf");
        mFlowersNumTextView.setTypeface(typeface);
        mDieCountTextView.setTypeface(typeface);

        // The counts are added to, not assigned, so this method gives correct totals only when
        // called once on fresh counters, as configFlowerData does.
        mFlowersNumTextView.setText(mBeautifulFlowersCount + "");
        mDieCountTextView.setText(mDeadFlowersCount + "");
    }

    /**
     * 拿到数据画出对应的花朵
     */
    private void drawBranchFlower() {
        // Each flower's position i and its stored integer go to the factory. A null result stops
        // the loop, so any flowers past that point are still counted but not drawn.
        for (int i = 0; i < mFlowersDataList.size(); i++) {
            Integer data = mFlowersDataList.get(i);
            DrawBranchpot dbp = mBranchpotsFactory.createDrawBranchpot(i, data,
                    DisplayUtil.dip2px(getApplicationContext(), DRAWBRANCHPOT_WIDTH),
                    DisplayUtil.dip2px(getApplicationContext(), DRAWBRANCHPOT_HEIGHT));
            if (dbp == null) {
                // 说明没有更多花朵
                break;
            }
            mDrawFlowerpotManager.addBranchpot(dbp);
        }
        // 把画的图拿出来用作分享用
        mFlowerPotBitmap = viewShot(mDrawFlowerpotManager);
        if (mFlowerPotBitmap != null)
            mDrawFlowerpotsIV.setImageBitmap(mFlowerPotBitmap);
    }

    /**
     * 把花盆画到bitmap对象上
     *
     * @param manager
     * @return
     */
    public Bitmap viewShot(DrawFlowerpotManager manager) {
        // The result is null if bitmap creation throws. If drawing throws instead, a partly drawn
        // bitmap is returned, because the exception is only printed.
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(DisplayUtil.dip2px(getApplicationContext(), DRAWBRANCHPOT_WIDTH),
                    DisplayUtil.dip2px(getApplicationContext(), DRAWBRANCHPOT_HEIGHT), Bitmap.Config.ARGB_8888);
            Canvas bitCanvas = new Canvas(bitmap);
            // 把花盆画成图片
            manager.drawBranchpots(bitCanvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void addEvents() {
        // 给盆子添加点击事件，开始演奏
        findViewById(R.id.drawflowerpots).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop(); //关闭播放
                    mPlayer.reset(); // 重置为初始状态
                } else {
                    if (mBeautifulFlowersCount > 0) {
                        configPlayer();
                        mPlayer.start(); //开始播放
                    }
                }
            }
        });

        findViewById(R.id.rl_dead_flowers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(FlowerpotActivity.this, getString(R.string.PlantDeadTip), Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.ll_own_flowers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(FlowerpotActivity.this, getString(R.string.PlantOwnedTip), Toast.LENGTH_SHORT).show();
            }
        });
        //主界面按钮
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        //分享按钮
        mshareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否已注册用户
                String userId = SharedPreferencesUtil.getString(FlowerpotActivity.this, "userId");
                if (userId == null || userId.equals("")) {
                    //没注册，去注册一下服务器
                    ApiClient.getInstance().requestUserId();
                }
                // mShareLayoutShown mirrors whether mShareLayout is currently shown.
                if (!mShareLayoutShown) {
                    mShareLayout.setVisibility(View.VISIBLE);
                    mShareLayoutShown = true;
                } else {
                    mShareLayout.setVisibility(View.INVISIBLE);
                    mShareLayoutShown = false;
                }

            }
        });

        //分享到朋友圈按钮
        mshareAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = SharedPreferencesUtil.getString(FlowerpotActivity.this, "userId");
                // Checked in order: no live flowers shows a toast; a missing user id requests one
                // and shows a toast, so the user must tap again; otherwise the popup opens and an
                // analytics event is sent.
                if (mBeautifulFlowersCount <= 0) {
                    Toast.makeText(FlowerpotActivity.this, getString(R.string.ShareErrNoFlowersTip), Toast.LENGTH_SHORT).show();
                }else if (userId == null || userId.equals("")) {
                    //没注册，去注册一下服务器
                    ApiClient.getInstance().requestUserId();
                    Toast.makeText(FlowerpotActivity.this, getString(R.string.ShareErrTip), Toast.LENGTH_SHORT).show();
                } else {
                    //先弹出窗口
                    showPopuWindow(FlowerpotActivity.this, findViewById(R.id.btnshareall));
                    // 友盟统计
                    MobclickAgent.onEvent(FlowerpotActivity.this, "ShareTeam");
                }
            }
        });

        //分享给单独一个人按钮
        mshareoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = SharedPreferencesUtil.getString(FlowerpotActivity.this, "userId");
                if (mBeautifulFlowersCount <= 0) {
                    Toast.makeText(FlowerpotActivity.this, getString(R.string.ShareErrNoFlowersTip), Toast.LENGTH_SHORT).show();
                } else if (userId == null || userId.equals("")) {
                    //没注册，去注册一下服务器
                    ApiClient.getInstance().requestUserId();
                    Toast.makeText(FlowerpotActivity.this, getString(R.string.ShareErrTip), Toast.LENGTH_SHORT).show();
                } else {
                    showPopuWindowOne(FlowerpotActivity.this, findViewById(R.id.btnshareone));
                    // 友盟统计
                    MobclickAgent.onEvent(FlowerpotActivity.this, "SharePerson");
                }
            }
        });
    }

    //分享到朋友的弹出层的点击事件

    public void showPopuWindowOne(Context context, View parent) {

        // The popup is built once, sized to fill the root RelativeLayout, and added to it; later
        // calls only make it visible again. Its bitmaps are the ones current when it was first
        // built.
        if (mPopuWindowOne == null) {
            mPopuWindowOne = new PopuWindowOne(context, mFlowerPotBitmap, mActivityBlurBitmap);
            mPopuWindowOne.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mPopuWindowOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the pot was wiped while the popup was open, the stale pot image is
                    // cleared as the popup closes.
                    if (!ComConfig.FlowerPotShow) {
                        mDrawFlowerpotsIV.setImageBitmap(null);
                    }
                    mPopuWindowOne.CloseAnmoator();
                }
            });
            ((RelativeLayout) findViewById(R.id.father)).addView(mPopuWindowOne);
        } else {
            mPopuWindowOne.setVisibility(View.VISIBLE);
        }
        mPopuWindowOne.showAnimator();
        // Opening a popup hides the share choices and keeps the flag in step.
        mShareLayout.setVisibility(View.INVISIBLE);
        mShareLayoutShown = false;

    }

    //分享到朋友圈的弹出层的点击事件
    public void showPopuWindow(Context context, View parent) {
        if (mPopuWindowAll == null) {
            mPopuWindowAll = new PopuWindowAll(context, mFlowerPotBitmap, mActivityBlurBitmap);
            mPopuWindowAll.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mPopuWindowAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ComConfig.FlowerPotShow) {
                        mDrawFlowerpotsIV.setImageBitmap(null);
                    }
                    mPopuWindowAll.CloseAnmoator();
                }
            });
            ((RelativeLayout) findViewById(R.id.father)).addView(mPopuWindowAll);
        } else {
            mPopuWindowAll.setVisibility(View.VISIBLE);
        }
        mPopuWindowAll.showAnimator();
        mShareLayout.setVisibility(View.INVISIBLE);
        mShareLayoutShown = false;
    }

    /**
     * Activity.onTouchEvent receives only touches that no view consumed, so a press on empty space
     * hides the share layout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mShareLayout.setVisibility(View.GONE);
                mShareLayoutShown = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    //按下回退键时，如果有弹出层显示，先关闭弹出层
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible popup and consumes the key, checking the single-friend popup
        // before the group popup; otherwise normal back handling finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mPopuWindowOne != null && mPopuWindowOne.getVisibility() == View.VISIBLE) {
                mPopuWindowOne.CloseAnmoator();
                return true;
            }
            if (mPopuWindowAll != null && mPopuWindowAll.getVisibility() == View.VISIBLE) {
                mPopuWindowAll.CloseAnmoator();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to ShareUtil after the base class has handled it.
        ShareUtil.onActivityResult(requestCode, resultCode, data);
    }
}
