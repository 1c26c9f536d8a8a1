/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.api;

/**
 * The channel's account settings. Real-name mode 1 shows the real-name page after an upgrade.
 */
public class SdkSettings {
    private static final SdkSettings INSTANCE = new SdkSettings();

    private int realNameMode = 1;
    private boolean licenseAgreementEnabled = true;
    private boolean realNameRequired = false;

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    public int getRealNameMode() {
        return realNameMode;
    }

    public void setRealNameMode(int realNameMode) {
        this.realNameMode = realNameMode;
    }

    public boolean isLicenseAgreementEnabled() {
        return licenseAgreementEnabled;
    }

    public void setLicenseAgreementEnabled(boolean enabled) {
        licenseAgreementEnabled = enabled;
    }

    public boolean isRealNameRequired() {
        return realNameRequired;
    }
}
