/*
 * Gson fills this from a saved-cards reply: status, message and the cards.
 */
package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Saved cards; the list sits under "items", not "data".
 */
public class CardListResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("items")
    @Expose
    private ArrayList<Card> items;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns null, not an empty list, when the reply has no "items".
     */
    public ArrayList<Card> getItems() {
        return items;
    }
}
