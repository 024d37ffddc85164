package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location result: coordinates in degrees and the address
 * parts LocationClient found for them. Without a fix both coordinates are 4.9E-324
 * (Double.MIN_VALUE), as Baidu reports it, and the address parts are null.
 */
public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mStreet;

    BDLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    void setAddress(String province, String city, String district, String street) {
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mStreet = street;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }
}
