/*
 * Drives the share-settings dialog through Robolectric. One test opens it with preset extras,
 * checks the fields and confirms an edited number. The other opens it with no extras and confirms
 * at once.
 */
package com.obdero.flower.activity.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obdero.flower.AppTestCase;
import com.obdero.flower.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareSettingDialogActivityTest extends AppTestCase {
	@Test
	public void prefilledFieldsAndConfirmReturnsThem() {
		// The number goes in as the string "12" but comes back as an int under set_num, so the
		// dialog parses the field's text when confirm is pressed.
		Intent intent = new Intent(app, ShareSettingDialogActivity.class).putExtra("haveSet", true)
				.putExtra("haveWrite", "hello").putExtra("changeNum", "12");
		ShareSettingDialogActivity dialog = Robolectric.buildActivity(ShareSettingDialogActivity.class, intent).setup().get();
		assertEquals("12", ((EditText) dialog.findViewById(R.id.et_setnum)).getText().toString());
		assertEquals("hello", ((EditText) dialog.findViewById(R.id.et_write)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_setnum)).setText("20");
		// The number is changed to "20" before the click, so the result must come from the field,
		// not the extras. The write text is left alone and returns as given.
		dialog.findViewById(R.id.btn_setconfirm).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertEquals(20, shadowOf(dialog).getResultIntent().getIntExtra("set_num", 0));
		assertEquals("hello", shadowOf(dialog).getResultIntent().getStringExtra("write"));
	}

	@Test
	public void anEmptyNumberIsNotReturned() {
		// Built without an intent, so both fields start empty.
		ShareSettingDialogActivity dialog = Robolectric.buildActivity(ShareSettingDialogActivity.class).setup().get();
		assertEquals("", ((EditText) dialog.findViewById(R.id.et_write)).getText().toString());
		dialog.findViewById(R.id.btn_setconfirm).performClick();
		// An empty number field leaves set_num out of the result entirely, while write is still
		// present as an empty string.
		assertFalse(shadowOf(dialog).getResultIntent().hasExtra("set_num"));
		assertEquals("", shadowOf(dialog).getResultIntent().getStringExtra("write"));
	}
}
