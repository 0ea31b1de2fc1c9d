/*
 * Shows a login screen whose three social-login buttons each hand off to a LoginManager, and
 * closes itself once a matching broadcast arrives. A receiver registered in onCreate and
 * unregistered in onDestroy listens for one action string. When it fires, it stores an OK result
 * carrying the "isBandinged" flag and then closes the screen with a fade.
 */
package com.obdero.flower.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.obdero.flower.R;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.util.LoginManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginDialogActivity extends BaseActivity
{
	private UpdateToServerReceiver updateReceiver;
	private LoginManager loginManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obdero_activity_login);
		ViewUtils.inject(this);
		this.loginManager = new LoginManager(this);

		// Only intents whose action equals this exact string reach the receiver, so any sender
		// must use the same text.
		IntentFilter filter = new IntentFilter("com.obdero.flower.LoginDialogActivity.UpdateToServerBroadCastReceiver");
		this.updateReceiver = new UpdateToServerReceiver();
		registerReceiver(this.updateReceiver, filter);
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the registerReceiver call in onCreate; without it the receiver stays
		// registered after the activity is gone.
		unregisterReceiver(this.updateReceiver);
		super.onDestroy();
	}

	@OnClick({R.id.wechat, R.id.wxText})
	private void onWechatClick(View v)
	{
		this.loginManager.loginWithWechat();
	}

	@OnClick({R.id.sina, R.id.sinaText})
	private void onSinaClick(View v)
	{
		this.loginManager.loginWithSina();
	}

	@OnClick({R.id.qq, R.id.qqText})
	private void onQqClick(View v)
	{
		this.loginManager.loginWithQq();
	}

	@OnClick({R.id.login_close})
	private void closeDialog(View v)
	{
		// The receiver calls this with a null view, which is harmless because the view is never
		// read.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Always reports loginStatue as true; only the binding flag varies.
	 */
	private void setLoginResult(boolean isBandinged)
	{
		Intent intent = new Intent();
		intent.putExtra("loginStatue", true);
		intent.putExtra("isBandinged", isBandinged);
		setResult(RESULT_OK, intent);
	}

	class UpdateToServerReceiver extends BroadcastReceiver
	{
		UpdateToServerReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The result must be set before closeDialog calls finish, or the caller would not
			// receive it.
			LoginDialogActivity.this.setLoginResult(intent.getBooleanExtra("isBandinged", false));
			LoginDialogActivity.this.closeDialog(null);
		}
	}
}
