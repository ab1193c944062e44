package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Refer numbers of all stations, offered as suggestions when a station ID is typed.
 */
public class StationRefIdResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private ArrayList<String> data;

    /**
     * An int, so a reply without "status" reads as 0.
     */
    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no "data"; entries are kept as sent, duplicates included.
     */
    public ArrayList<String> getData() {
        return data;
    }
}
