/*
 * Bound to the ads list's load-more gesture; the page it asks for is one past the page the last
 * reply recorded.
 */
package com.obdero.flower.activity.info;

import com.uit.pullrefresh.base.impl.PullRefreshListView;

/**
 * Asks for the next page of ads.
 */
class AdsLoadMoreListener implements PullRefreshListView.OnLoadMoreListener {
	private final AdsActivity activity;

	AdsLoadMoreListener(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadAds(activity.pageNo + 1);
	}
}
