/*
 * Mutable model of one charging station, with nested records for reviews, images and ports. It is
 * filled either by hand after the empty constructor or in one pass from a
 * StationDetailsResponse.Data. The mapping constructor copies top-level values, takes currency and
 * parking details from the nested site, puts defaults in place of several missing values, and
 * rebuilds the port and review lists in response order. StationShort later copies a subset of
 * these fields.
 */
package com.callanor.Class;

import com.callanor.API.RatingsAndReview;
import com.callanor.API.StationDetailsResponse;

import java.util.ArrayList;

public class Station {
    /**
     * One user review with its author id and name, date text, star rating and comment.
     */
    public static class RatingAndReviews {
        public int id = 0;
        public int userId = 0;
        public String userName = "";
        public String addedDate = "";
        public int rating = 0;
        public String comment = "";
    }

    public static class Image {
        public String url = "";
    }

    /**
     * One connector port with up to three price and unit pairs, its status, transaction and
     * reservation markers, and capacity.
     */
    public static class Port {
        public int id = 0;

        public String connectorType = "";

        public String connectorName = "";
        public Double portPrice = 0.0;
        public String portPriceUnit="";

        public Double portPrice1 = 0.0;
        public String portPriceUnit1="";

        public Double portPrice2 = 0.0;
        public String portPriceUnit2="";
        public String status = "";

        /**
         * The mapping constructor does not set these three fields, so they keep these defaults
         * unless they are assigned elsewhere.
         */
        public String activeTransactionStatus = "";
        public Boolean activeTransactionFlag = false;
        public String reservationId = "";
        public Double capacity = 0.0;

    }

    public int stationId = 0;
    public int siteId = 0;
    public String referNo = "";
    public String stationName = "";
    public String stationAddress = "";
    /**
     * The mapping constructor also leaves stationImage, distance, and the reservation and
     * reserved-port fields below at their defaults.
     */
    public String stationImage ="";
    public String latitude = "";
    public String longitude = "";
    public String distance = "";
    public String operatedBy = "";

    public String ownedBy = "";

    public Double rating = 0.0;
    public String stationType = "";

    public String stationMode = "";
    public String stationStatus = "";
    public String capacity = "";
    public String chagerType = "";
    public String ada = "";
    public Double transactionFee = 0.0;
    public Boolean reservation = false;

    public Double reservationFee = 0.0;
    public Boolean favourite = false;
    public Boolean notify = false;
    public Boolean waitList = false;

    public String reservationId = "";
    public String reservationIdTag = "";
    public String reservationEndTime = "";
    public int reservedPortId = 0;
    public String reservedPortName = "";

    public String currencySymbol = "";
    public String currencyCode = "";


    public String level = "";

    public Boolean fleetAccess = false;
    public Boolean publicAccess = false;
    public Boolean privateAccess = false;
    public Boolean isInDriverGroup = false;

    public String parkingType = "";
    public Double parkingPrice= 0.0;
    public String parkingPriceNotes = "";
    public String note = "";

    public Double payAsYouGoProcessingFee = 0.0;
    public Double payAsYouGoPreAuthorizationAmount = 0.0;
    public int portQuantity = 0;

    /**
     * All three lists start empty rather than null, and the mapping constructor replaces them with
     * new lists. A freshly built Station can therefore be iterated without a null check.
     */
    public ArrayList<Image> images = new ArrayList<>();
    public ArrayList<Port> ports = new ArrayList<>();
    public ArrayList<RatingAndReviews> ratingAndReviews = new ArrayList<>();

    public Station() {

    }

