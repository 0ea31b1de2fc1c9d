package com.obdero.flower.activity.info;

import com.uit.pullrefresh.base.impl.PullRefreshListView;

/**
 * Reloads the first page of ads.
 */
class RefreshListener implements PullRefreshListView.OnRefreshListener {
	private final AdsActivity activity;

	RefreshListener(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadAds(1);
	}
}
