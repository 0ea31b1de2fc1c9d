/*
 * Hooked to the notification list's load-more; it requests the page after the one the last reply
 * reported as current.
 */
package com.obdero.flower.activity.info;

import com.uit.pullrefresh.base.impl.PullRefreshListView;

/**
 * Asks for the next page of notifications.
 */
class NotificationLoadMoreListener implements PullRefreshListView.OnLoadMoreListener {
	private final NotificatonActivity activity;

	NotificationLoadMoreListener(NotificatonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadNotifications(activity.pageNo + 1);
	}
}
