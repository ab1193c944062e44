/*
 * One RFID card: hex identifier, card type, status and organisation id.
 */
package com.callanor.Class;

public class RFIDCard {
    public String rfidHex = "";
    public String cardType = "";
    public String status = "";
    public int orgId = 0;
}
