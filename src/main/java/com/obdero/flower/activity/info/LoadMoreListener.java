package com.obdero.flower.activity.info;

import com.uit.pullrefresh.base.impl.PullRefreshListView;

/**
 * Asks for the next page of ads.
 */
class LoadMoreListener implements PullRefreshListView.OnLoadMoreListener {
	private final AdsActivity activity;

	LoadMoreListener(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadAds(activity.pageNo + 1);
	}
}
