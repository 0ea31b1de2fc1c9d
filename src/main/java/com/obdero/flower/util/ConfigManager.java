package com.obdero.flower.util;

import android.content.Context;

import com.obdero.flower.manager.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the texts the server configures in the preferences: "flowerTexts" (the whispers, as
 * [{"content":...}], the form both planting games read), "flowerContent" and "flowerSource".
 */
public class ConfigManager {
	private static final ConfigManager sInstance = new ConfigManager();

	public static ConfigManager getInstance() {
		return sInstance;
	}

	/** Fetches the texts from the server and saves them. */
	public void refresh(final Context context) {
		ApiClient.getInstance().requestConfig(new ApiClient.Callback() {
			@Override
			public void onReply(JSONObject result) {
				if (result == null) {
					return;
				}
				JSONArray whispers = result.optJSONArray("flowerTexts");
				SharedPreferencesUtil.saveString(context, "flowerTexts", whispers == null ? "[]" : whispers.toString());
				SharedPreferencesUtil.saveString(context, "flowerContent", result.optString("flowerContent"));
				SharedPreferencesUtil.saveString(context, "flowerSource", result.optString("flowerSource"));
			}
		});
	}
}
