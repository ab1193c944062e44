/*
 * Holds nested types that Gson fills from station JSON. Port carries three price tiers plus the
 * port's connector standard, latest status and capacity. Each tier is a pair of unit and price per
 * unit, read from "vendingPriceUnit"/"vendingPricePerUnit" and the same keys with suffix 1 or 2.
 * Only the suffixed tiers fall back to 0.0 and "" when missing; the first tier, capacity,
 * connector and status return null.
 */
package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Station parts shared by the station-details and active-transaction replies.
 */
public class Station {

    /**
     * One port of a station-details reply; same JSON keys as OCPPActiveTransactionResponse's
     * port.
     */
    public static class Port {
        /**
         * An int, so a port without "id" reads as 0.
         */
        @SerializedName("id")
        @Expose
        private int id;

        /**
         * The Java names differ from the JSON keys: portPriceUnit is read from "vendingPriceUnit",
         * so match replies by the serialized name, not the field name.
         */
        @SerializedName("vendingPriceUnit")
        @Expose
        private String portPriceUnit;

        @SerializedName("vendingPricePerUnit")
        @Expose
        private Double portPrice;

        @SerializedName("vendingPriceUnit1")
        @Expose
        private String portPriceUnit1;

        @SerializedName("vendingPricePerUnit1")
        @Expose
        private Double portPrice1;

        @SerializedName("vendingPriceUnit2")
        @Expose
        private String portPriceUnit2;

        @SerializedName("vendingPricePerUnit2")
        @Expose
        private Double portPrice2;

        /**
         * Read from the key "standard". Null when the port has no standard object, so
         * getConnector().getName() needs a null check first.
         */
        @SerializedName("standard")
        @Expose
        private Connector connector;

        /**
         * Read from "statusNotification". Null when absent, so check it before calling
         * getStatus().getStatus().
         */
        @SerializedName("statusNotification")
        @Expose
        private Status status;

        @SerializedName("capacity")
        @Expose
        private Double capacity;

        public int getId() {
            return id;
        }

        public Double getPortPrice() {
            return portPrice;
        }

        public String getPortPriceUnit() {
            return portPriceUnit;
        }

        /**
         * Missing second-tier price reads as 0.0.
         */
        public Double getPortPrice1() {
            return portPrice1 == null ? 0d : portPrice1;
        }

        public String getPortPriceUnit1() {
            return portPriceUnit1 == null ? "" : portPriceUnit1;
        }

        public Double getPortPrice2() {
            return portPrice2 == null ? 0d : portPrice2;
        }

        public String getPortPriceUnit2() {
            return portPriceUnit2 == null ? "" : portPriceUnit2;
        }

        public Connector getConnector() {
            return connector;
        }

        public Status getStatus() {
            return status;
        }

        /**
         * No fallback, so a port without "capacity" returns null, and unboxing it to double would
         * throw.
         */
        public Double getCapacity() {
            return capacity;
        }

        /**
         * Connector standard of a port, e.g. name "J1772" and its display name.
         */
        public static class Connector {
            @SerializedName("name")
            @Expose
            private String name;

            @SerializedName("displayName")
            @Expose
            private String displayName;

            public String getName() {
                return name;
            }

            public String getDisplayName() {
                return displayName;
            }
        }

        /**
         * Last status notification of a port, e.g. "Available".
         */
        public static class Status {
            @SerializedName("status")
            @Expose
            private String status;

            public String getStatus() {
                return status;
            }
        }
    }
}
