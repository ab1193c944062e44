/*
 * Three boolean settings for the current user, each defaulting to true, sent with the org id.
 */
package com.callanor.API;

import com.callanor.Class.User;
import com.callanor.Utils.AppConfig;

public class SettingsRequest {
    public int userId = User.userId;
    public boolean stationAvailability = true;
    public boolean sessionEnds = true;
    public boolean rfidStatus = true;
    public int orgId = AppConfig.ORG_ID;
}
