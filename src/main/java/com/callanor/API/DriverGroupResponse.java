package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Driver-group check: data is true when the user belongs to a driver group of the station.
 */
public class DriverGroupResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Boolean data;

    public int getStatus() {
        return status;
    }

    /**
     * Null when the reply has no "data", so unboxing it to boolean then throws.
     */
    public Boolean getData() {
        return data;
    }
}
