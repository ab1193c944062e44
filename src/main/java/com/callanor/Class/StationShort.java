/*
 * Holds a reduced copy of a Station's pricing, reservation, access and currency fields. It is
 * built field by field from a Station, or left at its defaults by the empty constructor. Values
 * are copied once, so later reassignments of the Station's fields are not reflected here.
 */
package com.callanor.Class;

public class StationShort {
    public int stationId = 0;
    public String referNo = "";

    public String stationType = "";

    public String stationMode = "";
    public String stationStatus = "";
    public String capacity = "";
    public String chagerType = "";
    public Double transactionFee = 0.0;
    public Boolean reservation = false;

    public Double reservationFee = 0.0;
    public Boolean notify = false;

    public String currencySymbol = "";
    public String currencyCode = "";


    public String level = "";

    public Double payAsYouGoProcessingFee = 0.0;
    public Double payAsYouGoPreAuthorizationAmount = 0.0;

    public Boolean fleetAccess = false;
    public Boolean publicAccess = false;
    public Boolean privateAccess = false;
    public Boolean isInDriverGroup = false;

    public StationShort() {

    }

    /**
     * Expects a non-null station. Only stationType and chagerType get null fallbacks ("json" and
     * an empty string, as in Station's mapping constructor); any other null field is copied
     * through unchanged.
     */
    public StationShort(Station station) {
        this.stationId = station.stationId;
        this.referNo = station.referNo;
        this.stationType = (station.stationType == null ? "json" : station.stationType);
        this.stationMode = station.stationMode;
        this.stationStatus = station.stationStatus;
        this.capacity = station.capacity;
        this.chagerType = (station.chagerType == null ? "" : station.chagerType);
        this.transactionFee = station.transactionFee;
        this.reservation = station.reservation;
        this.reservationFee = station.reservationFee;
        this.notify = station.notify;
        this.currencySymbol = station.currencySymbol;
        this.currencyCode = station.currencyCode;
        this.level = station.level;
        this.payAsYouGoProcessingFee = station.payAsYouGoProcessingFee;
        this.payAsYouGoPreAuthorizationAmount = station.payAsYouGoPreAuthorizationAmount;
        this.fleetAccess = station.fleetAccess;
        this.publicAccess = station.publicAccess;
        this.privateAccess = station.privateAccess;
        // This is copied as it stands, so a Station built from a response passes on false.
        this.isInDriverGroup = station.isInDriverGroup;
    }
}
