/*
 * Models a JSON envelope with a status, a message, and Data describing a station's access and
 * transaction state. Data holds access flags, a transaction fee and a list of Port entries. Each
 * Port holds a display name, up to three price and unit pairs, a connector and a status typed as
 * Station.Port members, a reservation id, a capacity and an ActiveTransaction. Boxed fields stay
 * null when their keys are absent. Only the getters for the second and third price pairs replace
 * null with a default.
 */
package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OCPPActiveTransactionResponse {

    /**
     * Primitive int, so a missing key reads as 0.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        /**
         * Every Boolean flag here is boxed and null when absent. A test such as if (getNotify())
         * unboxes it and throws NullPointerException on null, so compare with Boolean.TRUE.equals.
         */
        @SerializedName("notify")
        @Expose
        private Boolean notify;

        @SerializedName("waitList")
        @Expose
        private Boolean waitList;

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
         * The field keeps the "is" prefix of its JSON key, while its accessors drop it:
         * getInDriverGroup and setInDriverGroup.
         */
        @SerializedName("isInDriverGroup")
        @Expose
        private Boolean isInDriverGroup;

        @SerializedName("transactionFee")
        @Expose
        private Double transactionFee;

        /**
         * Null rather than empty when the key is absent, so callers must check it before
         * iterating.
         */
        @SerializedName("ports")
        @Expose
        private ArrayList<Port> ports;

        public Boolean getNotify() {
            return notify;
        }

        public void setNotify(Boolean notify) {
            this.notify = notify;
        }

        public Boolean getWaitList() {
            return waitList;
        }

        public void setWaitList(Boolean waitList) {
            this.waitList = waitList;
        }

        public Boolean getFleetAccess() {
            return fleetAccess;
        }

        public void setFleetAccess(Boolean fleetAccess) {
            this.fleetAccess = fleetAccess;
        }

        public Boolean getPublicAccess() {
            return publicAccess;
        }

        public void setPublicAccess(Boolean publicAccess) {
            this.publicAccess = publicAccess;
        }

        public Boolean getPrivateAccess() {
            return privateAccess;
        }

        public void setPrivateAccess(Boolean privateAccess) {
            this.privateAccess = privateAccess;
        }

        public Boolean getInDriverGroup() {
            return isInDriverGroup;
        }

        public void setInDriverGroup(Boolean inDriverGroup) {
            isInDriverGroup = inDriverGroup;
        }

        public Double getTransactionFee() {
            return transactionFee;
        }

        public void setTransactionFee(Double transactionFee) {
            this.transactionFee = transactionFee;
        }

        public ArrayList<Port> getPorts() {
            return ports;
        }

        public void setPorts(ArrayList<Port> ports) {
            this.ports = ports;
        }

        /**
         * Field names differ from their keys: portName reads "displayName", portPrice reads
         * "vendingPricePerUnit" and portPriceUnit reads "vendingPriceUnit". Renaming a field
         * leaves parsing unchanged, but editing a key string breaks the mapping.
         */
        public class Port {
            /**
             * Primitive int, so a port without an "id" key gets 0.
             */
            @SerializedName("id")
            @Expose
            private int id;

            @SerializedName("displayName")
            @Expose
            private String portName;

            @SerializedName("vendingPriceUnit")
            @Expose
            private String portPriceUnit;

            /**
             * The getters for the base price and unit return null when the key is absent, unlike
             * those for the numbered pairs below.
             */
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
             * The JSON key "standard" fills a Station.Port.Connector, so the nested object must
             * have the shape that type declares.
             */
            @SerializedName("standard")
            @Expose
            private Station.Port.Connector connector;

            /**
             * The "statusNotification" object is parsed into Station.Port.Status, so it must have
             * the shape that type declares.
             */
            @SerializedName("statusNotification")
            @Expose
            private Station.Port.Status status;

            @SerializedName("reservationId")
            @Expose
            private String reservationId;

            @SerializedName("capacity")
            @Expose
            private Double capacity;

            /**
             * Null when the port has no "ocppActiveTransaction" object.
             */
            @SerializedName("ocppActiveTransaction")
            @Expose
            private ActiveTransaction activeTransaction;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPortName() {
                return portName;
            }

            public void setPortName(String portName) {
                this.portName = portName;
            }

            public Double getPortPrice() {
                return portPrice;
            }

            public void setPortPrice(Double portPrice) {
                this.portPrice = portPrice;
            }

            public String getPortPriceUnit() {
                return portPriceUnit;
            }

            public void setPortPriceUnit(String portPriceUnit) {
                this.portPriceUnit = portPriceUnit;
            }

            /**
             * Null becomes 0.0, so a port whose JSON lacks vendingPricePerUnit1 reads as price
             * 0.0; callers cannot tell a real zero price from a missing one.
             */
            public Double getPortPrice1() {
                return portPrice1 == null ? 0d : portPrice1;
            }

            public void setPortPrice1(Double portPrice1) {
                this.portPrice1 = portPrice1;
            }

            /**
             * A missing unit becomes an empty string, so callers can concatenate it without a null
             * check; the second pair below follows the same rules.
             */
            public String getPortPriceUnit1() {
                return portPriceUnit1 == null ? "" : portPriceUnit1;
            }

            public void setPortPriceUnit1(String portPriceUnit1) {
                this.portPriceUnit1 = portPriceUnit1;
            }

            public Double getPortPrice2() {
                return portPrice2 == null ? 0d : portPrice2;
            }

            public void setPortPrice2(Double portPrice2) {
                this.portPrice2 = portPrice2;
            }

            public String getPortPriceUnit2() {
                return portPriceUnit2 == null ? "" : portPriceUnit2;
            }

            public void setPortPriceUnit2(String portPriceUnit2) {
                this.portPriceUnit2 = portPriceUnit2;
            }

            public Station.Port.Connector getConnector() {
                return connector;
            }

            public void setConnector(Station.Port.Connector connector) {
                this.connector = connector;
            }

            public Station.Port.Status getStatus() {
                return status;
            }

            public void setStatus(Station.Port.Status status) {
                this.status = status;
            }

            public String getReservationId() {
                return reservationId;
            }

            public void setReservationId(String reservationId) {
                this.reservationId = reservationId;
            }

            public Double getCapacity() {
                return capacity;
            }

            public void setCapacity(Double capacity) {
                this.capacity = capacity;
            }

            public ActiveTransaction getActiveTransaction() {
                return activeTransaction;
            }

            public void setActiveTransaction(ActiveTransaction activeTransaction) {
                this.activeTransaction = activeTransaction;
            }

            /**
             * Both fields are null when absent, and flag is a boxed Boolean with the same unboxing
             * rule as the Data flags.
             */
            public class ActiveTransaction {
                @SerializedName("status")
                @Expose
                private String status;
                @SerializedName("flag")
                @Expose
                private Boolean flag;

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public Boolean getFlag() {
                    return flag;
                }

                public void setFlag(Boolean flag) {
                    this.flag = flag;
                }
            }
        }


    }
}
