/*
 * Record of one charging session with charge level, energy, duration, amount spent, miles, port
 * and station identity, and currency fields.
 */
package com.callanor.Class;

import com.callanor.Utils.AppConfig;

public class ChargingSession {
    public String sessionId = "";
    public Double SOC = 0.0;
    public String chargerType = "";
    public Double kWh = 0.0;
    public Double duration = 0.0;
    public Double spent = 0.0;
    public Double miles = 0.0;
    public int portId = 0;
    /**
     * A new session starts with the AppConfig.PLANNED status until it is assigned another one.
     */
    public String status = AppConfig.PLANNED;
    public int stationId = 0;
    public String referNo = "";
    public String stationName = "";
    public String address = "";
    public String stationType = "";
    public String currencyType = "";
    public String currencySymbol = "";
}
