/*
 * Process-wide static details for a guest user. clear() returns every field, including the
 * charging flag, to its empty default.
 */
package com.callanor.Class;

public class Guest {
    public static String email = "";
    public static String mobile = "";
    public static String countryCode = "";
    public static String address = "";
    public static String zipCode = "";
    public static boolean charging;

    public static void clear() {
        email = "";
        mobile = "";
        countryCode = "";
        address = "";
        zipCode = "";
        charging = false;
    }
}
