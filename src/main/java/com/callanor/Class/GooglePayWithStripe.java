/*
 * Payment request record that combines a wallet token, card details, billing fields and an integer
 * amount with the organisation id and name from AppConfig.
 */
package com.callanor.Class;

import com.callanor.Utils.AppConfig;

public class GooglePayWithStripe {


    /**
     * Copied from User.userId once, when the object is created, so a later change of user does not
     * update it.
     */
    private int userId = User.userId;

    public String token = "";

    public String cardId = "";
    public String cardNo = "";
    public String expiryMonth = "";
    public String expiryYear = "";
    public String cardName = "";
    public String cardType = "";


    public Boolean defaultCard = false;
    public String billingAddress1 = "";
    public String billingZipcode = "";

    public int amount = 0;
    public int orgId = AppConfig.ORG_ID;
    public String orgName = AppConfig.ORG_NAME;

}
