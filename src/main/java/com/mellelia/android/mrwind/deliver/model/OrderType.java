/*
 * Parcelable holder of an order kind: three strings go into a Parcel and come back through CREATOR
 * in one fixed order. Getters and setters are plain, with no checks.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A kind of order a shop hands out. id is what is sent back as order_type; logo is an image url.
 */
public class OrderType implements Parcelable {
    private String id;
    private String name;
    /**
     * A bare string, unlike the Logo class, so no object wraps or checks it.
     */
    private String logo;

    public OrderType() {
    }

    // Reads in the order writeToParcel writes: id, name, logo.
    private OrderType(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
    }

    /**
     * Android reads this public static field to unparcel. createFromParcel delegates to the
     * private constructor, so the field order is defined in just that constructor and
     * writeToParcel.
     */
    public static final Creator<OrderType> CREATOR = new Creator<OrderType>() {
        @Override
        public OrderType createFromParcel(Parcel source) {
            return new OrderType(source);
        }

        @Override
        public OrderType[] newArray(int size) {
            return new OrderType[size];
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
