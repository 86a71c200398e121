/*
 * Data holder for one group, combining group details such as name, icon, start date, admin and
 * message time with one member's id, mobile number, server id and photo. Every field is a string
 * with a plain getter and setter, so nothing is parsed or checked and values keep the caller's
 * format. Its fields mirror ChannelPojo with group in place of channel, except that it has no
 * description or ownerid.
 */
package com.evvevex.bolobolo.model;

public class GroupPOJO {
    private String groupAdmin;
    private String groupIcon;
    private String groupStartDate;
    private String groupname;
    private String groupMemberMobile;
    private String _id;
    /**
     * isAdmin is text, so admin checks compare string values, and null means unset.
     */
    private String isAdmin;
    private String __v;
    private String userProfilePhoto;
    private String userServerId;
    /**
     * users is one string, and any member list inside it stays in the form the setter received.
     */
    private String users;

    private String userMobileNo;
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * groupMessageTime is a string, so any sorting by time depends on its text format.
     */
    private String groupMessageTime;

    public String getGroupMessageTime() {
        return groupMessageTime;
    }

    public void setGroupMessageTime(String groupMessageTime) {
        this.groupMessageTime = groupMessageTime;
    }

    public String getUserMobileNo() {
        return userMobileNo;
    }

    public void setUserMobileNo(String userMobileNo) {
        this.userMobileNo = userMobileNo;
    }

    public String getUserServerId() {
        return userServerId;
    }

    public void setUserServerId(String userServerId) {
        this.userServerId = userServerId;
    }

    public String getUserProfilePhoto() {
        return userProfilePhoto;
    }

    public void setUserProfilePhoto(String userProfilePhoto) {
        this.userProfilePhoto = userProfilePhoto;
    }


    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getGroupAdmin() {
        return groupAdmin;
    }

    public void setGroupAdmin(String groupAdmin) {
        this.groupAdmin = groupAdmin;
    }

    public String getGroupMemberMobile() {
        return groupMemberMobile;
    }

    public void setGroupMemberMobile(String groupMemberMobile) {
        this.groupMemberMobile = groupMemberMobile;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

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

    public String get__v() {
        return __v;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }


}
