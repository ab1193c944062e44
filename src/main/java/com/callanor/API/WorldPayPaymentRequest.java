/*
 * Card and billing details plus the gateway's transaction ids, amount and status for a WorldPay
 * payment. Unlike WorldPayRequest, it carries amount and org fields, and defaultCard is a Boolean
 * rather than a String.
 */
package com.callanor.API;

import com.callanor.Class.User;
import com.callanor.Utils.AppConfig;

public class WorldPayPaymentRequest {
    public int accountId = User.accountId;
    public String cardNo = "";
    public String expiryMonth = "";
    public String expiryYear = "";
    public String cardName = "";
    public String cardType = "";
    public Boolean defaultCard = false;
    public String billingAddress1 = "";
    public String billingZipcode = "";
    public String networkTransactionId = "";
    public String transactionId = "";
    public String paymentAccountId = "";
    public Double amount = 0.0;
    public String transactionStatus = "";
    public int orgId = AppConfig.ORG_ID;
    public String orgName = AppConfig.ORG_NAME;
}
