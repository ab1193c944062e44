package com.callanor.Class;

/**
 * Postal address and mobile number; every field starts empty, never null. Field names are the
 * JSON keys when it is sent inside a request.
 */
public class Address {
    public int addressId = 0;
    /**
     * With empty defaults, Gson writes "" for untouched fields instead of omitting them as nulls.
     */
    public String addressLine1 = "";
    public String addressLine2 = "";
    public String city = "";
    public String state = "";
    public String country = "";
    public String zipCode = "";
    public String countryCode = "";
    public String mobile = "";
}
