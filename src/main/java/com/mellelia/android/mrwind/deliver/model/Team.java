/*
 * Mutable holder of a team: leader details flattened into leader_ fields, counts as ints, and an
 * optional teammates list. Unlike the other list fields in the model, that list has no empty
 * default.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.List;

/**
 * A rider team with its leader and members. teammates is present only when the team was asked for
 * with show_teammate_info and may be null.
 */
public class Team {
    /**
     * A long, unlike the int ids in Token and User, so larger team ids fit.
     */
    private long id;
    private String name;
    private String leader_name;
    private String leader_tel;
    private Image leader_image;
    /**
     * Primitive ints, so absent counts read as 0. The month total is not checked to be at least
     * the day total.
     */
    private int leader_today_total_orders;
    private int leader_month_total_orders;
    /**
     * Not initialised, so getTeammates returns null until a list is set; check for null before
     * iterating.
     */
    private List<Teammate> teammates;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLeader_name() {
        return leader_name;
    }

    public void setLeader_name(String leader_name) {
        this.leader_name = leader_name;
    }

    public String getLeader_tel() {
        return leader_tel;
    }

    public void setLeader_tel(String leader_tel) {
        this.leader_tel = leader_tel;
    }

    public Image getLeader_image() {
        return leader_image;
    }

    public void setLeader_image(Image leader_image) {
        this.leader_image = leader_image;
    }

    public int getLeader_today_total_orders() {
        return leader_today_total_orders;
    }

    public void setLeader_today_total_orders(int leader_today_total_orders) {
        this.leader_today_total_orders = leader_today_total_orders;
    }

    public int getLeader_month_total_orders() {
        return leader_month_total_orders;
    }

    public void setLeader_month_total_orders(int leader_month_total_orders) {
        this.leader_month_total_orders = leader_month_total_orders;
    }

    public List<Teammate> getTeammates() {
        return teammates;
    }

    public void setTeammates(List<Teammate> teammates) {
        this.teammates = teammates;
    }
}
