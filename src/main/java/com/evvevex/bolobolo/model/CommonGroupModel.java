/*
 * Simple data holder for a group's id, name, start date, icon, users string and a numeric v field.
 * Each field has a plain getter and setter, with no validation.
 */
package com.evvevex.bolobolo.model;

public class CommonGroupModel {

    private String id;

    private String groupStartDate;

    private String groupname;

    /**
     * v is a boxed Integer, so it is null until set, unlike a primitive int that would read as 0.
     */
    private Integer v;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupStartDate() {
        return groupStartDate;
    }

    public void setGroupStartDate(String groupStartDate) {
        this.groupStartDate = groupStartDate;
    }

    public Integer getV() {
        return v;
    }

    public void setV(Integer v) {
        this.v = v;
    }

    /**
     * users is stored as one string, and any member list inside it keeps the caller's format.
     */
    private String users;

    private String groupIcon;

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }
}
