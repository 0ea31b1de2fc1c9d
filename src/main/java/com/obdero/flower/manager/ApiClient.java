package com.obdero.flower.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obdero.flower.FlowerApplication;
import com.obdero.flower.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdero.flower.dao.FlowerDao;
import com.obdero.flower.interfaces.ShareContentInterface;
import com.obdero.flower.model.AppDataModel;
import com.obdero.flower.model.FlowerBoxModel;
import com.obdero.flower.model.FlowerModel;
import com.obdero.flower.model.UserModel;
import com.obdero.flower.util.LogUtil;
import com.obdero.flower.util.SharedPreferencesUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the app's server. Requests run one after another off the main thread, and their
 * replies are handled on the main thread. The server's address is the "api_server" preference,
 * or the api_server string when that is not set.
 */
public class ApiClient {
	/** Broadcast with the user's new-item flags once the server has sent the user. */
	public static final String ACTION_USERINFO = "com.obdero.broadcast.HTTP_GET_USERINFO";
	/** Broadcast with the push registration id, "XiaoMiId", that MainActivity sends on to the server. */
	public static final String ACTION_PUSH_REGISTERED = "com.obdero.flower.MainActivity.UpdateToServerBroadCastReceiver";
	/** Broadcast once a login has reached the server, with "isBandinged". */
	public static final String ACTION_LOGGED_IN = "com.obdero.flower.LoginDialogActivity.UpdateToServerBroadCastReceiver";
	/** Broadcast once the secret garden's flowers came, or did not, with "flag". */
	public static final String ACTION_FLOWERS = "com.obdero.broadcast.HTTP_GET_FLOWERS";

	private static final ApiClient sInstance = new ApiClient();
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	/** Whether the receiver that hands push registration ids on is registered. */
	private boolean mPushReceiverRegistered;
	/** The secret garden's flowers, as the server sent them last; null before they come. */
	private ArrayList<FlowerModel> mFlowers;
	/** The flowers the user has unlocked, as the server sent them last; null before they come. */
	private ArrayList<FlowerModel> mUnlockedFlowers;

	/** Receives a reply's JSON on the main thread, or null when the request failed. */
	public interface Callback {
		void onReply(JSONObject result);
	}

	public static ApiClient getInstance() {
		return sInstance;
	}

	/** The application's context; what the client keeps belongs to it, and goes with it. */
	private Context context() {
		Context context = FlowerApplication.getContext();
		if (context != mContext) {
			mContext = context;
			mPushReceiverRegistered = false;
			mFlowers = null;
			mUnlockedFlowers = null;
		}
		return context;
	}

	private String server() {
		String server = SharedPreferencesUtil.getString(context(), "api_server");
		return server != null ? server : context().getString(R.string.api_server);
	}

