package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wallet balance; the payload sits under "user", not "data".
 */
public class AccountBalanceResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user")
    @Expose
    private User user;

    public int getStatus() {
        return status;
    }

    /**
     * Null when the reply has no "user"; check it before reading the balance.
     */
    public User getUser() {
        return user;
    }

    /**
     * Non-static, so creating one outside this class needs an AccountBalanceResponse instance.
     */
    public class User {
        /**
         * Null when the reply has no "accountBalance".
         */
        @SerializedName("accountBalance")
        @Expose
        private Double accountBalance;

        public Double getAccountBalance() {
            return accountBalance;
        }
    }
}
