package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's client options. LocationClient reads the mode and GPS
 * switch (which providers it asks), the scan span (repeat period) and whether an address is
 * wanted. The coordinate type is kept but coordinates are reported as the device gives them.
 */
public class LocationClientOption {

    /** Which providers are asked: GPS and network, network only, or GPS only (passive last in each). */
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    boolean mOpenGps;
    String mCoorType = "gcj02";
    int mScanSpan;
    boolean mIsNeedAddress;
    String mAddrType = "";

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    /** Whether Hight_Accuracy mode may use GPS. */
    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /** Repeat period in ms while started; below 1000 means one report per start. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    /** "all" asks for the address too. */
    public void setAddrType(String addrType) {
        mAddrType = addrType;
    }

    boolean needsAddress() {
        return mIsNeedAddress || "all".equals(mAddrType);
    }
}