	/**
	 * Returns server + path with the name/value pairs as its query.
	 */
	public String buildUrl(String path, String... params) {
		StringBuilder url = new StringBuilder(server()).append(path);
		try {
			for (int i = 0; i + 1 < params.length; i += 2) {
				url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return url.toString();
	}

	/**
	 * GETs server + path with the name/value pairs as query and hands the JSON reply to callback on
	 * the main thread.
	 */
	void get(String path, final Callback callback, String... params) {
		final String url = buildUrl(path, params);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) > 0;) {
							body.write(buffer, 0, n);
						}
						in.close();
						result = new JSONObject(body.toString("UTF-8"));
					}
					connection.disconnect();
				} catch (Exception e) {
					LogUtil.i("request failed: " + url + " " + e);
				}
				final JSONObject reply = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onReply(reply);
					}
				});
			}
		});
	}

	/**
	 * Registers with the push service and broadcasts the registration id, which MainActivity hands
	 * to httpGetUserInfo to get the user id.
	 */
	public void requestUserId() {
		MiPushClient.registerPush(context());
		Intent intent = new Intent(ACTION_PUSH_REGISTERED);
		intent.putExtra("XiaoMiId", MiPushClient.getRegId(context()));
		context().sendBroadcast(intent);
	}

	/**
	 * Asks the server for the user of the push id, saves the user id as "userId" and broadcasts
	 * the new-item flags.
	 */
	public void httpGetUserInfo(String pushId) {
		get("user/info", new Callback() {
			@Override
			public void onReply(JSONObject result) {
				if (result == null) {
					return;
				}
				SharedPreferencesUtil.saveString(context(), "userId", result.optString("userId"));
				AppDataModel appData = AppDataManager.getInstance().getAppData();
				if (appData.getUser() == null) {
					appData.setUser(new UserModel());
				}
				appData.setUserId(result.optString("userId"));
				AppDataManager.getInstance().save();
				Intent intent = new Intent(ACTION_USERINFO);
				intent.putExtra("haveNewAdFlag1", result.optBoolean("haveNewAdFlag1"));
				intent.putExtra("haveNewAdFlag3", result.optBoolean("haveNewAdFlag3"));
				context().sendBroadcast(intent);
			}
		}, "pushId", pushId);
	}

	/**
	 * Asks the server for a short URL of url and hands it to target with shareId; a failure shows
	 * HttpShortUrlErr.
	 */
	public void HttpGetShotUrl(final ShareContentInterface target, final String shareId, String url) {
		get("shorturl", new Callback() {
			@Override
			public void onReply(JSONObject result) {
				if (result == null) {
					Toast.makeText(context(), R.string.HttpShortUrlErr, Toast.LENGTH_SHORT).show();
				} else {
					target.shareSucceed(shareId, result.optString("shortUrl"));
				}
			}
		}, "url", url);
	}

	/** Asks for page pageNo, of pageSize items, of the info list of the type: "1" ads, "3" notifications. */
	public void requestInfoList(Callback callback, String type, int pageSize, int pageNo) {
		get("info/list", callback, "type", type, "pageSize", "" + pageSize, "pageNo", "" + pageNo);
	}

	/** The page of the ad with the id, for the user with the openId. */
	public String buildAdUrl(String id, String openId) {
		return buildUrl("ad", "id", id, "openId", openId);
	}

	/**
	 * Logs the platform's user in on the server, keeps the user, the openId and the login, and
	 * broadcasts to LoginDialogActivity whether the account was bound to the user before.
	 */
	public void login(String platform, final String openId) {
		get("user/login", new Callback() {
			@Override
			public void onReply(JSONObject result) {
				if (result == null) {
					return;
				}
				AppDataModel appData = AppDataManager.getInstance().getAppData();
				appData.setUser(new Gson().fromJson(result.optJSONObject("user").toString(), UserModel.class));
				appData.setOpenId(openId);
				appData.setLoginSucceed(true);
				AppDataManager.getInstance().save();
				Intent intent = new Intent(ACTION_LOGGED_IN);
				intent.putExtra("isBandinged", result.optBoolean("isBandinged"));
				context().sendBroadcast(intent);
			}
		}, "platform", platform, "openId", openId);
	}

	private String userId() {
		return AppDataManager.getInstance().getAppData().getUserId();
	}

	/** Asks for the texts the server configures. */
	public void requestConfig(Callback callback) {
		get("config", callback);
	}

	/**
	 * Sends the boxes and their versions; the server answers with the boxes it holds in a newer
	 * version, whose names and versions are then kept.
	 */
	public void sendRequest(String type) {
		String boxs = AppDataManager.getInstance().getAppData().getFlowerBoxsJsonString();
		get("box/sync", new Callback() {
			@Override
			public void onReply(JSONObject result) {
				JSONArray newer = result == null ? null : result.optJSONArray("boxs");
				if (newer == null) {
					return;
				}
				for (FlowerBoxModel box : AppDataManager.getInstance().getAppData().getFlowerBoxs()) {
					for (int i = 0; i < newer.length(); i++) {
						JSONObject serverBox = newer.optJSONObject(i);
						if (serverBox.optString("id").equals(box.getId())) {
							box.setName(serverBox.optString("name"));
							box.setVersion(serverBox.optString("version"));
						}
					}
				}
				AppDataManager.getInstance().save();
			}
		}, "type", type, "userId", userId(), "boxs", boxs);
	}

	/** Renames the box on the server, which answers with the box's new version. */
	public void renameBox(Callback callback, String boxId, String name) {
		get("box/rename", callback, "userId", userId(), "boxId", boxId, "name", name);
	}

	/** Asks for the user's page: name, photo and stats. */
	public void refreshUserInfo(Callback callback) {
		get("user/profile", callback, "userId", userId());
	}

	/** Logs the user out on the server; the screen that asks closes by itself, so activity may be null. */
	public void logout(Activity activity) {
		get("user/logout", new Callback() {
			@Override
			public void onReply(JSONObject result) {
			}
		}, "userId", userId());
	}

	/**
	 * Starts the client: asks for the unlocked flowers, and from now on hands each push
	 * registration id to httpGetUserInfo.
	 */
	public void init() {
		Context context = context();
		if (!mPushReceiverRegistered) {
			mPushReceiverRegistered = true;
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					httpGetUserInfo(intent.getStringExtra("XiaoMiId"));
				}
			}, new IntentFilter(ACTION_PUSH_REGISTERED));
		}
		get("flower/unlocked", new Callback() {
			@Override
			public void onReply(JSONObject result) {
				JSONArray flowers = result == null ? null : result.optJSONArray("flowers");
				if (flowers != null) {
					mUnlockedFlowers = new Gson().fromJson(flowers.toString(), new TypeToken<ArrayList<FlowerModel>>() {
					}.getType());
				}
			}
		}, "userId", userId());
	}

	public ArrayList<FlowerModel> getFlowers() {
		context();
		return mFlowers;
	}

	/**
	 * Asks for the secret garden's flowers, keeps them and broadcasts ACTION_FLOWERS with "flag",
	 * whether they came.
	 */
	public void requestFlowers() {
		get("flower/garden", new Callback() {
			@Override
			public void onReply(JSONObject result) {
				JSONArray flowers = result == null ? null : result.optJSONArray("flowers");
				if (flowers != null) {
					mFlowers = new Gson().fromJson(flowers.toString(), new TypeToken<ArrayList<FlowerModel>>() {
					}.getType());
				}
				context().sendBroadcast(new Intent(ACTION_FLOWERS).putExtra("flag", flowers != null));
			}
		}, "userId", userId());
	}

	public ArrayList<FlowerModel> getUnlockedFlowers() {
		context();
		return mUnlockedFlowers;
	}

	/** Tells the server the user's planting state: "0" while planting. */
	public void setPlantState(String state) {
		get("plant/state", new Callback() {
			@Override
			public void onReply(JSONObject result) {
			}
		}, "userId", userId(), "state", state);
	}

	/**
	 * Sends the flowers not uploaded yet and the boxes with their versions; once the server has
	 * them, the flowers count as uploaded and each pending box keeps the version it was sent with.
	 */
	public void notifyFlowersChanged() {
		final AppDataModel appData = AppDataManager.getInstance().getAppData();
		for (FlowerBoxModel box : appData.getFlowerBoxs()) {
			box.setFlowerModels(FlowerDao.getInstance().queryByBox(box.getId()));
		}
		final String flowers = appData.getChangeFModelJsonString();
		if (flowers == null) {
			return;
		}
		get("flower/changed", new Callback() {
			@Override
			public void onReply(JSONObject result) {
				if (result == null) {
					return;
				}
				for (FlowerBoxModel box : appData.getFlowerBoxs()) {
					if (box.getIsupload() != null && box.getIsupload() == 0) {
						box.setVersion("" + (Integer.parseInt(box.getVersion()) + 1));
						box.setIsupload(1);
					}
				}
				for (FlowerModel flower : appData.getUnuploadFlowers()) {
					flower.setIsupload(1);
					FlowerDao.getInstance().update(flower);
				}
				AppDataManager.getInstance().save();
			}
		}, "userId", userId(), "flowers", flowers, "boxs", appData.getFlowerBoxsJsonString());
	}
}
