/*
 * Gson fills this from a station-details reply. Under "data" it carries the station's identity,
 * location, site pricing, access flags, fees, ports and reviews. Data nests Coordinates, Site and
 * Notes, and reuses Station.Port and RatingsAndReview for its two lists. Getters for rating,
 * transaction fee, reservation, reservation fee, favourite, notify, waitList and parking price
 * turn null into 0.0 or false. Every other getter returns the raw field, so a missing object, list
 * or boxed value comes back null.
 */
package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Station details for the driver and guest screens; Class.Station is built from its data.
 */
public class StationDetailsResponse {

    /**
     * An int, so a reply without "status" reads as 0.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the reply has no "data", so check getData() before calling any getter on it.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Non-static inner class filled by Gson. The Boolean and Double values that Class.Station
     * copies unchecked read as false or 0.0 when absent.
     */
    public class Data {
        /**
         * stationId, siteId and portQuantity are primitive ints, so a missing key reads as 0
         * rather than null.
         */
        @SerializedName("stationId")
        @Expose
        private int stationId;
        @SerializedName("siteId")
        @Expose
        private int siteId;
        @SerializedName("referNo")
        @Expose
        private String referNo;
        @SerializedName("stationName")
        @Expose
        private String stationName;
        @SerializedName("address")
        @Expose
        private String address;
        /**
         * Null when the reply has no "coordinates". Latitude and longitude inside it are strings
         * that callers must parse themselves.
         */
        @SerializedName("coordinates")
        @Expose
        private Coordinates coordinates;
        @SerializedName("site")
        @Expose
        private Site site;
        @SerializedName("level")
        @Expose
        private String level;
        /**
         * A separate count from the ports list; nothing here checks that it equals
         * getPorts().size().
         */
        @SerializedName("portQuantity")
        @Expose
        private int portQuantity;
        @SerializedName("operatedBy")
        @Expose
        private String operatedBy;
        @SerializedName("ownedBy")
        @Expose
        private String ownedBy;
        @SerializedName("rating")
        @Expose
        private Double rating;
        @SerializedName("stationType")
        @Expose
        private String stationType;
        @SerializedName("stationMode")
        @Expose
        private String stationMode;
        @SerializedName("stationStatus")
        @Expose
        private String stationStatus;
        /**
         * A string, unlike the Double capacity on each Station.Port, so the two cannot be compared
         * without parsing.
         */
        @SerializedName("capacity")
        @Expose
        private String capacity;
        @SerializedName("chagerType")
        @Expose
        private String chagerType;
        @SerializedName("ada")
        @Expose
        private String ada;
        @SerializedName("transactionFee")
        @Expose
        private Double transactionFee;
        @SerializedName("reservation")
        @Expose
        private Boolean reservation;
        @SerializedName("reservationFee")
        @Expose
        private Double reservationFee;
        @SerializedName("favourite")
        @Expose
        private Boolean favourite;
        @SerializedName("notify")
        @Expose
        private Boolean notify;
        @SerializedName("waitList")
        @Expose
        private Boolean waitList;
        @SerializedName("notes")
        @Expose
        private Notes notes;
        @SerializedName("payAsYouGoProcessingFee")
        @Expose
        private Double payAsYouGoProcessingFee;
        @SerializedName("payAsYouGoPreAuthorizationAmount")
        @Expose
        private Double payAsYouGoPreAuthorizationAmount;
        @SerializedName("fleetAccess")
        @Expose
        private Boolean fleetAccess;
        @SerializedName("publicAccess")
        @Expose
        private Boolean publicAccess;
        @SerializedName("privateAccess")
        @Expose
        private Boolean privateAccess;
        /**
         * Null, not empty, when the reply has no "ports"; the same holds for ratingsAndReview.
         */
        @SerializedName("ports")
        @Expose
        private ArrayList<Station.Port> ports;
        @SerializedName("ratingsAndReview")
        @Expose
        private ArrayList<RatingsAndReview> ratingsAndReview;

        public int getStationId() {
            return stationId;
        }

        public int getSiteId() {
            return siteId;
        }

