/*
 * Notice for the rider that can be sent in a Parcel. The private constructor reads fields in
 * exactly the order writeToParcel writes them: five strings, a read flag stored as a byte, then
 * the nested Args parcelable. CREATOR hands off to that constructor. The setters let the read flag
 * be changed on the device after a notice arrives.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice for the rider. type is a code from Constant.Announce (e.g. "100", "30101"). has_read is
 * mostly set on the device; args carries the time-off request a 30101 notice is about and may be
 * null for other types.
 */
public class Announce implements Parcelable {
    private String id;
    private String title;
    private String body;
    private String type;
    private String create_time;
    /**
     * Parcel has no boolean writer that matches the read side here, so this travels as one byte, 1
     * for read and 0 for not.
     */
    private boolean has_read;
    /**
     * Nested Parcelable; written and read last, so it must stay at the end of both methods.
     */
    private Args args;

    public Announce() {
    }

    // Reads in the order writeToParcel writes: the five strings, has_read, then args.
    private Announce(Parcel in) {
        id = in.readString();
        title = in.readString();
        body = in.readString();
        type = in.readString();
        create_time = in.readString();
        // Any non-zero byte reads as true, matching the 1 written for true.
        has_read = in.readByte() != 0;
        // Args' class loader is needed so readParcelable can find its CREATOR when unmarshalling.
        args = in.readParcelable(Args.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(type);
        dest.writeString(create_time);
        // Written as 1 or 0 for the byte check in the Parcel constructor.
        dest.writeByte((byte) (has_read ? 1 : 0));
        // A null args is written as a null marker and reads back as null.
        dest.writeParcelable(args, flags);
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild notices, for example when they are
     * passed in an Intent.
     */
    public static final Creator<Announce> CREATOR = new Creator<Announce>() {
        @Override
        public Announce createFromParcel(Parcel source) {
            return new Announce(source);
        }

        @Override
        public Announce[] newArray(int size) {
            return new Announce[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public boolean isHas_read() {
        return has_read;
    }

    public void setHas_read(boolean has_read) {
        this.has_read = has_read;
    }

    public Args getArgs() {
        return args;
    }

    public void setArgs(Args args) {
        this.args = args;
    }
}
