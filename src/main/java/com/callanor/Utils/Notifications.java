package com.callanor.Utils;

/**
 * Values of the "action" extra a notification carries to FullscreenActivity.
 */
public class Notifications {
    /**
     * Matching is by exact text, so a value here has to equal the extra as it is sent.
     */
    public static String RFID_ACTIVATED = "RFID Activated";
    public static String CHARGING_SESSION = "Charging Session";
    public static String LOW_BALANCE = "Low Balance";
    public static String TRANSACTION = "Transaction";
    public static String NOTIFY_ME = "Notify Me";
}
