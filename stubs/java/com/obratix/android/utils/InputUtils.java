/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * Form checks that toast why they refuse, the send-code countdown and the clear-button listeners.
 */
public class InputUtils {
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 20;

    public static boolean checkPhone(Context context, EditText phoneEdit) {
        if (!phoneEdit.getText().toString().trim().matches("\\d{6,15}")) {
            ToastUtils.show(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    public static boolean checkUpgradeInput(Context context, EditText phoneEdit, EditText passwordEdit,
                                            EditText codeEdit, boolean agreed) {
        if (!checkPhone(context, phoneEdit) || !checkPassword(context, passwordEdit, "密码")) {
            return false;
        }
        if (codeEdit.getText().toString().trim().length() == 0) {
            ToastUtils.show(context, "请输入短信验证码");
            return false;
        }
        if (!agreed) {
            ToastUtils.show(context, "请阅读并同意用户协议");
            return false;
        }
        return true;
    }

    public static boolean checkPasswords(Context context, EditText oldPasswordEdit, EditText newPasswordEdit) {
        if (oldPasswordEdit.getText().toString().replaceAll(" ", "").length() == 0) {
            ToastUtils.show(context, "请输入原密码");
            return false;
        }
        return checkPassword(context, newPasswordEdit, "新密码");
    }

    private static boolean checkPassword(Context context, EditText passwordEdit, String name) {
        int length = passwordEdit.getText().toString().replaceAll(" ", "").length();
        if (length < PASSWORD_MIN || length > PASSWORD_MAX) {
            ToastUtils.show(context, name + "须为" + PASSWORD_MIN + "-" + PASSWORD_MAX + "位");
            return false;
        }
        return true;
    }

    /**
     * Counts 60 seconds down on the send-code button, which stays disabled until the end.
     */
    public static class SendCodeTimer extends CountDownTimer {
        private final Button button;
        private final CharSequence text;

        public SendCodeTimer(Button button) {
            super(60000, 1000);
            this.button = button;
            this.text = button.getText();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button.setEnabled(false);
            button.setText((millisUntilFinished + 999) / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            button.setEnabled(true);
            button.setText(text);
        }
    }

    /** Shows the clear button when the field is touched with text in it. */
    public static class ClearButtonTouchListener implements View.OnTouchListener {
        private final EditText edit;
        private final ImageButton clearButton;

        public ClearButtonTouchListener(EditText edit, ImageButton clearButton) {
            this.edit = edit;
            this.clearButton = clearButton;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            clearButton.setVisibility(edit.length() > 0 ? View.VISIBLE : View.GONE);
            return false;
        }
    }

    /** Hides the clear button when the field loses focus. */
    public static class ClearButtonFocusListener implements View.OnFocusChangeListener {
        private final ImageButton clearButton;

        public ClearButtonFocusListener(ImageButton clearButton) {
            this.clearButton = clearButton;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            clearButton.setVisibility(hasFocus && ((EditText) v).length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the clear button while the field has text. */
    public static class ClearButtonWatcher implements TextWatcher {
        private final ImageButton clearButton;

        public ClearButtonWatcher(ImageButton clearButton) {
            this.clearButton = clearButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** A click listener whose subclasses handle the click in click(View). */
    public abstract static class SingleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            click(v);
        }

        public abstract void click(View view);
    }
}
