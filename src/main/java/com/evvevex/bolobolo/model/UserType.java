/*
 * Fixed constant set used as a sender type: sending kinds, their RECEIVE_ counterparts, plus
 * Date_Seprator and BlockUser.
 */
package com.evvevex.bolobolo.model;

public enum  UserType {//********************senderType

        OTHER, SEND_IMAGE, CONTACT, LOCATION, DOCUMENT,REPLY,AUIDO,SELF,RECEIVE_IMAGES,RECEIVE_Contact,RECEIVE_location,RECEIVE_doc,RECEIVE_audio,Date_Seprator,BlockUser

}
