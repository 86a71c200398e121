/*
 * Plain data holder for one channel. It carries channel details such as name, icon, start date,
 * admin, description and message time, plus fields for one member user. Every field is a string
 * with its own getter and setter, and nothing is validated or converted, so values keep whatever
 * format the caller supplied. setOwnerid also writes each value to the error-level log.
 */
package com.evvevex.bolobolo.model;

import android.util.Log;

public class ChannelPojo {
    private String channelAdmin;
    private String channelIcon;
    private String channelStartDate;
    private String channelname;
    private String channelMemberMobile;
    private String _id;
    /**
     * isAdmin is text rather than a boolean, so admin checks compare string values, and null means
     * unset.
     */
    private String isAdmin;
    private String __v;
    private String userProfilePhoto;
    private String userServerId;
    /**
     * users is a single string, not a list. Any member list it carries stays in the form the
     * setter received.
     */
    private String users;

    private String userMobileNo;
    private String user_id;

    /**
     * Stored as a string, so any ordering by time depends on how the caller formats it.
     */
    private String channelMessageTime;
    private String description;
    private String ownerid;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        // Logs every owner id at error level under the ChannelAdminSet tag before storing it, null
        // included.
        Log.e("ChannelAdminSet", "---" + ownerid);
        this.ownerid = ownerid;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getChannelname() {
        return channelname;
    }

    /**
     * This setter and several below take parameters named after groups, but they still write the
     * channel fields.
     */
    public void setChannelname(String groupname) {
        this.channelname = groupname;
    }

    public String getChannelStartDate() {
        return channelStartDate;
    }

    public void setChannelStartDate(String groupStartDate) {
        this.channelStartDate = groupStartDate;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String groupIcon) {
        this.channelIcon = groupIcon;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getChannelAdmin() {
        return channelAdmin;
    }

    public void setChannelAdmin(String groupAdmin) {
        this.channelAdmin = groupAdmin;
    }

    public String getChannelMemberMobile() {
        return channelMemberMobile;
    }

    public void setChannelMemberMobile(String groupMemberMobile) {
        this.channelMemberMobile = groupMemberMobile;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String get__v() {
        return __v;
    }

    public void set__v(String __v) {
        this.__v = __v;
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

    public String getChannelMessageTime() {
        return channelMessageTime;
    }

    public void setChannelMessageTime(String channelMessageTime) {
        this.channelMessageTime = channelMessageTime;
    }


}
