/*
 * OTP check body; email, password and otp start empty, and organisation values are copied from
 * AppConfig at construction.
 */
package com.callanor.API;

import com.callanor.Utils.AppConfig;

public class OtpVerificationRequest {

    public String email = "";
    public String password = "";
    public String otp = "";
    public String orgId = String.valueOf(AppConfig.ORG_ID);
    public String orgName = AppConfig.ORG_NAME;

}
