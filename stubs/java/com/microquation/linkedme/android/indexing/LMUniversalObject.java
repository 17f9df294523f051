/*
 * Plain stand-in for the LinkedME SDK core: the content a link points at (the stand-in's links
 * carry none).
 */
package com.microquation.linkedme.android.indexing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class LMUniversalObject implements Parcelable {

    private final String title;
    private final HashMap<String, String> metadata;

    public LMUniversalObject(String title, HashMap<String, String> metadata) {
        this.title = title;
        this.metadata = metadata;
    }

    public String getTitle() {
        return title;
    }

    public HashMap<String, String> getMetadata() {
        return metadata;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeSerializable(metadata);
    }

    public static final Creator<LMUniversalObject> CREATOR = new Creator<LMUniversalObject>() {
        @Override
        @SuppressWarnings("unchecked")
        public LMUniversalObject createFromParcel(Parcel in) {
            return new LMUniversalObject(in.readString(), (HashMap<String, String>) in.readSerializable());
        }

        @Override
        public LMUniversalObject[] newArray(int size) {
            return new LMUniversalObject[size];
        }
    };
}
