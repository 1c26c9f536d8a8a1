/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * An agreement checkbox beside a button that opens the agreement.
 */
public class CheckBoxAgreeLayout extends LinearLayout {
    private final CheckBox checkBox;
    private final Button button;

    public CheckBoxAgreeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        checkBox = new CheckBox(context);
        checkBox.setText("我已阅读并同意");
        button = new Button(context);
        button.setText("《用户协议》");
        addView(checkBox);
        addView(button);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setButtonOnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
