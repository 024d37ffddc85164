/*
 * Parcelable shop record: six strings go into a Parcel in a fixed order and come back in the same
 * order through the private constructor, which CREATOR calls. Getters and setters are plain, and
 * nothing checks or parses the values.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop that hands out orders. Orders carry shops as typed lists, read back with Shop.CREATOR.
 */
public class Shop implements Parcelable {
    private String id;
    private String name;
    private String tel;
    private String address;
    /**
     * Coordinates are held as text, so parsing them and checking their ranges is left to whoever
     * reads them.
     */
    private String latitude;
    private String longitude;

    public Shop() {
    }

    // Reads in the order writeToParcel writes: id, name, tel, address, latitude, longitude.
    private Shop(Parcel in) {
        id = in.readString();
        name = in.readString();
        tel = in.readString();
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six writes must stay in step with the six reads in the Parcel constructor. Swapping
        // two here would put, say, tel into name on the other side.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(tel);
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    /**
     * Android looks up this public static field by name to unparcel a Shop.
     */
    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel source) {
            return new Shop(source);
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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
}
