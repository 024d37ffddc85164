/*
 * Postal address that can be sent in a Parcel, holding seven string fields. writeToParcel and the
 * private Parcel constructor must read and write the same fields in the same order. CREATOR hands
 * off to that constructor. Coordinates are kept as text, not numbers.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A postal address with its coordinates (as text, like the order coordinates). address is the
 * detail line below street.
 */
public class Address implements Parcelable {
    /**
     * Every field is a String and may be null; writeString and readString carry null through a
     * Parcel.
     */
    private String state;
    private String city;
    private String district;
    private String street;
    private String address;
    /**
     * The coordinates are stored as text, so callers must parse them before doing arithmetic.
     */
    private String latitude;
    private String longitude;

    /**
     * Empty constructor for building an address and filling it through the setters.
     */
    public Address() {
    }

    // Reads in the order writeToParcel writes: state, city, district, street, address, latitude,
    // longitude.
    private Address(Parcel in) {
        // Adding, removing or reordering a field here without the same change in writeToParcel
        // makes every later field read the wrong value.
        state = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(state);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild instances when a Parcel is read.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            // Gives an empty array of the requested size; the slots start as null.
            return new Address[size];
        }
    };

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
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
