/*
 * One promo code with its amount and a date-time kept as text.
 */
package com.callanor.Class;

public class PromoCode {
    public double amount = 0.0;
    public String code = "";
    public String dateTime = "";
}