        public String getReferNo() {
            return referNo;
        }

        public String getStationName() {
            return stationName;
        }

        public String getAddress() {
            return address;
        }

        public Coordinates getCoordinates() {
            return coordinates;
        }

        public Site getSite() {
            return site;
        }

        public String getLevel() {
            return level;
        }

        public int getPortQuantity() {
            return portQuantity;
        }

        public String getOperatedBy() {
            return operatedBy;
        }

        public String getOwnedBy() {
            return ownedBy;
        }

        /**
         * A missing rating reads as 0.0, so an unrated station and a station rated 0.0 look the
         * same to callers.
         */
        public Double getRating() {
            return rating == null ? 0.0 : rating;
        }

        public String getStationType() {
            return stationType;
        }

        public String getStationMode() {
            return stationMode;
        }

        public String getStationStatus() {
            return stationStatus;
        }

        public String getCapacity() {
            return capacity;
        }

        public String getChagerType() {
            return chagerType;
        }

        public String getAda() {
            return ada;
        }

        public Double getTransactionFee() {
            return transactionFee == null ? 0.0 : transactionFee;
        }

        /**
         * The Boolean getters with a fallback return false for a missing key, so false here can
         * mean the flag was false or the key was absent.
         */
        public Boolean getReservation() {
            return reservation == null ? false : reservation;
        }

        public Double getReservationFee() {
            return reservationFee == null ? 0.0 : reservationFee;
        }

        public Boolean getFavourite() {
            return favourite == null ? false : favourite;
        }

        public Boolean getNotify() {
            return notify == null ? false : notify;
        }

        public Boolean getWaitList() {
            return waitList == null ? false : waitList;
        }

        public Notes getNotes() {
            return notes;
        }

        /**
         * The pay-as-you-go amounts and the fleet, public and private access flags have no
         * fallback. They return null when absent, so unboxing them into double or boolean throws
         * NullPointerException.
         */
        public Double getPayAsYouGoProcessingFee() {
            return payAsYouGoProcessingFee;
        }

        public Double getPayAsYouGoPreAuthorizationAmount() {
            return payAsYouGoPreAuthorizationAmount;
        }

        public Boolean getFleetAccess() {
            return fleetAccess;
        }

        public Boolean getPublicAccess() {
            return publicAccess;
        }

        public Boolean getPrivateAccess() {
            return privateAccess;
        }

        public ArrayList<Station.Port> getPorts() {
            return ports;
        }

        public ArrayList<RatingsAndReview> getRatingsAndReview() {
            return ratingsAndReview;
        }

        /**
         * Both values stay strings, and either one is null when its key is missing from
         * "coordinates".
         */
        public class Coordinates {
            @SerializedName("latitude")
            @Expose
            private String latitude;
            @SerializedName("longitude")
            @Expose
            private String longitude;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }

        /**
         * Currency and parking details of the station's site. getParkingPrice is the only getter
         * in Site that falls back, to 0.0. The currency symbol and code return null when absent.
         */
        public class Site {
            @SerializedName("currencySymbol")
            @Expose
            private String currencySymbol;
            @SerializedName("currencyCode")
            @Expose
            private String currencyCode;
            @SerializedName("parkingType")
            @Expose
            private String parkingType;
            @SerializedName("parkingPrice")
            @Expose
            private Double parkingPrice;
            @SerializedName("parkingPriceNotes")
            @Expose
            private String parkingPriceNotes;

            public String getCurrencySymbol() {
                return currencySymbol;
            }

            public String getCurrencyCode() {
                return currencyCode;
            }

            public String getParkingType() {
                return parkingType;
            }

            public Double getParkingPrice() {
                return parkingPrice == null ? 0.0 : parkingPrice;
            }

            public String getParkingPriceNotes() {
                return parkingPriceNotes;
            }
        }

        /**
         * Wraps the station's note text. getNotes() is null when the reply has no "notes", so
         * getNotes().getText() needs a check first.
         */
        public class Notes {
            @SerializedName("text")
            @Expose
            private String text;

            public String getText() {
                return text;
            }
        }
    }
}
