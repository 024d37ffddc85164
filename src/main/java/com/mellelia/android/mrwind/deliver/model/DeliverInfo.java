/*
 * Read-only holder for a rider's registration profile. Each place comes as a name plus code pair,
 * a nested WorkInfo carries the work details, and three ids point at uploaded pictures. There are
 * no setters and no constructor beyond the default, so ordinary Java code cannot fill the fields;
 * they stay null unless set by reflection.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * The rider's registration profile as the server returns it. Every value is a String (choice
 * values are the codes from Constant, e.g. sex "1"), except work_info. A rider who has not
 * registered yet gets an empty object, so every field may be null.
 */
public class DeliverInfo {
    /**
     * name and id_card_num get no format or length check here.
     */
    private String name;
    private String id_card_num;
    /**
     * Each area level is kept twice, as a label and as its code. The pairs province/province_code,
     * city/city_code, district/district_code and street/street_code are never checked against each
     * other.
     */
    private String province;
    private String province_code;
    private String city;
    private String city_code;
    private String district;
    private String district_code;
    private String street;
    private String street_code;
    /**
     * The only non-String field, held as a WorkInfo object that may be null like the rest.
     */
    private WorkInfo work_info;
    private String sex;
    /**
     * height is text, not a number, so any conversion or range check happens wherever it is read.
     */
    private String height;
    private String education;
    private String school_office;
    private String growth_environment;
    private String children_order;
    private String parents_backgrounds;
    private String marital_status;
    private String emergency_contact;
    private String emergency_tel;
    /**
     * The native place has only province and city levels, each again kept as a label and a code.
     */
    private String native_province;
    private String native_province_code;
    private String native_city;
    private String native_city_code;
    private String source;
    /**
     * These are held as ids rather than as urls, unlike the url kept by Image.
     */
    private String avatar_image_id;
    private String id_image_id;
    private String id_image_back;

    public String getName() {
        return name;
    }

    public String getId_card_num() {
        return id_card_num;
    }

    public String getProvince() {
        return province;
    }

    public String getProvince_code() {
        return province_code;
    }

    public String getCity() {
        return city;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getDistrict() {
        return district;
    }

    public String getDistrict_code() {
        return district_code;
    }

    public String getStreet() {
        return street;
    }

    public String getStreet_code() {
        return street_code;
    }

    public WorkInfo getWork_info() {
        return work_info;
    }

    public String getSex() {
        return sex;
    }

    public String getHeight() {
        return height;
    }

    public String getEducation() {
        return education;
    }

    public String getSchool_office() {
        return school_office;
    }

    public String getGrowth_environment() {
        return growth_environment;
    }

    public String getChildren_order() {
        return children_order;
    }

    public String getParents_backgrounds() {
        return parents_backgrounds;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public String getEmergency_contact() {
        return emergency_contact;
    }

    public String getEmergency_tel() {
        return emergency_tel;
    }

    public String getNative_province() {
        return native_province;
    }

    public String getNative_province_code() {
        return native_province_code;
    }

    public String getNative_city() {
        return native_city;
    }

    public String getNative_city_code() {
        return native_city_code;
    }

    public String getSource() {
        return source;
    }

    public String getAvatar_image_id() {
        return avatar_image_id;
    }

    public String getId_image_id() {
        return id_image_id;
    }

    public String getId_image_back() {
        return id_image_back;
    }
}
