/*
 * Robolectric tests for the secret garden picker. The grid stays hidden until the fake server's
 * garden list loads, then shows one item per flower and sizes the stored click states to match.
 * Taps go through the adapter's view for each position, so the test can read that view's name
 * color. The next button sends the chosen flowers to PlantActivity in the map shape that
 * PlantActivityTest builds. A failed load must show the load-fail message and keep the grid
 * hidden.
 */
package com.obdero.flower.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.model.FlowerModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SecretGardenActivityTest extends AppTestCase {
	private SecretGardenActivity garden;

	private GridView grid() {
		return (GridView) garden.findViewById(R.id.gv_flowerlist);
	}

	/** Taps the grid item at the position, as laid out. */
	private void tap(int position) {
		// The item view is built by the adapter rather than taken from the laid-out grid. It is
		// clicked with its position as the id and kept for color checks.
		View item = grid().getAdapter().getView(position, null, grid());
		grid().performItemClick(item, position, position);
		lastTapped = item;
	}

	/**
	 * Set by tap to the view of the last tapped item.
	 */
	private View lastTapped;

	private String selected() {
		return ((TextView) garden.findViewById(R.id.tv_flowers_selectnum)).getText().toString();
	}

	@Test
	public void flowersFromTheServerAreChosenAndPlanted() throws Exception {
		// Three flowers in order Rose, Lotus, Iris; only Lotus (id 40) will refuse selection.
		server.garden.add(new JSONObject().put("id", 3).put("head", "2").put("name", "Rose").put("growUpTime", 1));
		server.garden.add(new JSONObject().put("id", 40).put("head", "8").put("name", "Lotus").put("growUpTime", 2));
		server.garden.add(new JSONObject().put("id", 5).put("head", "4").put("name", "Iris").put("growUpTime", 1));
		garden = Robolectric.buildActivity(SecretGardenActivity.class).setup().get();
		assertEquals(View.GONE, grid().getVisibility());
		waitFor(() -> grid().getVisibility() == View.VISIBLE);
		assertEquals(3, grid().getAdapter().getCount());
		// Loading sizes the stored click-state list to the three flowers.
		assertEquals(3, AppDataManager.getInstance().getAppData().getClickSecretFw().size());
		// click states stored when the garden had a single flower
		AppDataManager.getInstance().getAppData().setClickSecretFw(new ArrayList<Boolean>(Arrays.asList(true)));
		// Lotus is neither a default flower nor unlocked
		tap(1);
		// The locked Lotus cannot be selected, so the count stays 0.
		assertEquals("0", selected());
		tap(0);
		// A selected name turns #e16421.
		assertEquals(Color.parseColor("#e16421"), ((TextView) lastTapped.findViewById(R.id.tv_flowername)).getCurrentTextColor());
		tap(2);
		assertEquals("2", selected());
		// The click-state list, cut to one entry above, holds one entry per flower again after the
		// taps.
		assertEquals(3, AppDataManager.getInstance().getAppData().getClickSecretFw().size());
		// Tapping Rose again deselects it, lowering the count from 2 to 1 and turning the name
		// #14b0ae.
		tap(0);
		assertEquals("1", selected());
		assertEquals(Color.parseColor("#14b0ae"), ((TextView) lastTapped.findViewById(R.id.tv_flowername)).getCurrentTextColor());
		// Next starts PlantActivity with flag true and only the still-selected Iris.
		garden.findViewById(R.id.ib_secretgarden_next).performClick();
		Intent plant = org.robolectric.Shadows.shadowOf(garden).getNextStartedActivity();
		assertEquals(PlantActivity.class.getName(), plant.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) plant.getSerializableExtra(BaseActivity.EXTRA_DATA);
		assertEquals(true, data.get("flag"));
		@SuppressWarnings("unchecked")
		List<FlowerModel> chosen = (List<FlowerModel>) data.get("flowerList");
		assertEquals(1, chosen.size());
		assertEquals("Iris", chosen.get(0).getName());
		// refresh uses the flowers already fetched
		int requests = server.requests.size();
		garden.findViewById(R.id.ib_secretgarden_refresh).performClick();
		assertEquals(requests, server.requests.size());
		// Back finishes the garden.
		garden.findViewById(R.id.ib_secretgarden_back).performClick();
		assertTrue(garden.isFinishing());
	}

	@Test
	public void aFailedLoadSaysSo() throws Exception {
		// With the server down, the message view fills with the load-fail text and the grid never
		// becomes visible.
		serverDown();
		garden = Robolectric.buildActivity(SecretGardenActivity.class).setup().get();
		TextView message = (TextView) garden.findViewById(R.id.tv_message);
		waitFor(() -> message.getText().length() > 0);
		assertEquals(app.getString(R.string.secretgarden_loadfail), message.getText().toString());
		assertFalse(grid().getVisibility() == View.VISIBLE);
		// Drains the tasks still queued on the main looper before the test ends.
		ShadowLooper.idleMainLooper();
	}
}
