/*
 * Card details for a Stripe payment: customer, token and card ids, card fields, billing address
 * and amount. Account id, user id and currency code are copied from User at construction, so build
 * the object only after User holds those values.
 */
package com.callanor.API;

import com.callanor.Class.User;
import com.callanor.Utils.AppConfig;

public class StripePaymentRequest {
    public int accountId = User.accountId;
    public int userId = User.userId;
    public String customerId = "";
    public String tokenId = "";
    public String cardId = "";
    public String cardNo = "";
    public String expiryMonth = "";
    public String expiryYear = "";
    public String cardName = "";
    public String cardType = "";
    public Boolean defaultCard = false;
    public String billingAddress1 = "";
    public String billingZipcode = "";
    public String currencyCode = User.currencyCode;
    public Double amount = 0.0;
    public int orgId = AppConfig.ORG_ID;
    public String orgName = AppConfig.ORG_NAME;
}
