/*
 * Report body for a failed payment, prefilled from User and AppConfig at construction, with all
 * other fields empty.
 */
package com.callanor.API;

import com.callanor.Class.User;
import com.callanor.Utils.AppConfig;

public class FailedTransactionRequest {

    /**
     * Private with no accessors, so only a serializer that reads private fields, as Gson does,
     * includes userId, orgId and deviceType.
     */
    private long userId = User.userId;
    public String email = User.email;
    /**
     * User.address must be non-null when this object is created, or this initializer throws
     * NullPointerException.
     */
    public String mobile = User.address.mobile;
    public String paymentMethod = "";
    public Double amount = 0d;
    public String currencyCode= AppConfig.CURRENCY_CODE;
    public String tokenId = "";
    public String paymentId = "";
    public String transactionId = "";
    public String cardId = "";
    public String cardType = "";
    public String cardNo = "";
    public String expiryMonth = "";
    public String expiryYear = "";
    public String status = "";
    public String message = "";
    private int orgId = AppConfig.ORG_ID;
    private String deviceType = "Android";

}
