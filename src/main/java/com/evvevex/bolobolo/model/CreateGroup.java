/*
 * Data holder for a created group's id, name, start date, icon and users string, with plain
 * getters and setters.
 */
package com.evvevex.bolobolo.model;

 public class CreateGroup {

     /**
      * These fields have no access modifier, so code in the same package can read and write them
      * directly and bypass the setters.
      */
     String _id,groupname,groupStartDate,groupIcon,users;


    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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
