/*
 * Vehicle request body; accountId is copied from User.accountId at construction, and vehicleId
 * defaults to 0 with empty strings elsewhere.
 */
package com.callanor.API;

import com.callanor.Class.User;

public class EVRequest {

    public int accountId = User.accountId;
    public int vehicleId = 0;
    public String year = "";
    public String make = "";
    public String model = "";
    public String connectorType = "";
    public String vehicleType = "";

}
