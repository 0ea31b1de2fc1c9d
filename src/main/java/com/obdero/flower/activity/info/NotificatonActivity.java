/*
 * Shows a pull-to-refresh list of notifications, using the same Ads model and response type as the
 * ads list. It shows cached JSON first and then requests the current page with fifteen items per
 * page. The refresh and load-more listeners are built with this activity and share its pageNo,
 * maxPage and list. The background line view stays hidden until cached data has been applied.
 */
package com.obdero.flower.activity.info;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdero.flower.R;
import com.obdero.flower.adapter.NotificationAdapter;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.response.AdsResponse;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.util.AppUtils;
import com.obdero.flower.util.DialogUtils;
import com.obdero.flower.model.Ads;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.uit.pullrefresh.base.impl.PullRefreshListView;

import java.util.ArrayList;

public class NotificatonActivity extends BaseActivity {
    @ViewInject(R.id.lv_notifcatioiins)
    PullRefreshListView listView;

    @ViewInject(R.id.tv_bg_line)
    TextView emptyLineView;

    ListView contentListView;
    ArrayList<Ads> notificationList;
    NotificationAdapter adapter;
    private static final int PAGE_SIZE = 15;

    int pageNo = 1;
    int maxPage = 1;
    boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obdero_activity_notifications);
        ViewUtils.inject(this);

		// Hidden at start; showCachedNotifications shows it only after a cached response has been
		// parsed and applied.
		emptyLineView.setVisibility(View.GONE);
		
        notificationList = new ArrayList<Ads>();
        // The pull-refresh widget wraps a plain ListView; divider and selector are set on that
        // inner list.
        contentListView = listView.getContentView();
        contentListView.setDivider(null);
        contentListView.setSelector(getResources().getDrawable(R.color.transparent));

        /**
         * 先展示Cache数据 然后从网络获取
         */
        showCachedNotifications();

        // Sent after the cache step, so it requests whatever page the cache left in pageNo.
        loadNotifications(pageNo);
        listView.setOnRefreshListener(new NotificationRefreshListener(this));
        listView.setOnLoadMoreListener(new NotificationLoadMoreListener(this));
    }

    @OnClick(R.id.backbtn)
    private void onBackClick(View v) {
        closeActivity();
    }

    /**
     * Mirrors loadAds in the ads screen: offline shows a toast only, and a page past maxPage stops
     * the loading indicator without a request.
     */
    void loadNotifications(int pageNo) {
        if (!DialogUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(AppUtils.getString(R.string.NotConnect4));
        } else {
            if (pageNo > maxPage) {
                AppUtils.showToast(AppUtils.getString(R.string.alert_nomore_txt));
                listView.finishLoading();
                return;
            }

            // Same API call as the ads list, with a different type argument and a page size of 15.
            ApiClient.getInstance().requestInfoList(new NotificationCallback(this, pageNo), "3", PAGE_SIZE, pageNo);
        }

    }

    void showCachedNotifications() {

        String json = AppDataManager.getInstance().getAppData().getTempNotificationItemsData();
        // Null or empty means no cache, so the list, the paging state and the line view stay
        // unchanged.
        if (json != null && !json.equals("")) {

            AdsResponse ads = null;
            try {
                // A malformed cache is printed and ignored, leaving ads null.
                ads = new Gson().fromJson(json, AdsResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (ads != null) {
				
                notificationList.clear();
                // Refilling the same list instance keeps the adapter, which was built on it,
                // pointing at the current data.
                notificationList.addAll(ads.getItems());
                // The adapter is made once; later refreshes hand it the list through setData.
                if (adapter == null) {
                    adapter = new NotificationAdapter(this, notificationList);
                    contentListView.setAdapter(adapter);
                } else {
					
                    adapter.setData(notificationList);
					
                }

                // The page strings are parsed so that loadNotifications can stop at the cached
                // page count.
                this.pageNo = Integer.parseInt(ads.getCurrentPage());
                this.maxPage = Integer.parseInt(ads.getPageCount());
                this.dataLoaded = true;
				
                // Shown only after data exists, so an empty or missing cache keeps the line
                // hidden.
                emptyLineView.setVisibility(View.VISIBLE);
				
            }
        }
    }

}
