/*
 * Shows a pull-to-refresh list of ads. It first shows the last response cached as JSON, then
 * requests the current page from the API with five items per page. The refresh, load-more and
 * item-click listeners are built with this activity. They share its paging state (pageNo,
 * maxPage), the backing list and currentIndex. Opening an ad builds a URL and starts
 * WebViewActivity with that URL. When a login screen returns with a successful status, the ad at
 * currentIndex is opened again.
 */
package com.obdero.flower.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obdero.flower.R;
import com.obdero.flower.activity.common.WebViewActivity;
import com.obdero.flower.adapter.AdsAdapter;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.response.AdsResponse;
import com.obdero.flower.manager.ActivityNavigator;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.util.AppUtils;
import com.obdero.flower.util.DialogUtils;
import com.obdero.flower.model.Ads;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.uit.pullrefresh.base.impl.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdsActivity extends BaseActivity {
    @ViewInject(R.id.ll_ads)
    PullRefreshListView listView;
    ListView contentListView;
    /**
     * Backing list handed to the adapter; showCachedAds clears and refills this same instance.
     */
    ArrayList<Ads> adsList;
    AdsAdapter adapter;
    /**
     * Position in adsList of the ad that openAdLink opens; this class only reads it.
     */
    int currentIndex;
    private static final int PAGE_SIZE = 5;
    /**
     * Page to request next; the cache can replace it with its stored current page.
     */
    int pageNo = 1;
    /**
     * Page count from the last response; loadAds refuses any page beyond it.
     */
    int maxPage = 1;
    /**
     * Set once cached data has been shown.
     */
    boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obdero_activity_ads);
        ViewUtils.inject(this);
        adsList = new ArrayList<Ads>();

        contentListView = listView.getContentView();
        contentListView.setDivider(null);
        // A transparent selector removes the row press highlight.
        contentListView.setSelector(getResources().getDrawable(R.color.transparent));

        /**
         * 先展示Cache数据 然后从网络获取
         */
        showCachedAds();
        // Uses pageNo after the cache step, so a cache that says page 3 makes this request page 3.
        loadAds(pageNo);
        listView.setOnLoadMoreListener(new AdsLoadMoreListener(this));
        listView.setOnRefreshListener(new AdsRefreshListener(this));
        contentListView.setOnItemClickListener(new ItemClickListener(this));
    }

    @OnClick(R.id.backbtn)
    private void onBackClick(View v) {
        this.closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ActivityNavigator.REQUEST_CODE:
                // The ad is opened only when the result is OK and the returned intent reports
                // "loginStatue" as true.
                if (resultCode == RESULT_OK && data.getBooleanExtra("loginStatue", false)) {
                    openAdLink();
                }
                break;

            default:
                break;
        }
    }


    final void openAdLink() {
        Map<String, Object> data = new HashMap<String, Object>();

        String url = adsList.get(currentIndex).getLinkURL();

        // A link without an http or https scheme is replaced by a URL the API client builds from
        // the ad's id and the stored openId.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = ApiClient.getInstance().buildAdUrl(adsList.get(currentIndex).getId(), AppDataManager.getInstance().getAppData().getOpenId());
        }


        data.put("url", url);
        // The map travels under EXTRA_DATA, and WebViewActivity reads its "url" entry from
        // extraData.
        ActivityNavigator.getInstance().startActivityWithData(this, WebViewActivity.class, BaseActivity.EXTRA_DATA, data);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }


    void loadAds(int pageNo) {

        // When offline the method only shows a toast and sends no request.
        if (!DialogUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(AppUtils.getString(R.string.NotConnect4));
        } else {
            // For example, with maxPage 2 and a request for page 3, the user gets a "no more"
            // toast and the loading indicator stops without a network call.
            if (pageNo > maxPage) {
                AppUtils.showToast(AppUtils.getString(R.string.alert_nomore_txt));
                listView.finishLoading();
                return;
            }

            // The callback receives pageNo so it knows which page the response belongs to.
            ApiClient.getInstance().requestInfoList(new AdsCallback(this, pageNo), "1", PAGE_SIZE, pageNo);
        }

    }

    void showCachedAds() {

        String json = AppDataManager.getInstance().getAppData().getTempAdsItemsData();
        // A null or empty string means nothing is cached and the list stays as it is.
        if (json != null && !json.equals("")) {

            AdsResponse ads = null;
            try {
                // A parse failure is printed and leaves ads null, so a corrupt cache is skipped.
                ads = new Gson().fromJson(json, AdsResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (ads != null) {


                adsList.clear();
                for (Ads a : ads.getItems()) {
                    adsList.add(a);
                }
                // The adapter is created once on the shared list; later calls pass the list
                // through setData.
                if (adapter == null) {
                    adapter = new AdsAdapter(this, adsList);
                    contentListView.setAdapter(adapter);
                } else {
                    adapter.setData(adsList);
                }

                // The page fields arrive as strings and are parsed to ints for the paging guard in
                // loadAds.
                this.pageNo = Integer.parseInt(ads.getCurrentPage());
                this.maxPage = Integer.parseInt(ads.getPageCount());
                this.dataLoaded = true;
            }
        }
    }

}
