/*
 * Email and password pair, both starting as empty strings.
 */
package com.callanor.Class;

public class LoginCredentials {
    public String email = "";
    public String password = "";
}
