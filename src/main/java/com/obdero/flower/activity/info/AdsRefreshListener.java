/*
 * Bound to the ads list's pull-to-refresh; asking for page 1 makes the reply replace both the list
 * and the cache.
 */
package com.obdero.flower.activity.info;

import com.uit.pullrefresh.base.impl.PullRefreshListView;

/**
 * Reloads the first page of ads.
 */
class AdsRefreshListener implements PullRefreshListView.OnRefreshListener {
	private final AdsActivity activity;

	AdsRefreshListener(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadAds(1);
	}
}
