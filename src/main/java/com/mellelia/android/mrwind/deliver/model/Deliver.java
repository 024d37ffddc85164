/*
 * Plain holder for a deliverer's user id, name, phone, gravatar and creation time, all strings,
 * with getters and setters and no logic.
 */
package com.mellelia.android.mrwind.deliver.model;

public class Deliver {

    private String user_id;
    private String name;
    private String tel;
    private String gravatar;
    private String create_time;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getGravatar() {
        return gravatar;
    }

    public void setGravatar(String gravatar) {
        this.gravatar = gravatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
