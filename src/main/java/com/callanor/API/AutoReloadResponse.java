/*
 * Gson fills this from an auto-reload reply. It holds status and message at the top level, and
 * under "data" the reload amounts, the chosen card's number and ids, a flag and the card list.
 * Data can also be built in code, either empty or as a copy of another Data.
 */
package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Auto-reload setting of the account, with the cards it may charge.
 */
public class AutoReloadResponse {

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
     * Null when the reply has no "data". getData does not put an empty Data in its place.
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
     * Static, since API.Card and Class.Card build it directly. Getters never return null: they
     * fall back to 0, 0.0, "", false or an empty list.
     */
    public static class Data {
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("amount")
        @Expose
        private Double amount;
        @SerializedName("recurringAmount")
        @Expose
        private Double recurringAmount;
        @SerializedName("cardNo")
        @Expose
        private String cardNo;
        @SerializedName("paymentId")
        @Expose
        private String paymentId;
        @SerializedName("cardId")
        @Expose
        private String cardId;
        @SerializedName("flag")
        @Expose
        private Boolean flag;
        @SerializedName("cardList")
        @Expose
        private ArrayList<Card> cardList;

        /**
         * Starts each field at the value its getter would return for a null field, so a Data built
         * here reads the same as one with every key missing.
         */
        public Data() {
            this.id = 0;
            this.amount = 0.0;
            this.recurringAmount = 0.0;
            this.cardNo = "";
            this.paymentId = "";
            this.cardId = "";
            this.flag = false;
            this.cardList = new ArrayList<>();
        }

        /**
         * Copies through the getters, so null fields of obj arrive as defaults. The card list is a
         * new ArrayList holding the same Card objects: adding or removing cards on the copy leaves
         * obj's list alone, but a change to a Card shows in both. A null obj throws
         * NullPointerException.
         */
        public Data(Data obj) {
            this.id = obj.getId();
            this.amount = obj.getAmount();
            this.recurringAmount = obj.getRecurringAmount();
            this.cardNo = obj.getCardNo();
            this.paymentId = obj.getPaymentId();
            this.cardId = obj.getCardId();
            this.flag = obj.getFlag();
            this.cardList = new ArrayList<>(obj.getCardList());
        }

        public Integer getId() {
            return id == null ? 0 : id;
        }

        public Double getAmount() {
            return amount == null ? 0.0 : amount;
        }

        public Double getRecurringAmount() {
            return recurringAmount == null ? 0.0 : recurringAmount;
        }

        public String getCardNo() {
            return cardNo == null ? "" : cardNo;
        }

        public String getPaymentId() {
            return paymentId == null ? "" : paymentId;
        }

        public String getCardId() {
            return cardId == null ? "" : cardId;
        }

        public Boolean getFlag() {
            return flag == null ? false : flag;
        }

        /**
         * When cardList is null, each call returns a new empty list that is never stored, so cards
         * added to it are lost.
         */
        public ArrayList<Card> getCardList() {
            return cardList == null ? new ArrayList<Card>() : cardList;
        }
    }
}
