package com.evvevex.bolobolo.model;

public class UserModel {

    private String firstName, status, emailAddress;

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
