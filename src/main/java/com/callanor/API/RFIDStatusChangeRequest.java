/*
 * Names one card by cardId for a status change, tagged with the current user and organisation.
 */
package com.callanor.API;

import com.callanor.Class.User;
import com.callanor.Utils.AppConfig;

public class RFIDStatusChangeRequest {
    public int userId = User.userId;
    public String cardId = "";
    public int orgId = AppConfig.ORG_ID;
    public String orgName = AppConfig.ORG_NAME;
}
