/*
 * Describes one team member: id, name, phone, today's and this month's order totals, a Logo image
 * and the team id. It can be passed through a Parcel. Its constructor builds it from a Parcel, and
 * CREATOR calls that constructor. writeToParcel must write the fields in the order the constructor
 * reads them.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Teammate implements Parcelable{
    private long id;
    private String name;
    private String tel;
    private int today_total_orders;
    private int month_total_orders;
    private Logo image;
    private long team_id;

    /**
     * The only constructor takes a Parcel. It reads id and team_id as longs and the counts as
     * ints, in exactly the order writeToParcel writes them. A mismatch in type or order would
     * misread every field after it.
     */
    public Teammate(Parcel in){
        this.id = in.readLong();
        this.name = in.readString();
        this.tel = in.readString();
        this.today_total_orders = in.readInt();
        this.month_total_orders = in.readInt();
        // Logo's class loader lets the Parcel resolve the class name that writeParcelable stored.
        // A null image was written as a null marker and reads back as null.
        this.image = in.readParcelable(Logo.class.getClassLoader());
        this.team_id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(tel);
        dest.writeInt(today_total_orders);
        dest.writeInt(month_total_orders);
        // flags is handed on, so the nested Logo is written under the same conditions as this
        // object.
        dest.writeParcelable(image, flags);
        dest.writeLong(team_id);
    }

    /**
     * Required by the platform under this exact name to rebuild Teammate objects and arrays from a
     * Parcel.
     */
    public static final Creator<Teammate> CREATOR = new Creator<Teammate>() {
        @Override
        public Teammate createFromParcel(Parcel source) {
            return new Teammate(source);
        }

        @Override
        public Teammate[] newArray(int size) {
            return new Teammate[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    public int getToday_total_orders() {
        return today_total_orders;
    }

    public void setToday_total_orders(int today_total_orders) {
        this.today_total_orders = today_total_orders;
    }

    public int getMonth_total_orders() {
        return month_total_orders;
    }

    public void setMonth_total_orders(int month_total_orders) {
        this.month_total_orders = month_total_orders;
    }

    public Logo getImage() {
        return image;
    }

    public void setImage(Logo image) {
        this.image = image;
    }

    public long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }
}
