/*
 * Groups user info, address and device info for registration; device info needs a Context, so the
 * constructor builds it rather than a field initializer.
 */
package com.callanor.API;

import android.content.Context;

import com.callanor.Class.Address;
import com.callanor.Class.DeviceInfo;
import com.callanor.Class.UserInfo;

public class RegisterRequest {
    public UserInfo userInfo = new UserInfo();

    public Address address = new Address();
    public DeviceInfo deviceInfo;

    public RegisterRequest(Context context) {
        deviceInfo = new DeviceInfo(context);
    }
}
