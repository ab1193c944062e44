/*
 * Builds the auto-reload request body. The constructor copies User.accountId and User.userId as
 * they are at that moment, so later changes to User do not reach an existing request; the amounts
 * start at zero and flag starts true.
 */
package com.callanor.API;

import com.callanor.Class.User;

public class AutoReloadRequest {

    public int id;
    public Double amount;
    public Double recurringAmount;
    public String cardNo;
    public Boolean flag;
    public String paymentId;
    public String cardId;
    public int accountId;
    public int userId;

    public AutoReloadRequest() {
        this.id = 0;
        this.amount = 0.0;
        this.recurringAmount = 0.0;
        this.cardNo = "";
        this.flag = true;
        this.paymentId = "";
        this.cardId = "";
        this.accountId = User.accountId;
        this.userId = User.userId;
    }
}
