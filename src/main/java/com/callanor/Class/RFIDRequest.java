/*
 * One RFID card request: card count, date-time text and order id.
 */
package com.callanor.Class;

public class RFIDRequest {
    public int count = 0;
    public String dateTime = "";
    public String orderId = "";
}
