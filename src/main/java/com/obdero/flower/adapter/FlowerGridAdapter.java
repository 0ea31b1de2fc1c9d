/*
 * A grid adapter for the secret garden that works out each flower's disabled flag once, when it is
 * built, and keeps the flags in a static list that others read through getDisabledStates. Each row
 * shows the drawable picked by FlowersFactory.typeOf, the flower's name, and a faded alpha when
 * the flower is disabled.
 */
package com.obdero.flower.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdero.flower.ComConfig;
import com.obdero.flower.R;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.manager.FlowersFactory;
import com.obdero.flower.model.FlowerModel;

import java.util.ArrayList;

/**
 * Shows the secret garden's flowers. A flower is disabled, shown faded, unless it is one of the
 * default flowers or the user has unlocked it.
 */
public class FlowerGridAdapter extends BaseAdapter {
	/** Whether the flower at each position of the grid shown last is disabled. */
	private static ArrayList<Boolean> sDisabledStates = new ArrayList<Boolean>();
	private final ArrayList<FlowerModel> flowers;
	private final Context context;

	public FlowerGridAdapter(ArrayList<FlowerModel> flowers, Context context) {
		this.flowers = flowers;
		this.context = context;
		// The unlocked list comes from ApiClient; when it is null, only the default check can open
		// a flower.
		ArrayList<FlowerModel> unlocked = ApiClient.getInstance().getUnlockedFlowers();
		// A fresh list is built for each adapter, so the static flags match the flowers of the
		// grid built last.
		sDisabledStates = new ArrayList<Boolean>();
		for (FlowerModel flower : flowers) {
			// Ids up to the drawable count, 25, count as default flowers; id 26, for example, is
			// open only if an unlocked flower has the same id.
			boolean open = flower.getId() <= ComConfig.FLOWERTYPES.length;
			for (int i = 0; unlocked != null && i < unlocked.size() && !open; i++) {
				open = unlocked.get(i).getId().equals(flower.getId());
			}
			sDisabledStates.add(!open);
		}
	}

	public static ArrayList<Boolean> getDisabledStates() {
		return sDisabledStates;
	}

	@Override
	public int getCount() {
		return flowers.size();
	}

	@Override
	public Object getItem(int position) {
		return flowers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.obdero_item_secretflower, null);
		FlowerModel flower = flowers.get(position);
		((ImageView) view.findViewById(R.id.iv_flower)).setImageResource(ComConfig.FLOWERTYPES[FlowersFactory.typeOf(flower)]);
		((TextView) view.findViewById(R.id.tv_flowername)).setText(flower.getName());
		// An alpha of 0.4 marks a disabled flower; it is set on every call, so a recycled row
		// drops the previous row's alpha.
		view.setAlpha(sDisabledStates.get(position) ? 0.4f : 1f);
		return view;
	}
}
