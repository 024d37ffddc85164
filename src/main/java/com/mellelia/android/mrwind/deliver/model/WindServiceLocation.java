/*
 * Describes a service point: id, a nested Location, service hours, phone, service radius and a
 * description. It can be passed through a Parcel. The no-argument constructor plus the setters
 * build an instance by hand. The private Parcel constructor, reached only through CREATOR,
 * rebuilds one in the order writeToParcel wrote it.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({"UnusedDeclaration"})
public class WindServiceLocation implements Parcelable {
    private int id;
    // Nested Parcelable, so it is written with writeParcelable and read back with Location's class
    // loader. A null location round-trips as null.
    private Location location;
    private String service_time;
    private String tel;
    private int service_radius;
    private String desc;

    public int getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public String getService_time() {
        return service_time;
    }

    public String getTel() {
        return tel;
    }

    public int getService_radius() {
        return service_radius;
    }

    public String getDesc() {
        return desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setService_radius(int service_radius) {
        this.service_radius = service_radius;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    // Private so that Parcel-based construction goes through CREATOR. The reads mirror
    // writeToParcel field by field, and a change to one method must be made in the other.
    private WindServiceLocation(Parcel in) {
        id = in.readInt();
        location = in.readParcelable(Location.class.getClassLoader());
        service_time = in.readString();
        tel = in.readString();
        service_radius = in.readInt();
        desc = in.readString();
    }

    // Leaves every field at its default, null strings and a null location with zero numbers, until
    // the setters are called.
    public WindServiceLocation() {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        // flags is passed to the nested Location so it is written under the same conditions as the
        // outer object.
        out.writeParcelable(location, flags);
        out.writeString(service_time);
        out.writeString(tel);
        out.writeInt(service_radius);
        out.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WindServiceLocation> CREATOR = new Creator<WindServiceLocation>() {
        @Override
        public WindServiceLocation createFromParcel(Parcel source) {
            return new WindServiceLocation(source);
        }

        @Override
        public WindServiceLocation[] newArray(int size) {
            return new WindServiceLocation[size];
        }
    };
}
