package com.obdero.flower.activity.info;

import com.uit.pullrefresh.base.impl.PullRefreshListView;

/**
 * Reloads the first page of notifications.
 */
class RefreshListener2 implements PullRefreshListView.OnRefreshListener {
	private final NotificatonActivity activity;

	RefreshListener2(NotificatonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadNotifications(1);
	}
}
