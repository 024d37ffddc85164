/*
 * Holds one delivery order both as an ActiveAndroid row in the Orders table and as an Android
 * Parcelable, so the same object can be saved locally and passed between components. Each field
 * with @Column maps to the column named in that annotation. update_time has no annotation, so it
 * travels through a Parcel but is not stored by the library. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, and the platform rebuilds instances
 * from a Parcel through CREATOR.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@SuppressWarnings({"UnusedDeclaration"})
@Table(name = "Orders")
public class OrderInfo extends Model implements Parcelable {

    @Column(name = "order_num")
    private String order_num;

    @Column(name = "local_order_num")
    private String local_order_num;

    @Column(name = "shop_id")
    private String shop_id;

    @Column(name = "customer_phone")
    private String customer_phone;

    @Column(name = "distance")
    private int distance;

    @Column(name = "status")
    private String status;

    @Column(name = "local_finished_time")
    private String local_finished_time;

    @Column(name = "finished_time")
    private String finished_time;

    @Column(name = "finished_address")
    private String finished_address;

    @Column(name = "latitude")
    private String latitude;

    @Column(name = "longitude")
    private String longitude;

    @Column(name = "state")
    private String state;

    @Column(name = "city")
    private String city;

    @Column(name = "district")
    private String district;

    @Column(name = "street")
    private String street;

    // The column is named is_syncing while the field is syncing, so table queries must use
    // is_syncing.
    @Column(name = "is_syncing")
    private boolean syncing;

    // Stored in the column order_type, not order_type_id, so a query written against the field
    // name finds no such column.
    @Column(name = "order_type")
    private String order_type_id;

    // Not a column, so a row saved and loaded back through ActiveAndroid comes back with this
    // null, even though a Parcel round trip keeps it.
    private String update_time;

    // ActiveAndroid builds instances through this no-argument constructor when it loads rows, so
    // it must stay public and free of arguments.
    public OrderInfo() {
        super();
    }

    // Reads in writeToParcel's order, which starts with local_order_num rather than the
    // declaration order. A field added to only one of the two methods shifts every later read onto
    // the wrong value. Model's no-argument constructor runs implicitly first.
    public OrderInfo(Parcel in) {
        local_order_num = in.readString();
        shop_id = in.readString();
        order_num = in.readString();
        customer_phone = in.readString();
        distance = in.readInt();
        status = in.readString();
        local_finished_time = in.readString();
        finished_time = in.readString();
        finished_address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        state = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        // The flag travels as an int: the writer sends 1 for true and 0 for false, and here only 1
        // becomes true.
        syncing = in.readInt() == 1;
        order_type_id = in.readString();
        update_time = in.readString();
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(local_order_num);
        dest.writeString(shop_id);
        dest.writeString(order_num);
        dest.writeString(customer_phone);
        dest.writeInt(distance);
        dest.writeString(status);
        dest.writeString(local_finished_time);
        dest.writeString(finished_time);
        dest.writeString(finished_address);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(state);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeInt(syncing ? 1 : 0);
        dest.writeString(order_type_id);
        dest.writeString(update_time);
    }


    public String getLocal_order_num() {
        return local_order_num;
    }

    public void setLocal_order_num(String local_order_num) {
        this.local_order_num = local_order_num;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLocal_finished_time() {
        return local_finished_time;
    }

    public void setLocal_finished_time(String local_finished_time) {
        this.local_finished_time = local_finished_time;
    }

    public String getFinished_time() {
        return finished_time;
    }

    public void setFinished_time(String finished_time) {
        this.finished_time = finished_time;
    }

    public String getFinished_address() {
        return finished_address;
    }

    public void setFinished_address(String finished_address) {
        this.finished_address = finished_address;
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

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public String getOrder_type_id() {
        return order_type_id;
    }

    public void setOrder_type_id(String order_type_id) {
        this.order_type_id = order_type_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update) {
        this.update_time = update;
    }

    // The platform finds this field by its exact name, so it must stay public, static, final and
    // named CREATOR. newArray returns an array of the given size filled with nulls.
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {

        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

}