    /**
     * Expects data to be non-null, along with its coordinates, site, notes, port list and review
     * list, and each port's connector and status. Each of these is dereferenced without a check.
     */
    public Station(StationDetailsResponse.Data data) {
        this.stationId = data.getStationId();
        this.siteId = data.getSiteId();
        this.referNo = data.getReferNo();
        this.stationName = data.getStationName();
        this.stationAddress = data.getAddress();
        // A missing latitude or longitude becomes the string "0.0", so the coordinate strings
        // still parse as numbers.
        this.latitude = (data.getCoordinates().getLatitude() ==null ? "0.0" : data.getCoordinates().getLatitude());
        this.longitude = (data.getCoordinates().getLongitude() ==null ? "0.0" : data.getCoordinates().getLongitude());
        this.currencySymbol = data.getSite().getCurrencySymbol();
        this.currencyCode = data.getSite().getCurrencyCode();
        this.level = data.getLevel();
        this.portQuantity = data.getPortQuantity();
        this.operatedBy = data.getOperatedBy();
        this.ownedBy = data.getOwnedBy();
        this.rating = data.getRating();
        // A missing station type falls back to "json", while a missing mode or charger type falls
        // back to an empty string.
        this.stationType = (data.getStationType() ==null ? "json" : data.getStationType());
        this.stationMode = (data.getStationMode() ==null ? "" : data.getStationMode());
        this.stationStatus = data.getStationStatus();
        this.capacity = data.getCapacity();
        this.chagerType = (data.getChagerType() ==null ? "" : data.getChagerType());
        this.ada = data.getAda();
        this.transactionFee = data.getTransactionFee();
        this.reservation = data.getReservation();
        this.reservationFee = data.getReservationFee();
        this.favourite = data.getFavourite();
        this.notify = data.getNotify();
        this.waitList = data.getWaitList();
        this.parkingType = data.getSite().getParkingType();
        this.parkingPrice = data.getSite().getParkingPrice();
        this.parkingPriceNotes = data.getSite().getParkingPriceNotes();
        this.ada = data.getAda();
        // Only the notes text may be missing, which gives an empty note; the notes object itself
        // must exist.
        this.note = data.getNotes().getText() == null ? "" : data.getNotes().getText();
        // Missing fees become 0 and missing access flags below become false, so these five fields
        // are never null after this constructor runs.
        this.payAsYouGoProcessingFee = data.getPayAsYouGoProcessingFee()== null ? 0 : data.getPayAsYouGoProcessingFee();
        this.payAsYouGoPreAuthorizationAmount = data.getPayAsYouGoPreAuthorizationAmount()== null ? 0 : data.getPayAsYouGoPreAuthorizationAmount();
        this.fleetAccess = data.getFleetAccess()== null ? false : data.getFleetAccess();
        this.publicAccess = data.getPublicAccess()== null ? false : data.getPublicAccess();
        this.privateAccess = data.getPrivateAccess()== null ? false : data.getPrivateAccess();
        // This is set to false regardless of the response, which is not read for this value.
        this.isInDriverGroup = false;

        this.ports = new ArrayList<>();
        // Each response port becomes a new Port appended in order, so index i of ports matches the
        // response's port i.
        for(int i=0;i<data.getPorts().size();i++){
            Port portObj = new Port();
            portObj.id = data.getPorts().get(i).getId();
            portObj.connectorType = data.getPorts().get(i).getConnector().getName();
            // connectorType always takes the connector's name, while a connector with no display
            // name is labelled "J1772".
            portObj.connectorName = (data.getPorts().get(i).getConnector().getDisplayName()== null ? "J1772" : data.getPorts().get(i).getConnector().getDisplayName());
            portObj.portPrice = data.getPorts().get(i).getPortPrice();
            portObj.portPriceUnit = data.getPorts().get(i).getPortPriceUnit();
            portObj.portPrice1 = data.getPorts().get(i).getPortPrice1();
            portObj.portPriceUnit1 = data.getPorts().get(i).getPortPriceUnit1();
            portObj.portPrice2 = data.getPorts().get(i).getPortPrice2();
            portObj.portPriceUnit2 = data.getPorts().get(i).getPortPriceUnit2();
            portObj.status = data.getPorts().get(i).getStatus().getStatus();
            // A missing capacity becomes 0, which widens to 0.0 for the Double field.
            portObj.capacity = (data.getPorts().get(i).getCapacity() == null ? 0 : data.getPorts().get(i).getCapacity());
            this.ports.add(portObj);
        }
        this.ratingAndReviews = new ArrayList<>();
        // Reviews are copied in response order, with the full name mapped to userName, the date to
        // addedDate and the review text to comment.
        for(int i=0;i<data.getRatingsAndReview().size();i++){
            RatingAndReviews ratingObj = new RatingAndReviews();
            ratingObj.id = data.getRatingsAndReview().get(i).getId();
            ratingObj.userId = data.getRatingsAndReview().get(i).getUserId();
            ratingObj.userName = data.getRatingsAndReview().get(i).getFullName();
            ratingObj.addedDate = data.getRatingsAndReview().get(i).getDate();
            ratingObj.rating = data.getRatingsAndReview().get(i).getRating();
            ratingObj.comment = data.getRatingsAndReview().get(i).getReview();

            this.ratingAndReviews.add(ratingObj);
        }
        // Images are reset to an empty list; the response is not read for them.
        this.images = new ArrayList<>();
    }
}
