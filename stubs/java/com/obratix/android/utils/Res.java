/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.utils;

import com.velrevex.sk.bilibili.R;

/**
 * The channel's resources in the app's R.
 */
public class Res {

    public static class layout {
        public static final int touristActivity = R.layout.obratix_tourist;
    }

    public static class anim {
        public static final int slideInLeft = R.anim.obratix_slide_in_left;
        public static final int slideInRight = R.anim.obratix_slide_in_right;
        public static final int slideOutLeft = R.anim.obratix_slide_out_left;
        public static final int slideOutRight = R.anim.obratix_slide_out_right;
    }

    public static class id {
        public static final int titleBarView = R.id.titleBarView;
        public static final int titleText = R.id.titleText;
        public static final int backButton = R.id.backButton;
        public static final int cancelButton = R.id.cancelButton;
        public static final int panelView = R.id.panelView;
        public static final int loginView = R.id.loginView;
        public static final int nicknameLabel = R.id.nicknameLabel;
        public static final int accountButton = R.id.accountButton;
        public static final int upgradeText = R.id.upgradeText;
        public static final int logoutText = R.id.logoutText;
        public static final int upgradeFormView = R.id.upgradeFormView;
        public static final int nicknameText = R.id.nicknameText;
        public static final int switchButton = R.id.switchButton;
        public static final int upgradeView = R.id.upgradeView;
        public static final int contentView = R.id.contentView;
        public static final int tipLayout = R.id.tipLayout;
        public static final int areaCodeText = R.id.areaCodeText;
        public static final int usernameEdit = R.id.usernameEdit;
        public static final int clearUsernameButton = R.id.clearUsernameButton;
        public static final int passwordEdit = R.id.passwordEdit;
        public static final int clearPasswordButton = R.id.clearPasswordButton;
        public static final int verifyCodeEdit = R.id.verifyCodeEdit;
        public static final int sendCodeButton = R.id.sendCodeButton;
        public static final int agreementLayout = R.id.agreementLayout;
        public static final int submitButton = R.id.submitButton;
        public static final int captchaView = R.id.captchaView;
        public static final int captchaImage = R.id.captchaImage;
        public static final int captchaEdit = R.id.captchaEdit;
        public static final int captchaSubmitButton = R.id.captchaSubmitButton;
        public static final int realNameView = R.id.realNameView;
        public static final int formView = R.id.formView;
        public static final int oldPasswordEdit = R.id.oldPasswordEdit;
        public static final int clearOldPasswordButton = R.id.clearOldPasswordButton;
        public static final int newPasswordEdit = R.id.newPasswordEdit;
        public static final int clearNewPasswordButton = R.id.clearNewPasswordButton;
        public static final int changePasswordButton = R.id.changePasswordButton;
        public static final int successView = R.id.successView;
        public static final int completeButton = R.id.completeButton;
    }
}
