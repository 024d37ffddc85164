package com.mellelia.android.mrwind.deliver;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.mellelia.android.mrwind.deliver";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "full";
  public static final int VERSION_CODE = 108;
  public static final String VERSION_NAME = "3.0.14";
}
