/*
 * Describes a courier's team: its type, id, name and status, plus whether the courier may create a
 * team. All values are plain fields with no checks between them.
 */
package com.mellelia.android.mrwind.deliver.model;

public class TeamType {
    private String deliver_team_type;
    private String deliver_team_id;
    private String deliver_team_name;
    /**
     * A primitive boolean, so it reads false until it is set.
     */
    private boolean qualification_to_create;
    private String team_status;

    public String getDeliver_team_type() {
        return deliver_team_type;
    }

    public void setDeliver_team_type(String deliver_team_type) {
        this.deliver_team_type = deliver_team_type;
    }

    public String getDeliver_team_id() {
        return deliver_team_id;
    }

    /**
     * The name has a getter but no setter in this class, so an instance filled only through these
     * setters returns null here.
     */
    public String getDeliver_team_name() {
        return deliver_team_name;
    }

    public void setDeliver_team_id(String deliver_team_id) {
        this.deliver_team_id = deliver_team_id;
    }

    public boolean isQualification_to_create() {
        return qualification_to_create;
    }

    public void setQualification_to_create(boolean qualification_to_create) {
        this.qualification_to_create = qualification_to_create;
    }

    public String getTeam_status() {
        return team_status;
    }

    public void setTeam_status(String team_status) {
        this.team_status = team_status;
    }

}
