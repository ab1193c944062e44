/*
 * Orders a count of RFID cards and FOB cards for the current user, with a new Address object to
 * fill in.
 */
package com.callanor.API;

import com.callanor.Class.Address;
import com.callanor.Class.User;
import com.callanor.Utils.AppConfig;

public class RFIDRequest {
    public int userId = User.userId;
    public int noOfRFIDCards = 0, noOfFOBCards = 0;
    public int orgId = AppConfig.ORG_ID;
    public Address address = new Address();
}
