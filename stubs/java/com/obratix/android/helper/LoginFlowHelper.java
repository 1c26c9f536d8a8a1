/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.helper;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.SdkComponents;
import com.obratix.android.api.ObraTixAuth;

public class LoginFlowHelper {

    /**
     * Hands the saved account's login result to the extras' CallingPid.
     */
    public static void onLoginSuccess(Activity activity, Bundle extras) {
        ObraTixAuth auth = SdkComponents.accounts.getAuth();
        int pid = extras.getInt("CallingPid");
        CallingProcessHelper.deliver(pid, auth != null ? CallingProcessHelper.loginResult(auth)
                : CallingProcessHelper.failure(6002, "no saved account"));
    }
}
