/*
 * Describes one product variant: an id, a property text, a count, a unit price and an optional
 * delivery price. It can be passed through a Parcel. For example, new Sku("large", 3) starts with
 * count 0, price 0.0f and delivery_price null until the setters run.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Sku implements Parcelable {

    private int id;

    private String property;

    private int count;

    private float price;

    /**
     * Boxed Float so that "no delivery price" can be null. Callers must null-check
     * getDelivery_price before unboxing it, or a NullPointerException follows.
     */
    private Float delivery_price;

    /**
     * Only property and id are set here. The remaining fields keep their defaults: count 0, price
     * 0.0f and delivery_price null.
     */
    public Sku(String property, int id) {
        this.property = property;
        this.id = id;
    }

    /**
     * Reads id, property, count, price and delivery_price (null kept) in the same order
     * writeToParcel writes them. Both methods must change together.
     */
    private Sku(Parcel in) {
        id = in.readInt();
        property = in.readString();
        count = in.readInt();
        price = in.readFloat();
        delivery_price = (Float) in.readValue(Float.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(property);
        dest.writeInt(count);
        dest.writeFloat(price);
        // writeFloat cannot carry null, but writeValue writes a type tag first, so a null price
        // survives the round trip.
        dest.writeValue(delivery_price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Takes a primitive float and autoboxes it, so this setter can never put delivery_price back
     * to null.
     */
    public void setDelivery_price(float delivery_price) {
        this.delivery_price = delivery_price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public float getPrice() {
        return price;
    }

    public String getProperty() {
        return property;
    }

    public Float getDelivery_price() {
        return delivery_price;
    }

    public int getCount() {
        return count;
    }

    /**
     * Delegates to the private Parcel constructor, the only way outside code gets an Sku from a
     * Parcel.
     */
    public static final Parcelable.Creator<Sku> CREATOR = new Parcelable.Creator<Sku>() {

        public Sku createFromParcel(Parcel in) {
            return new Sku(in);
        }

        public Sku[] newArray(int size) {
            return new Sku[size];
        }
    };

}
