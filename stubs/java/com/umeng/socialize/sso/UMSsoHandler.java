package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for Umeng's social SDK: a platform login that waits for its activity result.
 */
public class UMSsoHandler {
	public final int requestCode;
	/** The result code handed back, or null before it arrives. */
	public Integer resultCode;

	public UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		this.resultCode = resultCode;
	}
}
