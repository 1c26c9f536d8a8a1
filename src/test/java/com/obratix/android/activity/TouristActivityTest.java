/*
 * Drives TouristActivity directly under Robolectric. Each test opens it with a page name and a
 * caller pid in the intent, then works its views through DemoHost's press, type and runUntil.
 * storeTourist gives every test a stored tourist account, an empty result slot for the pid and
 * real-name mode 1. The tests then check which view group is shown after back presses and
 * submissions, which toast came last, what AccountReporter recorded and what JSON is left in
 * CallingProcessHelper.results for the caller.
 */
package com.obratix.android.activity;

import static com.obratix.demo.DemoHost.app;
import static com.obratix.demo.DemoHost.passTime;
import static com.obratix.demo.DemoHost.press;
import static com.obratix.demo.DemoHost.runUntil;
import static com.obratix.demo.DemoHost.text;
import static com.obratix.demo.DemoHost.type;
import static com.obratix.demo.DemoTestCase.newPhone;
import static com.obratix.demo.DemoTestCase.submitUpgrade;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obratix.android.api.AccountReporter;
import com.obratix.android.api.AccountServer;
import com.obratix.android.api.SdkSettings;
import com.obratix.android.helper.CallingProcessHelper;
import com.obratix.android.model.TouristUserStore;
import com.velrevex.sk.bilibili.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * TouristActivity's pages and state moves, opened as the channel SDK opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class TouristActivityTest {
    /**
     * Caller pid put into every intent as "CallingPid". CallingProcessHelper.results is keyed by
     * it, so the activity's answer to its caller is read back under this number.
     */
    private static final int PID = 4242;

    /**
     * Runs before each test. A fresh tourist from AccountServer is saved so the page has an
     * account to show. The pid's old result is removed so the assertNull in
     * cancelOnlyActsOnThePayPage sees only this test's output. Real-name mode 1 is what lets an
     * upgrade reach realNameView.
     */
    @Before
    public void storeTourist() {
        new TouristUserStore(app()).save(AccountServer.get().createTourist());
        CallingProcessHelper.results.remove(PID);
        SdkSettings.getInstance().setRealNameMode(1);
    }

    /**
     * The "intent" extra picks the page: "tourist" or "touristpay" here. setup() takes the
     * activity through create, start and resume, so its views are laid out and isShown answers
     * truthfully.
     */
    private TouristActivity open(String page) {
        Intent intent = new Intent(app(), TouristActivity.class);
        intent.putExtra("intent", page);
        intent.putExtra("CallingPid", PID);
        return Robolectric.buildActivity(TouristActivity.class, intent).setup().get();
    }

    /**
     * isShown is false when the view or any ancestor is hidden, so it also tells which page group
     * is on screen.
     */
    private static boolean shown(TouristActivity page, int id) {
        return page.findViewById(id).isShown();
    }

    /**
     * The send finishes off the main looper, so this waits for the send button to be clickable
     * again and for either of two outcomes. One is a toast beyond the count taken before the
     * press. The other is the captcha page, which appears without a toast on a later send.
     */
    private static void sendCode(TouristActivity page) {
        int toasts = ShadowToast.shownToastCount();
        press(page, R.id.sendCodeButton);
        runUntil("the send", () -> page.findViewById(R.id.sendCodeButton).isClickable()
                && (ShadowToast.shownToastCount() > toasts || shown(page, R.id.captchaView)));
    }

    @Test
    public void backStepsFromTheCaptchaPageToTheFormAndFromTheFormToTheLoginPage() {
        TouristActivity page = open("tourist");
        press(page, R.id.accountButton);
        assertEquals("升级", text(page, R.id.titleText));
        type(page, R.id.usernameEdit, newPhone());
        sendCode(page);
        // Moves the main looper's clock 61 seconds, so the second send happens later than the
        // first; the test expects it to bring up the captcha page.
        passTime(61000);
        sendCode(page);
        assertEquals("验证", text(page, R.id.titleText));
        // The first back leaves the captcha page for the form. The second leaves the form for the
        // login page and hides the panel, but the activity stays open.
        page.onBackPressed();
        assertTrue(shown(page, R.id.contentView));
        assertFalse(shown(page, R.id.captchaView));
        page.onBackPressed();
        assertTrue(shown(page, R.id.loginView));
        assertFalse(page.findViewById(R.id.panelView).isShown());
        assertFalse(page.isFinishing());
    }

    @Test
    public void captchaPageToastsARefusedCaptchaButNotTheFirstAsk() {
        TouristActivity page = open("tourist");
        press(page, R.id.upgradeText);
        type(page, R.id.usernameEdit, newPhone());
        sendCode(page);
        assertEquals("已发送验证码", ShadowToast.getTextOfLatestToast());
        passTime(61000);
        // Counted before the second send so the assertion below proves the captcha page came up
        // without another toast.
        int toasts = ShadowToast.shownToastCount();
        sendCode(page);
        assertTrue(shown(page, R.id.captchaView));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // An empty captcha is refused with a prompt toast and no server call is awaited.
        press(page, R.id.captchaSubmitButton);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Kept so the wait below can see the server issue a different captcha after the wrong
        // answer.
        String captcha = AccountServer.get().currentCaptcha();
        type(page, R.id.captchaEdit, "WRONG");
        press(page, R.id.captchaSubmitButton);
        runUntil("the refusal", () -> "请输入正确的图形验证码".equals(ShadowToast.getTextOfLatestToast()));
        runUntil("a new captcha", () -> !captcha.equals(AccountServer.get().currentCaptcha()));
        assertTrue(shown(page, R.id.captchaView));
        // After a refusal the captcha field is emptied for the new captcha.
        assertEquals("", text(page, R.id.captchaEdit));

        // Lower-casing the current captcha checks that the page accepts it whatever its case.
        // Success returns to the form and ends with the sent-code toast.
        type(page, R.id.captchaEdit, AccountServer.get().currentCaptcha().toLowerCase());
        press(page, R.id.captchaSubmitButton);
        runUntil("the form", () -> shown(page, R.id.contentView));
        assertEquals("已发送验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelOnlyActsOnThePayPage() throws Exception {
        TouristActivity login = open("tourist");
        // On the login page cancelPayment neither finishes the activity nor writes a result for
        // the pid.
        login.cancelPayment();
        assertFalse(login.isFinishing());
        assertNull(CallingProcessHelper.results.get(PID));

        TouristActivity pay = open("touristpay");
        // The pay page hides its back button, yet the system back still cancels. The activity
        // finishes and stores the result -1 / error_code 6001 JSON for the caller.
        assertFalse(shown(pay, R.id.backButton));
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        assertEquals("{\"result\":-1,\"error_msg\":\"用户取消支付\",\"error_code\":6001}",
                CallingProcessHelper.results.get(PID));
    }

    @Test
    public void wrongSmsCodeToastsReportsAndKeepsTheForm() {
        TouristActivity page = open("tourist");
        press(page, R.id.upgradeText);
        String phone = newPhone();
        type(page, R.id.usernameEdit, phone);
        sendCode(page);
        type(page, R.id.passwordEdit, "secret123");
        // Putting "1" before the server's real code makes it wrong while keeping digits only. The
        // agreement box, the first child of agreementLayout, must be checked before submit.
        type(page, R.id.verifyCodeEdit, "1" + AccountServer.get().lastSmsCode(phone));
        ((android.widget.CheckBox) ((android.widget.LinearLayout) page.findViewById(R.id.agreementLayout)).getChildAt(0))
                .setChecked(true);
        press(page, R.id.submitButton);
        // The report line holds the action, a status, the phone and the server's code -102.
        // Waiting for it ensures the round trip finished before the toast is read.
        runUntil("the refusal", () -> AccountReporter.reports.contains("upgrade 1 " + phone + " -102"));
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(page, R.id.contentView));
        // A failed upgrade leaves the tourist account stored.
        assertTrue(new TouristUserStore(app()).getTouristUser() != null);
    }

    @Test
    public void realNamePageRefusesBackAndKeepsTheFormOnAWrongOldPassword() {
        TouristActivity page = open("tourist");
        press(page, R.id.upgradeText);
        // With real-name mode 1, a successful upgrade moves the page to realNameView.
        submitUpgrade(page, newPhone(), "secret123");
        runUntil("the real-name page", () -> shown(page, R.id.realNameView));
        page.onBackPressed();
        assertEquals("请先完成实名认证!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(page, R.id.realNameView));

        // secret999 differs from secret123 used in the upgrade, so the server refuses. The form,
        // the typed new password and the open activity all remain.
        type(page, R.id.oldPasswordEdit, "secret999");
        type(page, R.id.newPasswordEdit, "secret456");
        press(page, R.id.changePasswordButton);
        runUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(page, R.id.formView));
        assertFalse(shown(page, R.id.successView));
        assertEquals("secret456", text(page, R.id.newPasswordEdit));
        assertFalse(page.isFinishing());
    }

    @Test
    public void otherActivityResultsLeaveThePageOpen() {
        TouristActivity page = open("tourist");
        // Request codes this page does not act on leave it open on the login view.
        page.onActivityResult(9001, 0, null);
        page.onActivityResult(7, 1003, null);
        assertFalse(page.isFinishing());
        assertTrue(shown(page, R.id.loginView));
    }
}
