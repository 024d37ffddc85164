/*
 * Parcelable holder for a start_at and end_at string pair, with getters and setters. writeToParcel
 * writes the two strings in the order the Parcel constructor reads them.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Arrive implements Parcelable {

    private String start_at;

    private String end_at;


    public Arrive(Parcel in) {
        start_at = in.readString();
        // The read order must match the write order below, start_at then end_at, or the two values
        // swap.
        end_at = in.readString();
    }

    public String getStart_at() {
        return start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start_at);
        dest.writeString(end_at);
    }

    public static final Creator<Arrive> CREATOR = new Creator<Arrive>() {
        @Override
        public Arrive createFromParcel(Parcel source) {
            return new Arrive(source);
        }

        @Override
        public Arrive[] newArray(int size) {
            return new Arrive[size];
        }
    };
}
