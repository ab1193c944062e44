/*
 * Builds the body for reporting a charger problem, made of three parts the constructor creates
 * together: who reports, what the report concerns, and the device details from DeviceInfo.
 * UserInfo takes the signed-in User's data unless isGuest is set, in which case it swaps in Guest
 * contact data and userId 0. MoreInfo records the station, port, connector and request type,
 * stamps the device's time zone and current local time, and leaves the OCPP response fields empty.
 */
package com.callanor.API;

import android.content.Context;

import com.callanor.Class.DeviceInfo;
import com.callanor.Class.Guest;
import com.callanor.Class.Station;
import com.callanor.Class.StationShort;
import com.callanor.Class.User;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChargerIssueRequest {

    public UserInfo userInfo;
    public MoreInfo moreInfo;
    public DeviceInfo deviceInfo;

    public ChargerIssueRequest(Context context, int index, StationShort station, Station.Port port, String requestType, boolean isGuest) {
        this.userInfo = new UserInfo(isGuest);
        this.moreInfo = new MoreInfo(context, index, station, port, requestType);
        this.deviceInfo = new DeviceInfo(context);
    }

    /**
     * A non-static inner class, so it can only be created through a ChargerIssueRequest instance,
     * as the constructor does.
     */
    public class UserInfo {
        public int userId;
        public String name;
        public String email;
        public String countryCode;
        public String mobile;
        public String orgId;
        public String orgName;

        /**
         * User fields are read before isGuest is checked, so User.address must be non-null even
         * for a guest report. The guest branch then overwrites the identity and contact fields but
         * keeps the organization values.
         */
        public UserInfo(boolean isGuest) {
            this.userId = User.userId;
            this.name = User.fullName();
            this.email = User.email;
            this.countryCode = User.address.countryCode;
            this.mobile = User.address.mobile;
            this.orgId = String.valueOf(AppConfig.ORG_ID);
            this.orgName = AppConfig.ORG_NAME;

            if (isGuest){
                this.userId = 0;
                this.name = "Guest User";
                this.email = Guest.email;
                this.countryCode = Guest.countryCode;
                this.mobile = Guest.mobile;
            }
        }
    }

    public static class MoreInfo{
        public int stationId;
        public String refNo;
        public int portId;
        public String OCPPResponseStatus;
        public String OCPPResponse;
        public String responseTime;
        public String requestType;
        public String timeZone;
        public String dateTime;
        public String connectorName;
        public String connectorType;

        /**
         * station and port are dereferenced directly and must not be null. index goes to
         * Utils.connectorName, and port.connectorType goes to Utils.connectorType.
         */
        public MoreInfo(Context context, int index, StationShort station, Station.Port port, String requestType) {
            this.stationId = station.stationId;
            this.refNo = station.referNo;
            this.portId = port.id;
            this.connectorType = Utils.connectorType(context, port.connectorType);
            this.connectorName = Utils.connectorName(context, index);
            this.requestType = requestType;
            // Removes the ASCII lowercase letters and the spaces from the default zone's long
            // display name, so "Central European Standard Time" becomes "CEST".
            this.timeZone = TimeZone.getDefault().getDisplayName().replaceAll("([a-z])","").replace(" ", "");
            // Uses the device's default time zone and locale. format receives the millisecond
            // count as a Long, which DateFormat accepts as a Number.
            this.dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date().getTime());
            this.OCPPResponseStatus = "";
            this.OCPPResponse = "";
            this.responseTime = "";
        }
    }
}
