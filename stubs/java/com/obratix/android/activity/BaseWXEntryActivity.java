/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The WeChat pay answer's entry; with no WeChat here it closes at once.
 */
public class BaseWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
