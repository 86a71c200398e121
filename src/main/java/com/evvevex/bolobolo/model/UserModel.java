/*
 * Holds a first name, status and email address; with only getters, all three stay null unless set
 * from outside.
 */
package com.evvevex.bolobolo.model;

public class UserModel {

    private String firstName;
    private String status;
    private String emailAddress;

    public String getFirstName() {
        return firstName;
    }

    public String getStatus() {
        return status;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
