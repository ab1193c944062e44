/*
 * Holds one saved payment card as a mutable record: card identity, expiry, billing fields, gateway
 * and transaction references, and its auto-reload settings. Every field starts at an empty string,
 * zero, false or a new object rather than null.
 */
package com.callanor.Class;

import com.callanor.API.AutoReloadResponse;

public class Card {
    public int id = 0;
    public String cardId = "";
    public String cardNo = "";
    public String expiryMonth = "";
    public String expiryYear = "";
    public String cardName = "";
    public String cardType = "";
    public Boolean defaultCard = false;
    public String billingZipcode = "";
    public String billingAddress1 = "";
    public String paymentAccountId = "";
    public String networkTransactionId = "";
    public String transactionId = "";
    public String customerId = "";
    public String paymentMethod = "";
    public String paymentGateway = "";

    public AutoReloadResponse.Data autoReload = new AutoReloadResponse.Data();
}
