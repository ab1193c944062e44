/*
 * Card, billing and transaction identifiers for WorldPay with the user's account id, but no amount
 * or org fields; defaultCard is a String that starts empty rather than false.
 */
package com.callanor.API;

import com.callanor.Class.User;

public class WorldPayRequest {
    public int accountId = User.accountId;
    public String cardNo = "";
    public String expiryMonth = "";
    public String expiryYear = "";
    public String cardName = "";
    public String cardType = "";
    public String defaultCard = "";
    public String billingAddress1 = "";
    public String billingZipcode = "";
    public String networkTransactionId = "";
    public String transactionId = "";
    public String paymentAccountId = "";
}
