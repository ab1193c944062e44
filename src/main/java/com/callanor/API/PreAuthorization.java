/*
 * Holds the fields of a payment pre-authorization for a station port: contact and billing details,
 * amount and currency, card or token identifiers, and device details. Org id and device token are
 * copied from AppConfig each time an instance is created.
 */
package com.callanor.API;

import android.os.Build;

import com.callanor.Utils.AppConfig;

public class PreAuthorization {
    public int orgId = AppConfig.ORG_ID;
    public long stationId = 0;
    public long portId = 0;
    public String email = "";
    public String countryCode = "";
    public String phone = "";
    public String billingAddress = "";
    public String zipCode = "";
    public Double authorizeAmount = 0.0;
    public String currencyCode = "";
    public String cardId = "", cardType = "";
    public String tokenId = "", paymentId = "";
    public String cardName = "", cardNo = "", expiryMonth = "";
    public String expiryYear = "", CVV = "";
    public String deviceType = "Android";
    /**
     * Manufacturer and model joined by one space, read once per instance.
     */
    public String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
    public String deviceToken = AppConfig.DEVICE_TOKEN;
}
