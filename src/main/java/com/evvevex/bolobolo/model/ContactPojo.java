/*
 * A plain holder for one contact or conversation row, with nothing beyond storing values and
 * handing them back. v and type have setters only, and selected is written by setSelected, so none
 * of these three can be read back through this class. Every String field is null and every number
 * is 0 until set.
 */
package com.evvevex.bolobolo.model;

/**
 * A contact or conversation row. id is the server _id (some writers put the mobile there),
 * name the server fullname, contactListName the phone-book name and photo a drawable id.
 */
public class ContactPojo {

    /**
     * The other user's server id, kept apart from id; the chat screen also receives it as the
     * toUserServerId extra.
     */
    private String toUserServerId;
    private String email_id;
    private String name;
    private String id;
    private String mobileNo;
    private String profile_image;
    private String v;
    private String type;
    private String status;
    private String contactListName;
    /**
     * Held as a String, not a boolean, so callers compare text.
     */
    private String userBlocked;
    private String messageDate;
    private int photo;
    private int auto_increment_id;
    /**
     * Written by setSelected; nothing in this class reads it.
     */
    private boolean selected;

    public String getToUserServerId() {
        return toUserServerId;
    }

    public void setToUserServerId(String toUserServerId) {
        this.toUserServerId = toUserServerId;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public void setv(String v) {
        this.v = v;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContactListName() {
        return contactListName;
    }

    public void setContactListName(String contactListName) {
        this.contactListName = contactListName;
    }

    public String getUserBlocked() {
        return userBlocked;
    }

    public void setUserBlocked(String userBlocked) {
        this.userBlocked = userBlocked;
    }

    public int getAuto_increment_id() {
        return auto_increment_id;
    }

    public void setAuto_increment_id(int auto_increment_id) {
        this.auto_increment_id = auto_increment_id;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }
}
