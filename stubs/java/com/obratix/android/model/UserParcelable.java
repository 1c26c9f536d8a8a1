/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.model;

/**
 * A phone account saved on the device.
 */
public class UserParcelable {
    public String username;
    public String password;
}
