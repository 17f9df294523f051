/*
 * Plain stand-in for the LinkedME SDK core: what a link carries.
 */
package com.microquation.linkedme.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class LinkProperties implements Parcelable {

    private final String channel;
    private final HashMap<String, String> controlParams;
    private final String link;
    private final boolean newUser;

    public LinkProperties(String channel, HashMap<String, String> controlParams, String link, boolean newUser) {
        this.channel = channel;
        this.controlParams = controlParams;
        this.link = link;
        this.newUser = newUser;
    }

    public String getChannel() {
        return channel;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    public String getLMLink() {
        return link;
    }

    public boolean isLMNewUser() {
        return newUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeSerializable(controlParams);
        dest.writeString(link);
        dest.writeInt(newUser ? 1 : 0);
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        @SuppressWarnings("unchecked")
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties(in.readString(), (HashMap<String, String>) in.readSerializable(),
                    in.readString(), in.readInt() == 1);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
