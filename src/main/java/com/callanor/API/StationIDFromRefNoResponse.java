package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Station id for a refer number the user typed.
 */
public class StationIDFromRefNoResponse {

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

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no "data".
     */
    public Data getData() {
        return data;
    }

    /**
     * Non-static, so creating one outside this class needs a response instance.
     */
    public class Data {
        /**
         * Null when the reply has no "stationId".
         */
        @SerializedName("stationId")
        @Expose
        private Integer stationId;

        /**
         * Unboxing a null result to int throws, so check it first.
         */
        public Integer getStationId() {
            return stationId;
        }
    }
}
