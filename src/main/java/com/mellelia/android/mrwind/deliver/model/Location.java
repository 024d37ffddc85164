/*
 * Mutable map point that can be passed between Android components as a Parcelable. Its three
 * strings are written to and read from a Parcel in one fixed order, and CREATOR rebuilds it
 * through the private Parcel constructor.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point on the map, with its coordinates as text like the other coordinates the app handles,
 * and an optional address line.
 */
public class Location implements Parcelable {
    /**
     * Coordinates are text, so nothing here parses them or checks their ranges; that is left to
     * the code that reads them.
     */
    private String latitude;
    private String longitude;
    private String address;

    public Location() {
    }

    // Reads in the order writeToParcel writes: latitude, longitude, address.
    private Location(Parcel in) {
        latitude = in.readString();
        longitude = in.readString();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no field names, only positions. Adding a field means adding it at the same
        // place here and in the Parcel constructor.
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(address);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
