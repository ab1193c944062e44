/*
 * Request body for a contact form. Text fields default to empty strings and sendCopyToUser to
 * false. Organisation values are copied from AppConfig when the object is constructed.
 */
package com.callanor.API;

import com.callanor.Utils.AppConfig;

public class ContactUsRequest {

    public String subject = "";
    public String vehicleMake = "";
    public String vehicleModel = "";
    public String message = "";
    public String email = "";
    public Boolean sendCopyToUser = false;
    public String orgId = String.valueOf(AppConfig.ORG_ID);
    public String orgName = AppConfig.ORG_NAME;


}
