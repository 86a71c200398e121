/*
 * Carries a user's profile as plain strings for a request body, with no logic beyond getters and
 * setters. mobile, profilePic, status, state and profession have setters but no getters, so they
 * cannot be read back through this class. Every field is null until set.
 */
package com.evvevex.bolobolo.model;

/**
 * Request body of the user calls: Gson sends each field under its own name and leaves out null ones.
 */
public class RegistrationModel {

    /**
     * No getter exists, so the value leaves this object only when the body is written.
     */
    private String mobile;
    private String fullname;
    private String profilePic;
    private String status;
    private String email;
    private String city;
    private String dist;
    private String state;
    private String gp;
    /**
     * Stored as given; nothing here checks its format.
     */
    private String dob;
    private String married;
    /**
     * Counts such as children and peopleinfamily are strings too, so a value like "2" goes out as
     * text, not as a number.
     */
    private String children;
    private String peopleinfamily;
    private String profession;
    /**
     * Same as the counts: income is a string, and nothing here checks it.
     */
    private String income;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGp() {
        return gp;
    }

    public void setGp(String gp) {
        this.gp = gp;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getMarried() {
        return married;
    }

    public void setMarried(String married) {
        this.married = married;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getPeopleinfamily() {
        return peopleinfamily;
    }

    public void setPeopleinfamily(String peopleinfamily) {
        this.peopleinfamily = peopleinfamily;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }
}
