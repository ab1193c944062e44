/*
 * Login body that needs an Android Context to build DeviceInfo. email and password start empty,
 * and organisation values come from AppConfig.
 */
package com.callanor.API;

import android.content.Context;

import com.callanor.Class.DeviceInfo;
import com.callanor.Utils.AppConfig;

public class LoginRequest {

    public String email = "";
    public String password = "";
    public String orgId = String.valueOf(AppConfig.ORG_ID);
    public String orgName = AppConfig.ORG_NAME;
    public DeviceInfo deviceInfo;

    public LoginRequest(Context context) {
        deviceInfo = new DeviceInfo(context);
    }

}
