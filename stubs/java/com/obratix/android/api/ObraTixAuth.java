/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A signed-in account's credentials, as the sign-in service answers them.
 */
public class ObraTixAuth implements Parcelable {
    public long uid;
    public String username;
    public String nickname;
    public String access_token;
    public String refresh_token;
    public long expire_in;

    public ObraTixAuth() {
    }

    protected ObraTixAuth(Parcel in) {
        uid = in.readLong();
        username = in.readString();
        nickname = in.readString();
        access_token = in.readString();
        refresh_token = in.readString();
        expire_in = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(access_token);
        dest.writeString(refresh_token);
        dest.writeLong(expire_in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ObraTixAuth> CREATOR = new Creator<ObraTixAuth>() {
        @Override
        public ObraTixAuth createFromParcel(Parcel in) {
            return new ObraTixAuth(in);
        }

        @Override
        public ObraTixAuth[] newArray(int size) {
            return new ObraTixAuth[size];
        }
    };
}
