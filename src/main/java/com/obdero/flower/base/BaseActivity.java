package com.obdero.flower.base;

import android.app.Activity;
import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class of every screen.
 */
public class BaseActivity extends Activity {
	/** The intent extra that holds the data a screen is opened with. */
	public static final String EXTRA_DATA = "Datas";

	/** The data this screen was opened with; empty when there is none. */
	protected Map<String, Object> extraData;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable data = getIntent().getSerializableExtra(EXTRA_DATA);
		extraData = data instanceof Map ? (Map<String, Object>) data : new HashMap<String, Object>();
	}

	/** Closes the screen with a fade. */
	public void closeActivity() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
