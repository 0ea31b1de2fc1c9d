/*
 * Handles the server reply for one page of notifications and writes the notification screen's
 * list, adapter and page counters directly.
 */
package com.obdero.flower.activity.info;

import com.google.gson.Gson;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.response.AdsResponse;

import org.json.JSONObject;

/**
 * Shows a page of notifications from the server: page 1 is cached and replaces the list, later
 * pages are added to it.
 */
class NotificationCallback implements ApiClient.Callback {
	private final NotificatonActivity activity;
	private final int pageNo;

	NotificationCallback(NotificatonActivity activity, int pageNo) {
		this.activity = activity;
		this.pageNo = pageNo;
	}

	@Override
	public void onReply(JSONObject result) {
		// Loading is finished first, so a null reply from a failed request still stops the list's
		// spinner.
		activity.listView.finishLoading();
		if (result == null) {
			return;
		}
		if (pageNo == 1) {
			AppDataManager.getInstance().getAppData().setTempNotificationItemsData(result.toString());
			AppDataManager.getInstance().save();
			activity.showCachedNotifications();
		} else {
			// Notification pages are read with the same response model as ads, so their items are
			// the Ads objects the adapter holds.
			AdsResponse page = new Gson().fromJson(result.toString(), AdsResponse.class);
			activity.notificationList.addAll(page.getItems());
			activity.adapter.setData(activity.notificationList);
			activity.pageNo = Integer.parseInt(page.getCurrentPage());
			activity.maxPage = Integer.parseInt(page.getPageCount());
		}
	}
}
