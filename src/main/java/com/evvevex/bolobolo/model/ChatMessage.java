/*
 * Mutable data holder for one chat message, used for one-to-one, group and channel messages alike.
 * Besides text and sender and receiver ids and names, it carries a delivery Status, a UserType, a
 * long messageTime, an int auto-increment id, and string fields for images, reply references, tick
 * and read state, and flags such as isGroup and isChannel. Fields are filled one by one through
 * setters with no validation. toString prints only the sender name, sender id, receiver id and
 * messageText.
 */
package com.evvevex.bolobolo.model;

import android.util.Log;

public class ChatMessage {

    /**
     * Holds one of OFFLINE, SENT, DELIVERED or READ, and stays null until setMessageStatus is
     * called.
     */
    private Status messageStatus;
    private UserType userType;
    private String messageText;
    /**
     * The only numeric time field. CurrentTime and messageReceiveDate are separate strings and are
     * not derived from it, and an unset value reads as 0.
     */
    private long messageTime;
    private String fromUserName;
    private String fromUserId;
    private String toUserId;
    /**
     * message is a separate field from messageText, and serverid is separate from server_id.
     * Writing one of a pair leaves the other untouched.
     */
    private String message;
    private String contactFrom;
    private String gallaryImage;
    private String camputeImage;
    private String toUserName;
    private String toUserProfile;
    private String sockettype;
    private String serverid;
    private String msg_tick_status;
    private String CurrentTime;
    private String messagemode;
    private String referencemessageid;


    /**
     * isGroup, isChannel and isReadMsg are strings, not booleans, so checks must compare their
     * text, and null means the value was never set.
     */
    private String isGroup;
    private String isChannel;
    private String isReadMsg;
    private String userInContacts;
    /**
     * referencemessage, referencemessageid and referencesockettype are set independently. Nothing
     * ties them to each other or to this message's own fields.
     */
    private String referencemessage;

    private String referencesockettype;
    private String base64_image;

    public String getMessageReceiveDate() {
        return messageReceiveDate;
    }

    public void setMessageReceiveDate(String messageReceiveDate) {
        this.messageReceiveDate = messageReceiveDate;
    }

    private String messageReceiveDate;

    public int getAuto_increment_chat_id() {
        return auto_increment_chat_id;
    }

    public void setAuto_increment_chat_id(int auto_increment_chat_id) {
        this.auto_increment_chat_id = auto_increment_chat_id;
    }

    /**
     * An int defaults to 0, so an unset auto_increment_chat_id reads as 0 rather than null.
     */
    private int auto_increment_chat_id;

    public String getActual_physical_path() {
        return actual_physical_path;
    }

    public void setActual_physical_path(String actual_physical_path) {
        this.actual_physical_path = actual_physical_path;
    }

    private String actual_physical_path;
    private String server_id;

    public String getToUserServerId() {
        return toUserServerId;
    }

    public void setToUserServerId(String toUserServerId) {
        this.toUserServerId = toUserServerId;
    }

    private String toUserServerId;


    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }


    public String getBase64_image() {
        return base64_image;
    }

    public void setBase64_image(String base64_image) {
        this.base64_image = base64_image;
    }

    public String getUserInContacts() {
        return userInContacts;
    }

    public void setUserInContacts(String userInContacts) {
        this.userInContacts = userInContacts;
    }

    public String getMsg_tick_status() {
        return msg_tick_status;
    }

    public void setMsg_tick_status(String msg_tick_status) {
        this.msg_tick_status = msg_tick_status;
    }

    public String getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(String isGroup) {
        // Logs each value at error level under the isgroupset tag before storing it.
        Log.e("isgroupset", "--" + isGroup);
        this.isGroup = isGroup;
    }

    public String getIsChannel() {
        return isChannel;
    }

    public void setIsChannel(String isChannel) {
        // Logs each value at error level under the isChannel tag before storing it.
        Log.e("isChannel", "--" + isChannel);
        this.isChannel = isChannel;
    }

    public String getIsReadMsg() {
        return isReadMsg;
    }

    public void setIsReadMsg(String isReadMsg) {
        this.isReadMsg = isReadMsg;
    }

    public String getCurrentTime() {
        return CurrentTime;
    }

    public void setCurrentTime(String currentTime) {
        // The field name is capitalised, so the lowercase parameter does not shadow it and no this
        // prefix is needed.
        CurrentTime = currentTime;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserProfile() {
        return toUserProfile;
    }

    public void setToUserProfile(String toUserProfile) {
        this.toUserProfile = toUserProfile;
    }

    public String getSockettype() {
        return sockettype;
    }

    public void setSockettype(String sockettype) {
        this.sockettype = sockettype;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContactFrom() {
        return contactFrom;
    }

    public void setContactFrom(String contactFrom) {
        this.contactFrom = contactFrom;
    }

    public String getGallaryImage() {
        return gallaryImage;
    }

    public void setGallaryImage(String gallaryImage) {
        this.gallaryImage = gallaryImage;
    }

    public String getCamputeImage() {
        return camputeImage;
    }

    public void setCamputeImage(String camputeImage) {
        this.camputeImage = camputeImage;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public void setMessageStatus(Status messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getMessageText() {
        return messageText;
    }

    public UserType getUserType() {
        return userType;
    }

    public Status getMessageStatus() {
        return messageStatus;
    }

    public String getMessagemode() {
        return messagemode;
    }

    public void setMessagemode(String messagemode) {
        this.messagemode = messagemode;
    }

    public String getReferencemessage() {
        return referencemessage;
    }

    public void setReferencemessage(String referencemessage) {
        this.referencemessage = referencemessage;
    }

    public String getReferencemessageid() {
        return referencemessageid;
    }

    public void setReferencemessageid(String referencemessageid) {
        this.referencemessageid = referencemessageid;
    }

    public String getReferencesockettype() {
        return referencesockettype;
    }

    public void setReferencesockettype(String referencesockettype) {
        this.referencesockettype = referencesockettype;
    }

    @Override
    public String toString() {
        // The parts are joined with no separator between fields, and nulls print as null. For
        // example, fromUserName a, fromUserId 1, toUserId 2 and messageText hi give fromUserName
        // :afromUserId :1toUserId :2messageText :hi.
        return "fromUserName :" + fromUserName + "" +
                "fromUserId :" + fromUserId + "" +
                "toUserId :" + toUserId + "" +
                "messageText :" + messageText;
    }
}
