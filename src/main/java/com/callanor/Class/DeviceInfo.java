package com.callanor.Class;

import android.content.Context;
import android.os.Build;

import com.callanor.Utils.AppConfig;

/**
 * The phone a request comes from; the token is AppConfig.DEVICE_TOKEN at construction time.
 */
public class DeviceInfo {
    public String deviceType = "Android";
    public String deviceName = "";
    public String deviceToken = "";

    public DeviceInfo(Context context) {
        // The context is not used. The name is manufacturer and model joined by one space.
        this.deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        this.deviceToken = AppConfig.DEVICE_TOKEN;
    }
}
