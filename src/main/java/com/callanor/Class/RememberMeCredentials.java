/*
 * Email and password pair with the same shape as LoginCredentials.
 */
package com.callanor.Class;

public class RememberMeCredentials {
    public String email = "";
    public String password = "";
}
