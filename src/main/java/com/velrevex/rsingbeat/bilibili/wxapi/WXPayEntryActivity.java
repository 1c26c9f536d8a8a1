/*
 * Empty subclass that inherits all behaviour from BaseWXEntryActivity, adding nothing.
 */
package com.velrevex.rsingbeat.bilibili.wxapi;

import com.obratix.android.activity.BaseWXEntryActivity;

public class WXPayEntryActivity extends BaseWXEntryActivity {
}
