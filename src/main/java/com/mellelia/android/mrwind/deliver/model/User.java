/*
 * Parcelable user record: two ints and two strings go into a Parcel in one fixed order and come
 * back through the private constructor that CREATOR calls.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user record. The login flow asks only for wallet_id, so the other fields may be missing (0 or
 * null) in what the server returns.
 */
public class User implements Parcelable {
    /**
     * id and wallet_id are primitive ints, so missing values read as 0 and a Parcel always carries
     * both.
     */
    private int id;
    private String name;
    private String tel;
    private int wallet_id;

    public User() {
    }

    // Reads in the order writeToParcel writes: id, name, tel, wallet_id.
    private User(Parcel in) {
        // These reads must follow writeToParcel exactly. Reading wallet_id before tel would shift
        // every later value.
        id = in.readInt();
        name = in.readString();
        tel = in.readString();
        wallet_id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(tel);
        dest.writeInt(wallet_id);
    }

    /**
     * Android looks up this field by name to rebuild a User from a Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public int getWallet_id() {
        return wallet_id;
    }

    public void setWallet_id(int wallet_id) {
        this.wallet_id = wallet_id;
    }
}
