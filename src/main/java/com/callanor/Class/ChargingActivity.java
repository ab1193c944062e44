/*
 * Record of one charging activity with station and port details, energy used, start and end times,
 * duration, a cost breakdown into price, cost, transaction fee and total, currency fields and
 * feedback. Each field starts at an empty string or zero.
 */
package com.callanor.Class;

public class ChargingActivity {
    public String referNo = "";
    public String stationName = "";
    public String stationAddress = "";
    public String port = "";
    public String level = "";
    public String sessionId = "";
    public Double kWhUsed = 0.0;
    public String startTime = "";
    public String endTime = "";
    public Double duration = 0.0;
    public Double price = 0.0;
    public String pricePerUnit = "";
    public Double cost = 0.0;
    public Double transactionFee = 0.0;
    public Double total = 0.0;
    public Double currencyRate = 0.0;
    public String currencyCode = "";
    public String currencySymbol = "";
    public int feedbackId = 0;
    public int feedbackCount = 0;
    public String feedbackComment = "";
}
