/*
 * Hooked to the notification list's pull-to-refresh; asking for page 1 makes the reply overwrite
 * the cached first page.
 */
package com.obdero.flower.activity.info;

import com.uit.pullrefresh.base.impl.PullRefreshListView;

/**
 * Reloads the first page of notifications.
 */
class NotificationRefreshListener implements PullRefreshListView.OnRefreshListener {
	private final NotificatonActivity activity;

	NotificationRefreshListener(NotificatonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadNotifications(1);
	}
}
