/*
 * Models an area as a code/name pair that can be passed between Android components as a
 * Parcelable. Static helpers build the "不限" pseudo-area and classify municipalities, checking the
 * name first and falling back to the code. writeToParcel and the private Parcel constructor must
 * keep the same field order.
 */
package com.mellelia.android.mrwind.deliver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An administrative area (province, city, district or street) with its code, e.g. "110000" /
 * "北京". The pickers also reuse it as a plain code/label pair for answer lists.
 */
public class Area implements Parcelable {

    /**
     * Code of the "不限" (no limit) pseudo-area. Real codes are digits only, so it never matches
     * one.
     */
    public static final String UNLIMIT_CODE = "-1";

    /**
     * Used only as the display name of the pseudo-area that getUnlimit builds.
     */
    private static final String UNLIMIT_NAME = "不限";

    // The four municipalities have no city level of their own: their districts come right under
    // them.
    private static final String[] MUNICIPALITY_NAMES = {"北京", "上海", "天津", "重庆"};

    // Leading digits of their codes: 11 北京, 31 上海, 12 天津, 50 重庆. The rest of the code is
    // zeros, as in "110000".
    private static final String MUNICIPALITY_CODE_PATTERN = "(11|31|12|50)0*";

    /**
     * Both fields may be null after the no-arg constructor, and isMunicipality tolerates that.
     */
    private String code;
    private String name;

    public Area() {
    }

    public Area(String code, String name) {
        this.code = code;
        this.name = name;
    }

    // Reads in the order writeToParcel writes: code, then name.
    private Area(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    /**
     * A new "不限" area each call, so a caller changing it does not change the others. Compare
     * with it by code.
     */
    public static Area getUnlimit() {
        return new Area(UNLIMIT_CODE, UNLIMIT_NAME);
    }

    /**
     * True for 北京, 上海, 天津 and 重庆, recognised by name (with or without "市") or by code.
     * A null area is not a municipality.
     */
    public static boolean isMunicipality(Area area) {
        if (area == null) {
            return false;
        }
        String name = area.getName();
        if (name != null) {
            // Trimming and dropping one trailing "市" lets "北京市" and " 北京 " match the short names.
            // A name that is only "市" becomes empty and matches nothing.
            String shortName = name.trim();
            if (shortName.endsWith("市")) {
                shortName = shortName.substring(0, shortName.length() - 1);
            }
            for (String municipality : MUNICIPALITY_NAMES) {
                if (municipality.equals(shortName)) {
                    return true;
                }
            }
        }
        // Reached when the name is null or not recognised. For example, name "北京城区" with code
        // "110000" still returns true through the code.
        String code = area.getCode();
        // String.matches needs the whole text to match: "110000" passes, "110100" fails on the 1
        // after the zeros, and a bare "11" passes with zero zeros.
        return code != null && code.trim().matches(MUNICIPALITY_CODE_PATTERN);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    /**
     * Android looks up this public static field to unparcel, and it rebuilds an Area through the
     * private Parcel constructor.
     */
    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel source) {
            return new Area(source);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
