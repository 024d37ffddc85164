/*
 * Bundles package name, app name, version code, version name and setup time. There are no getters,
 * so the values are read only by reflection.
 */
package com.mellelia.android.mrwind.deliver.model;

public class AppInfo {
    private String package_name, app_name, version_name, setup_time;
    private int version;

    public AppInfo(String package_name, String app_name, int version,
                   String version_name, String setup_time) {
        this.package_name = package_name;
        this.app_name = app_name;
        this.version = version;
        this.version_name = version_name;
        this.setup_time = setup_time;
    }

    /**
     * Leaves every other field null and version at 0.
     */
    public AppInfo(String package_name) {
        this.package_name = package_name;
    }
}
