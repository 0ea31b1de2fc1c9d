/*
 * Dialog where the user sets a number and a text for sharing all flowers. It is pre-filled from
 * the "haveSet", "haveWrite" and "changeNum" extras. On confirm it returns RESULT_OK with "write"
 * and, when the number field isn't empty, "set_num" parsed by AppUtils.parseInt. These are the
 * keys FlowerpotActivity reads for request code 1.
 */
package com.obdero.flower.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obdero.flower.R;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.util.AppUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * share setting dialog activity
 */
public class ShareSettingDialogActivity extends BaseActivity {

    /**
     * set number edit text
     */
    @ViewInject(R.id.et_setnum)
    private EditText setNumEdit;

    /**
     * write edit text
     */
    @ViewInject(R.id.et_write)
    private EditText writeEdit;


    /**
     * oncreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obdero_activity_sharesettingdialog);

        ViewUtils.inject(this);

        // get intent data
        fillFromIntent();

        MobclickAgent.onEvent(this, "2AllShareSetting");
    }

    /**
     * fill values from intent
     */
    private void fillFromIntent() {
        Intent intent = getIntent();
        // Without haveSet both fields keep their layout defaults.
        boolean hasSet = intent.getBooleanExtra("haveSet", false);
        if (hasSet) {
            String haveWrite = intent.getStringExtra("haveWrite");
            String changeNum = intent.getStringExtra("changeNum");
            // An empty string leaves that field as laid out.
            if (!haveWrite.equals("")) {
                writeEdit.setText(haveWrite);
            }
            if (!changeNum.equals("")) {
                setNumEdit.setText(changeNum);
            }
        }
    }

    /**
     * confirm button on click
     */
    @OnClick(R.id.btn_setconfirm)
    private void onConfirmClick(View v) {
        Intent data = new Intent();
        // An empty field leaves out set_num, so the reader's default applies; the write text is
        // always sent, even when empty.
        if (!setNumEdit.getText().toString().equals("")) {
            data.putExtra("set_num", AppUtils.parseInt(setNumEdit.getText().toString()));
        }
        data.putExtra("write", writeEdit.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * finish
     */
    @Override
    public void finish() {
        // Overridden so every way of closing, including confirm, ends with the fade pair.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
