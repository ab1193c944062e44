/*
 * Static, mutable Freshchat settings: app id, app key, SDK domain and tag.
 */
package com.callanor.Utils;

public class FreshChatKeyConfig {

    public static String app_id = "YOUR_FRESHCHAT_APP_ID";
    public static String app_key = "YOUR_FRESHCHAT_APP_KEY";
    public static String domain = "msdk.freshchat.com";
    public static String tag = "";
}
