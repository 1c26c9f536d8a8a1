/*
 * Base for the demo tests. openDemo runs before each test: it sets the SDK settings, starts the FZ
 * server, builds and resumes FZGDemoActivity0, and points the SDK's web domain at the server.
 * stopServer runs after each test to stop the server and set the settings back. The helpers read
 * results from the demo's text field, which SDK callbacks fill. awaitToken and pressAndWait turn
 * asynchronous jobs into blocking steps, and submitUpgrade is shared with TouristActivityTest.
 */
package com.obratix.demo;

import static com.obratix.demo.DemoHost.open;
import static com.obratix.demo.DemoHost.press;
import static com.obratix.demo.DemoHost.runUntil;
import static com.obratix.demo.DemoHost.text;
import static com.obratix.demo.DemoHost.type;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.server.FZServerStandIn;
import com.obratix.android.activity.TouristActivity;
import com.obratix.android.api.AccountServer;
import com.obratix.android.api.SdkSettings;
import com.velrevex.sk.bilibili.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

/**
 * The demo app opened with the FZ server stand-in on loopback; real-name mode off and no licence
 * agreement unless a test turns them on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DemoTestCase {
    /**
     * All three are replaced in openDemo for each test.
     */
    protected FZServerStandIn server;
    protected ActivityController<FZGDemoActivity0> controller;
    protected FZGDemoActivity0 demo;

    @Before
    public void openDemo() throws Exception {
        // Set before the activity is built, so the demo starts under these settings.
        SdkSettings.getInstance().setRealNameMode(0);
        SdkSettings.getInstance().setLicenseAgreementEnabled(false);
        server = FZServerStandIn.start();
        controller = Robolectric.buildActivity(FZGDemoActivity0.class).setup();
        demo = controller.get();
        // Pointed at the server after setup, before any test presses a button that reaches it.
        FZExtendSDKConfig.WEB_DOMAIN = server.url();
    }

    @After
    public void stopServer() {
        // Sets real-name mode 1 and the licence agreement on again, the values the settings
        // singleton keeps for tests that run afterwards.
        server.stop();
        SdkSettings.getInstance().setRealNameMode(1);
        SdkSettings.getInstance().setLicenseAgreementEnabled(true);
    }

    protected String token() {
        // The demo writes each job's result to this field, so its text is the tests' main output.
        return text(demo, R.id.fzg_edit_token);
    }

    /** Waits until the demo's text field changes from before, and returns it. */
    protected String awaitToken(String before) {
        // If the job writes the same text the field already held, this never sees a change and
        // fails after DemoHost's 15-second timeout.
        runUntil("the demo's text field to change", () -> !token().equals(before));
        return token();
    }

    protected String pressAndWait(int button) {
        // Read before the press, so a fast answer written during the press is still noticed.
        String before = token();
        press(demo, button);
        return awaitToken(before);
    }

    protected TouristActivity openTouristPage(int button) {
        press(demo, button);
        // DemoHost.open waits for the next started activity and fails unless it is
        // TouristActivity.
        return open(TouristActivity.class).get();
    }

    protected String loginAsTourist() {
        pressAndWait(R.id.fzg_btn_register);
        TouristActivity tourist = openTouristPage(R.id.fzg_btn_login);
        String before = token();
        // Back on the tourist login page logs in as the tourist; returns the login result text.
        tourist.onBackPressed();
        return awaitToken(before);
    }

    /** Runs what with System.exit blocked, and gives the exit it asked for ("exit N"), or "no exit". */
    public static String exitAsked(Runnable what) {
        // checkExit turns System.exit into a SecurityException carrying "exit N". The empty
        // checkPermission allows every other check, including the setSecurityManager(null) in the
        // finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            what.run();
            return "no exit";
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            // Removed however what ended, so later tests can exit and set managers normally.
            System.setSecurityManager(null);
        }
    }

    public static String newPhone() {
        // Eleven digits: "13" plus nanoTime mod 10^9 padded to nine digits. For example, a
        // remainder of 5 gives "13000000005". Numbers differ between calls as long as nanoTime
        // moves.
        return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /** Gets an SMS code for phone and submits the upgrade form with it. */
    public static void submitUpgrade(TouristActivity tourist, String phone, String password) {
        type(tourist, R.id.usernameEdit, phone);
        press(tourist, R.id.sendCodeButton);
        // The code exists on the server and the send button is clickable again only once the send
        // has completed.
        runUntil("the code", () -> AccountServer.get().lastSmsCode(phone) != null
                && tourist.findViewById(R.id.sendCodeButton).isClickable());
        type(tourist, R.id.passwordEdit, password);
        type(tourist, R.id.verifyCodeEdit, AccountServer.get().lastSmsCode(phone));
        ((CheckBox) ((LinearLayout) tourist.findViewById(R.id.agreementLayout)).getChildAt(0)).setChecked(true);
        // Returns right after the press; callers wait for the page or report they expect.
        press(tourist, R.id.submitButton);
    }
}
