/*
 * A list adapter over the Ads list that the ads screen replaces through setData;
 * NotificationAdapter reuses its fields and counts and overrides only the row view.
 */
package com.obdero.flower.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdero.flower.R;
import com.obdero.flower.model.Ads;

import java.util.ArrayList;

/**
 * Shows the title of each ad.
 */
public class AdsAdapter extends BaseAdapter {
	protected final Context context;
	protected ArrayList<Ads> items;

	public AdsAdapter(Context context, ArrayList<Ads> items) {
		this.context = context;
		this.items = items;
	}

	public void setData(ArrayList<Ads> items) {
		// The adapter keeps the given list itself, so later changes to that list show after the
		// next notify.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its title is set for the new position.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.obdero_item_ads, null);
		((TextView) view.findViewById(R.id.title)).setText(items.get(position).getTitle());
		return view;
	}
}
