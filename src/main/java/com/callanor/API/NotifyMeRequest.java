/*
 * Notify-me body for a station. userId, deviceToken and the organisation values are snapshots of
 * User and AppConfig taken at construction.
 */
package com.callanor.API;

import com.callanor.Class.User;
import com.callanor.Utils.AppConfig;

public class NotifyMeRequest {

    public int userId = User.userId;
    public int stationId = 0;
    public String deviceType = "Android";
    public String deviceToken = AppConfig.DEVICE_TOKEN;
    public int orgId = AppConfig.ORG_ID;
    public String orgName = AppConfig.ORG_NAME;



}
