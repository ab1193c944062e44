package com.callanor.Class;

/**
 * Payment request with a save-card flag, type, amount, setup id and billing address.
 */
public class WorldPayRequest {

    public boolean canSaveCard = false;
    public String type = "";
    public Double amount = 0.0;
    public String transactionSetupID = "";

    public Address address = new Address();
}
