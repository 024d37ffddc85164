/*
 * Collects the registration answers and is posted by ApiClient.createDeliver, which answers a
 * Token. It has setters only, so data flows one way: screens fill fields, then Gson writes the
 * whole object with keys equal to the field names, and a setter left uncalled simply drops its
 * key.
 */
package com.mellelia.android.mrwind.deliver.param;

import com.mellelia.android.mrwind.deliver.model.WorkInfo;

/**
 * Request body creating a rider account: the registration profile (the same keys DeliverInfo
 * returns, plus weight), the password (already encoded), the phone number and the SMS code sent
 * to it. Unset fields are null and left out of the JSON.
 */
public class PDeliver {
    private String name;
    private String id_card_num;
    /**
     * Each place name travels with its code, province with province_code down to street with
     * street_code; set both from the same chosen entry so text and code agree.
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
     * Written as a nested JSON object built from WorkInfo's own fields, not as text.
     */
    private WorkInfo work_info;
    private String sex;
    /**
     * Height and weight are text sent as given; no unit or range is checked here.
     */
    private String height;
    private String weight;
    private String education;
    /**
     * This and the fields below it are text sent exactly as the form sets them; no field is
     * checked or trimmed here.
     */
    private String school_office;
    private String growth_environment;
    private String children_order;
    private String parents_backgrounds;
    private String marital_status;
    /**
     * emergency_contact and emergency_tel are sent apart from tel, which is the rider's own number
     * proved by the SMS code.
     */
    private String emergency_contact;
    private String emergency_tel;
    /**
     * The native place stops at city level; unlike the home address it has no district or street.
     */
    private String native_province;
    private String native_province_code;
    private String native_city;
    private String native_city_code;
    private String source;
    /**
     * Stored as given, so it must be encoded with PasswordEncoder before the setter is called.
     */
    private String password;
    /**
     * login_code must be the code ApiClient.sendCode sent to this same tel.
     */
    private String tel;
    private String login_code;

    public void setName(String name) {
        this.name = name;
    }

    public void setId_card_num(String id_card_num) {
        this.id_card_num = id_card_num;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDistrict_code(String district_code) {
        this.district_code = district_code;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreet_code(String street_code) {
        this.street_code = street_code;
    }

    public void setWork_info(WorkInfo work_info) {
        this.work_info = work_info;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setSchool_office(String school_office) {
        this.school_office = school_office;
    }

    public void setGrowth_environment(String growth_environment) {
        this.growth_environment = growth_environment;
    }

    public void setChildren_order(String children_order) {
        this.children_order = children_order;
    }

    public void setParents_backgrounds(String parents_backgrounds) {
        this.parents_backgrounds = parents_backgrounds;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public void setEmergency_contact(String emergency_contact) {
        this.emergency_contact = emergency_contact;
    }

    public void setEmergency_tel(String emergency_tel) {
        this.emergency_tel = emergency_tel;
    }

    public void setNative_province(String native_province) {
        this.native_province = native_province;
    }

    public void setNative_province_code(String native_province_code) {
        this.native_province_code = native_province_code;
    }

    public void setNative_city(String native_city) {
        this.native_city = native_city;
    }

    public void setNative_city_code(String native_city_code) {
        this.native_city_code = native_city_code;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setLogin_code(String login_code) {
        this.login_code = login_code;
    }
}
