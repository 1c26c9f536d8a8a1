/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obratix.android.model.AgreementDatabase;
import com.velrevex.sk.bilibili.R;

/**
 * The licence agreement: agree records it for the extras' UID and answers 1003; refuse answers 1004.
 */
public class LicenseAgreementActivity extends Activity {
    public static final int RESULT_AGREED = 1003;
    public static final int RESULT_REFUSED = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obratix_license_agreement);
        final String uid = getIntent().getStringExtra("UID");
        findViewById(R.id.agreeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AgreementDatabase(LicenseAgreementActivity.this).insert(uid, true);
                setResult(RESULT_AGREED);
                finish();
            }
        });
        findViewById(R.id.refuseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_REFUSED);
                finish();
            }
        });
    }
}
