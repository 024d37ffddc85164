/*
 * Parcelable holder of one url string; the Parcel constructor reads back exactly the one string
 * that writeToParcel writes.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A teammate's avatar; only its display url is kept.
 */
public class Logo implements Parcelable {
    private String url;

    public Logo() {
    }

    /**
     * Private, so outside code makes a Logo only through the default constructor or through
     * CREATOR.
     */
    private Logo(Parcel in) {
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    /**
     * Android needs this field to unparcel a Logo, and newArray lets framework code build typed
     * arrays.
     */
    public static final Creator<Logo> CREATOR = new Creator<Logo>() {
        @Override
        public Logo createFromParcel(Parcel source) {
            return new Logo(source);
        }

        @Override
        public Logo[] newArray(int size) {
            return new Logo[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
