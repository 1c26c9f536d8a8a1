/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.api;

/**
 * A refusal of the sign-in service: mCode is its error code.
 */
public class ObraTixExceptionCode extends Exception {
    public int mCode;

    public ObraTixExceptionCode(int code, String message) {
        super(message);
        mCode = code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
