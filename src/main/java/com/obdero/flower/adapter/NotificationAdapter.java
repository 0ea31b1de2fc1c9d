/*
 * A notification row adapter that keeps AdsAdapter's list handling and changes only the row
 * layout, adding the item's content text.
 */
package com.obdero.flower.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdero.flower.R;
import com.obdero.flower.model.Ads;

import java.util.ArrayList;

/**
 * Shows the title and the text of each notification.
 */
public class NotificationAdapter extends AdsAdapter {
	public NotificationAdapter(Context context, ArrayList<Ads> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their views; both texts are set on each call, so no text from the
		// previous notification remains.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.obdero_item_notification, null);
		((TextView) view.findViewById(R.id.title)).setText(items.get(position).getTitle());
		((TextView) view.findViewById(R.id.contenttext)).setText(items.get(position).getContent());
		return view;
	}
}
