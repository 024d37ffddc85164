/*
 * Parcelable holder for a time_off_id string and a processed flag. The only constructor reads from
 * a Parcel, so instances come from that constructor or from CREATOR.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Args implements Parcelable {

    private String time_off_id;

    private boolean processed;

    public Args(Parcel in) {
        time_off_id = in.readString();
        // The flag travels as an int: 1 means true and any other value false. It must be read in
        // the same order writeToParcel writes it.
        processed = in.readInt() == 1 ? true : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time_off_id);
        dest.writeInt(processed ? 1 : 0);
    }

    public String getTime_off_id() {
        return time_off_id;
    }

    public boolean isProcessed() {
        return processed;
    }

    public static final Creator<Args> CREATOR = new Creator<Args>() {
        @Override
        public Args createFromParcel(Parcel source) {
            return new Args(source);
        }

        @Override
        public Args[] newArray(int size) {
            return new Args[size];
        }
    };
}
