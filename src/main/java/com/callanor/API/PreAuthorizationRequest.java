/*
 * Carries a pre-authorization with the raw card number, expiry and CVV instead of card or token
 * ids. Station and port ids are int here, unlike the long ids in PreAuthorization.
 */
package com.callanor.API;

import android.os.Build;

import com.callanor.Utils.AppConfig;

public class PreAuthorizationRequest {
    public int orgId = AppConfig.ORG_ID;
    public int stationId = 0;
    public int portId = 0;
    public String email = "";
    public String phone = "";
    public String countryCode = "";
    public String billingAddress = "";
    public String zipCode = "";
    public Double authorizeAmount = 0.0;
    public String cardNo = "";
    public String expiryMonth = "";
    public String expiryYear = "";
    public String CVV = "";
    public String deviceType = "Android";
    public String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
    public String deviceToken = AppConfig.DEVICE_TOKEN;
}
