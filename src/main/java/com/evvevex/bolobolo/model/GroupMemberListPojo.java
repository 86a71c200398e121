/*
 * Holds one group member's name, photo and status as strings, each with a plain getter and setter.
 */
package com.evvevex.bolobolo.model;

public class GroupMemberListPojo {
    /**
     * The fields start with capitals, so the lowercase setter parameters do not shadow them and
     * need no this prefix.
     */
    String GroupMemberName,GroupMemberPhoto,GroupMemberStatus;

    public String getGroupMemberName() {
        return GroupMemberName;
    }

    public void setGroupMemberName(String groupMemberName) {
        GroupMemberName = groupMemberName;
    }

    public String getGroupMemberPhoto() {
        return GroupMemberPhoto;
    }

    public void setGroupMemberPhoto(String groupMemberPhoto) {
        GroupMemberPhoto = groupMemberPhoto;
    }

    public String getGroupMemberStatus() {
        return GroupMemberStatus;
    }

    public void setGroupMemberStatus(String groupMemberStatus) {
        GroupMemberStatus = groupMemberStatus;
    }
}
