/*
 * Drives the demo activity FZGDemoActivity0 under Robolectric through one user session, with
 * FZExtendSDKConfig.WEB_DOMAIN pointed at a local FZServerStandIn. The single test, walk, presses
 * demo buttons in order, works the tourist, licence and pay pages they open, and prints the token
 * field and shown buttons after each step. Progress is tracked through fzg_edit_token: show stores
 * its text in lastToken, and waitForToken blocks until the text differs from that baseline, so
 * show must run after every step before the next wait. upgradeToPhone reads SMS codes and captchas
 * straight from AccountServer to get through the sign-in pages.
 */
package com.obratix.demo;

import static com.obratix.demo.DemoHost.open;
import static com.obratix.demo.DemoHost.passTime;
import static com.obratix.demo.DemoHost.press;
import static com.obratix.demo.DemoHost.pressDialogButton;
import static com.obratix.demo.DemoHost.returnResult;
import static com.obratix.demo.DemoHost.runUntil;
import static com.obratix.demo.DemoHost.shownButtons;
import static com.obratix.demo.DemoHost.text;
import static com.obratix.demo.DemoHost.type;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.server.FZServerStandIn;
import com.obratix.android.activity.LicenseAgreementActivity;
import com.obratix.android.activity.TouristActivity;
import com.obratix.android.api.AccountServer;
import com.obratix.android.dc.DataCollect;
import com.obratix.android.ObraTix;
import com.velrevex.sk.bilibili.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: opens the demo app with the FZ server stand-in on loopback and presses its buttons in
 * a user's order, printing after each what the demo's text field fzg_edit_token shows.
 * Run with: mvn -q test -Dtest=DemoStart
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {
    /**
     * The ids whose visibility show reports through shownButtons, in this order.
     */
    private static final int[] BUTTONS = {R.id.fzg_btn_show_fz_splash, R.id.fzg_btn_register, R.id.fzg_btn_login,
            R.id.fzg_btn_set_role_info, R.id.fzg_btn_online, R.id.fzg_btn_pay, R.id.fzg_btn_switch, R.id.fzg_btn_logout,
            R.id.fzg_btn_get_version, R.id.fzg_btn_show_mi, R.id.fzg_btn_show_user_center};
    private FZGDemoActivity0 demo;
    /**
     * Baseline for waitForToken; show("open") replaces this empty value before any wait compares
     * against it.
     */
    private String lastToken = "";

    @Test
    public void walk() throws Exception {
        FZServerStandIn server = FZServerStandIn.start();
        demo = Robolectric.buildActivity(FZGDemoActivity0.class).setup().get();
        FZExtendSDKConfig.WEB_DOMAIN = server.url();
        // Records the first baseline, so the first wait only ends when a press changes the field.
        show("open");

        press(demo, R.id.fzg_btn_show_fz_splash);
        // Advances the clock 3000 ms so that "splash, after its timer" reports the state after the
        // splash's timer has run.
        passTime(3000);
        show("splash, after its timer");

        pressAndWait(R.id.fzg_btn_register, "register");
        pressAndWait(R.id.fzg_btn_get_version, "version check");

        // Login: the tourist page opens; back, then the licence agreement, agree.
        press(demo, R.id.fzg_btn_login);
        // Login finds or creates the device's tourist in AccountServer and opens TouristActivity
        // with intent "tourist".
        TouristActivity tourist = open(TouristActivity.class).get();
        say("tourist page shows " + text(tourist, R.id.nicknameLabel));
        tourist.onBackPressed();
        LicenseAgreementActivity licence = open(LicenseAgreementActivity.class).get();
        press(licence, R.id.agreeButton);
        // Hands the licence page's result back to the tourist page; agree set RESULT_AGREED (1003)
        // and stored the agreement for the intent's UID.
        returnResult(tourist, licence);
        waitForToken("login as the tourist");

        press(demo, R.id.fzg_btn_set_role_info);
        // Role info is confirmed by the server's receipt of /sdk/channel/setarea, not by the token
        // field.
        runUntil("setarea", () -> server.lastBody("/sdk/channel/setarea") != null);
        show("role info (channel got: " + ObraTix.records + ", data collection: " + DataCollect.events + ")");
        pressAndWait(R.id.fzg_btn_online, "play time");
        // The field change and the server's receipt of the report are awaited separately, so the
        // body printed next is non-null.
        runUntil("the play-time report", () -> server.lastBody("/sdk/channel/online") != null);
        say("server got " + server.lastBody("/sdk/channel/online"));

        press(demo, R.id.fzg_btn_pay);
        // The logged-in user is still a tourist, so pay opens the tourist pay page instead of
        // going straight to billing.
        TouristActivity payPage = open(TouristActivity.class).get();
        say("tourist pay page shows " + text(payPage, R.id.nicknameText));
        press(payPage, R.id.cancelButton);
        waitForToken("pay as a tourist, cancelled");

        press(demo, R.id.fzg_btn_switch);
        // Switching is confirmed by the login button being shown, not by the token field.
        runUntil("the login buttons", () -> demo.findViewById(R.id.fzg_btn_login).isShown());
        show("switch account");

        press(demo, R.id.fzg_btn_login);
        press(open(TouristActivity.class).get(), R.id.logoutText);
        waitForToken("logout on the tourist page");

        // Upgrade the new tourist to a phone account.
        press(demo, R.id.fzg_btn_login);
        TouristActivity upgrade = open(TouristActivity.class).get();
        say("tourist page shows " + text(upgrade, R.id.nicknameLabel));
        upgradeToPhone(upgrade);

        // Now a phone account, so pay goes straight to billing; nothing here calls
        // ObraTix.setBillingPaid, so billing answers failure 6003.
        press(demo, R.id.fzg_btn_pay);
        waitForToken("pay as a phone account");

        press(demo, R.id.fzg_btn_logout);
        // Cancel first, then quit, so isFinishing is printed for both dialog answers.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        say("quit dialog, cancel: demo finishing " + demo.isFinishing());
        press(demo, R.id.fzg_btn_logout);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        say("quit dialog, quit: demo finishing " + demo.isFinishing());
        server.stop();
    }

    private void upgradeToPhone(TouristActivity tourist) {
        press(tourist, R.id.upgradeText);
        String phone = "13800138000";
        type(tourist, R.id.usernameEdit, phone);
        press(tourist, R.id.sendCodeButton);
        // The button becoming clickable again marks the end of the first send.
        runUntil("the send", () -> tourist.findViewById(R.id.sendCodeButton).isClickable());
        say("send code: toast " + ShadowToast.getTextOfLatestToast());
        passTime(61000);
        // This phone already has a code, so AccountServer.sendSmsCode refuses the send with -105
        // until the current image captcha is given, and the captcha page opens.
        press(tourist, R.id.sendCodeButton);
        runUntil("the captcha page", () -> tourist.findViewById(R.id.captchaView).isShown());
        String captcha = AccountServer.get().currentCaptcha();
        say("second send: captcha page \"" + text(tourist, R.id.titleText) + "\", image reads " + captcha);
        // Lowercasing still matches, because sendSmsCode compares with equalsIgnoreCase (image
        // "AB3K", typed "ab3k"); a successful send clears the captcha, so it works only once.
        type(tourist, R.id.captchaEdit, captcha.toLowerCase());
        press(tourist, R.id.captchaSubmitButton);
        runUntil("the upgrade form", () -> tourist.findViewById(R.id.contentView).isShown());
        say("captcha accepted: toast " + ShadowToast.getTextOfLatestToast());
        type(tourist, R.id.passwordEdit, "secret123");
        // Each send replaces the stored code, so this is the second send's code, which
        // upgradeTourist requires exactly.
        type(tourist, R.id.verifyCodeEdit, AccountServer.get().lastSmsCode(phone));
        ((CheckBox) ((LinearLayout) tourist.findViewById(R.id.agreementLayout)).getChildAt(0)).setChecked(true);
        press(tourist, R.id.submitButton);
        runUntil("the real-name page", () -> tourist.findViewById(R.id.realNameView).isShown());
        say("upgraded: toast " + ShadowToast.getTextOfLatestToast() + "; page \"" + text(tourist, R.id.titleText) + "\"");
        // Must equal the password set during the upgrade; otherwise modifyPassword refuses with
        // -106.
        type(tourist, R.id.oldPasswordEdit, "secret123");
        type(tourist, R.id.newPasswordEdit, "secret456");
        press(tourist, R.id.changePasswordButton);
        runUntil("the success page", () -> tourist.findViewById(R.id.successView).isShown());
        say("password changed");
        press(tourist, R.id.completeButton);
        waitForToken("login with the phone account");
    }

    private void pressAndWait(int button, String step) {
        press(demo, button);
        waitForToken(step);
    }

    private void waitForToken(String step) {
        // Ends only when the field differs from the last shown text, so every step awaited this
        // way must change it.
        runUntil(step, () -> !lastToken.equals(text(demo, R.id.fzg_edit_token)));
        show(step);
    }

    private void show(String step) {
        // Resets the baseline; newlines become spaces so each report stays on one DEMO> line.
        lastToken = text(demo, R.id.fzg_edit_token);
        say(step + ": fzg_edit_token shows \"" + lastToken.replace("\n", " ") + "\"; buttons: "
                + shownButtons(demo, BUTTONS));
    }

    private static void say(String line) {
        System.out.println("DEMO> " + line);
    }
}
