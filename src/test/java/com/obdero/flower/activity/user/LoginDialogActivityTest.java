/*
 * Tests the login dialog against the test server. Each social-login button must finish the dialog
 * with RESULT_OK and loginStatue true, and store the server's user in AppDataManager. The
 * isBandinged flag reports whether that account was already bound.
 */
package com.obdero.flower.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.model.AppDataModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginDialogActivityTest extends AppTestCase {
	/**
	 * Shared by every login check. It builds a fresh dialog, taps the option and waits until the
	 * dialog is finishing instead of asserting at once. The result checks here apply to each
	 * platform.
	 */
	private LoginDialogActivity login(int option) throws Exception {
		LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
		dialog.findViewById(option).performClick();
		waitFor(dialog::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertTrue(shadowOf(dialog).getResultIntent().getBooleanExtra("loginStatue", false));
		return dialog;
	}

	@Test
	public void aLoginReachesTheServerAndClosesTheDialog() throws Exception {
		LoginDialogActivity dialog = login(R.id.wechat);
		assertFalse(shadowOf(dialog).getResultIntent().getBooleanExtra("isBandinged", true));
		AppDataModel appData = AppDataManager.getInstance().getAppData();
		assertTrue(appData.getLoginSucceed());
		// The server keys its logins as platform name, a colon and the open id. The user id it
		// stored there must equal the one the app saved.
		assertEquals(server.logins.get("WEIXIN:" + appData.getOpenId()), appData.getUserId());
		assertEquals("WEIXIN user", appData.getUser().getNickName());
		// the same account a second time is already bound
		dialog = login(R.id.wxText);
		// wxText is a second control for the same platform. Logging in again with the same account
		// must report isBandinged true.
		assertTrue(shadowOf(dialog).getResultIntent().getBooleanExtra("isBandinged", false));
		// Sina and QQ log in with accounts of their own
		login(R.id.sinaText);
		// appData was fetched once before these logins, so this relies on each login updating that
		// same object's open id.
		assertNotNull(server.logins.get("SINA:" + appData.getOpenId()));
		login(R.id.qq);
		assertNotNull(server.logins.get("QQ:" + appData.getOpenId()));
	}

	@Test
	public void closeButtonCloses() {
		LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
		dialog.findViewById(R.id.login_close).performClick();
		assertTrue(dialog.isFinishing());
	}
}
