package com.callanor.Class;

/**
 * Name, login and role of a user, sent when registering or editing the profile.
 */
public class UserInfo {
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String password = "";
    /**
     * Empty unless set. It is sent as a plain string, while UserResponse returns the role as an
     * object.
     */
    public String role = "";
}
