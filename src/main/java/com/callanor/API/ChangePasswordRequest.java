/*
 * Holds a password change body. userId starts empty for the caller to fill, and the organization
 * id and name are read from AppConfig at construction, with the id turned into text.
 */
package com.callanor.API;

import com.callanor.Utils.AppConfig;

public class ChangePasswordRequest {

    public String userId;
    public String oldPassword;
    public String newPassword;
    public String confirmPassword;
    public String orgId;
    public String orgName;

    public ChangePasswordRequest() {
        this.userId = "";
        this.oldPassword = "";
        this.newPassword = "";
        this.confirmPassword = "";
        this.orgId = String.valueOf(AppConfig.ORG_ID);
        this.orgName = AppConfig.ORG_NAME;
    }

}
