package com.obdero.flower.manager;

import android.content.Context;

import com.obdero.flower.FlowerApplication;
import com.obdero.flower.R;
import com.obdero.flower.model.AppDataModel;
import com.obdero.flower.model.FlowerBoxModel;
import com.obdero.flower.model.GuideShowModel;
import com.obdero.flower.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Keeps the app data, which is read once and saved as a whole in the preferences.
 */
public class AppDataManager {
	private static final String KEY = "appData";
	private static final AppDataManager sInstance = new AppDataManager();
	private AppDataModel mAppData;
	private Context mContext;

	public static AppDataManager getInstance() {
		return sInstance;
	}

	/** Returns the saved app data, or that of a new install. */
	public AppDataModel getAppData() {
		Context context = FlowerApplication.getContext();
		if (mAppData == null || mContext != context) {
			mContext = context;
			Object saved = SharedPreferencesUtil.readObject(context, KEY);
			mAppData = saved instanceof AppDataModel ? (AppDataModel) saved : newAppData(context);
		}
		return mAppData;
	}

	public void save() {
		SharedPreferencesUtil.saveObject(FlowerApplication.getContext(), KEY, getAppData());
	}

	/**
	 * The app data of a new install, with the default box, of type 2, where planted flowers go,
	 * and no user until the server gives one.
	 */
	private static AppDataModel newAppData(Context context) {
		AppDataModel appData = new AppDataModel();
		appData.setShareCount(0);
		appData.setLastFbmType(0);
		appData.setSplashTime(0);
		appData.setSoundSwitch(true);
		appData.setShowLogin(true);
		appData.setFlowerBoxs(new ArrayList<FlowerBoxModel>());
		appData.getFlowerBoxs().add(FlowerBoxController.newBox("2", context.getString(R.string.flowerbox_default)));
		appData.setLoginSucceed(false);
		appData.setInitDefaultData(false);
		appData.setGuideShowModel(new GuideShowModel());
		appData.setClickSecretFw(new ArrayList<Boolean>());
		return appData;
	}
}
