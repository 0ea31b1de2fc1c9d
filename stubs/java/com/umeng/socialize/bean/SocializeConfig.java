package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's social SDK: the platform logins, found by their request codes.
 */
public class SocializeConfig {
	private final Map<Integer, UMSsoHandler> mSsoHandlers = new HashMap<Integer, UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.put(handler.requestCode, handler);
	}

	/** Returns the login that started an activity with requestCode, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return mSsoHandlers.get(requestCode);
	}
}
