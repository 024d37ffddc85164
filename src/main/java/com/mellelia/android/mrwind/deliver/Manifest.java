/*
 * Exposes the name of one permission as a string constant.
 */
package com.mellelia.android.mrwind.deliver;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
  }
}
