/*
 * Holds app-wide settings as public static fields: server endpoints, region and currency, date
 * formats, payment limits, request codes, timeouts, and the string labels used for statuses,
 * connector types and events, plus a few helpers. None of the fields is final, so any class can
 * reassign them at runtime and every later reader sees the new value; nothing here synchronizes
 * those writes. The helpers build millisecond timestamps, optionally with a numeric id appended,
 * and turn HTML-encoded currency text into displayable Spanned values for the running Android
 * version.
 */
package com.callanor.Utils;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class AppConfig {

    /**
     * These endpoints are plain mutable strings, so anything that reassigns them redirects every
     * later request or socket connection that reads them.
     */
    public static String API_URL = "https://stgportal.chargenet.example:8101/api/v2/";
    public static String WS_URL = "wss://stgportal.chargenet.example:9101/ocpp/Android";
    public static String LANGUAGE = "en";
    public static String DEVICE_TOKEN = "";
    public static String ENVIRONMENT = "TESTING";
    public static String LEGACY_KEY = "";
    public static int ORG_ID = 1;
    public static String ORG_NAME = "ChargeNet";
    public static String ABOUT_US_URL = "http://chargenet.example/about/";
    public static String FAQ_URL = "http://chargenet.example/ev-drivers/";

    /**
     * The LatLng constructor takes latitude first, then longitude.
     */
    public static LatLng DEFAULT_MAP_LOCATION = new LatLng(33.6381857, -117.8513643);
    public static String COUNTRY_NAME = "United States";
    public static int COUNTRY_ID = 1;
    public static String COUNTRY_CODE = "US";
    public static String CURRENCY_CODE = "USD";
    /**
     * HTML entity form of the symbol, which currencySymbol() turns into display text;
     * CURRENCY_SYMBOL holds the plain form, so a currency change has to update both together.
     */
    public static String CURRENCY_SYMBOL_CODE = "&#36;";
    public static String CURRENCY_SYMBOL = "$";
    public static int APP_STYLE = 0;
    public static boolean SIDE_NAV_CAR = true;
    public static boolean GIF_LOGO = false;
    public static boolean SPLASH_SCREEN_BACKGROUND_IMAGE = false;
    public static boolean POWERED_BY_LOGO = true;
    public static String SERVER_TIME_ZONE = "UTC";
    public static String DATE_FORMAT_UTC = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_FORMAT_LOCAL = "yyyy-MM-dd HH:mm:ss";
    public static String OUTPUT_DATE_FORMAT = "dd MMM, yyyy";
    public static String OUTPUT_DATE_TIME_FORMAT = "dd MMM, yyyy HH:mm:ss";
    public static String OUTPUT_SHORT_DATE_TIME_FORMAT = "dd MMM, yyyy HH:mm";
    public static String TIME_FORMAT = "hh:mm a";
    public static double PAY_AS_YOU_GO_PROCESSING_FEE = .5;
    public static double PAY_AS_YOU_GO_PRE_AUTHORIZATION_AMOUNT = 40.0;
    public static double AUTO_RELOAD_MINIMUM_AMOUNT = 20;
    public static double AUTO_RELOAD_MAXIMUM_AMOUNT = 999;
    /**
     * A single shared list that starts empty; every caller reads and mutates this same instance.
     */
    public static ArrayList<String> AUTO_RELOAD_RECURRING_AMOUNT_LIST = new ArrayList<>();
    public static double ADD_MONEY_MINIMUM_AMOUNT = 20;
    public static double ADD_MONEY_MAXIMUM_AMOUNT = 999;
    public static double ADD_MONEY_OPTION_1 = 20.0;
    public static double ADD_MONEY_OPTION_2 = 30.0;
    public static double ADD_MONEY_OPTION_3 = 40.0;
    public static double LOW_BALANCE = 5.0;
    public static double RFID_PRICE = 5.0;
    public static double FOB_PRICE = 5.0;
    public static double SGST = 9.0;
    public static double CGST = 9.0;
    public static int RFID_FOB_LIMIT_PER_ORDER = 10;
    public static int LIST_LIMIT = 50;

    /**
     * Distinct ints from 98 to 106; keeping them unique is what lets a result callback tell which
     * request a returned code belongs to.
     */
    public static int NOTIFICATION_PERMISSIONS_REQUEST = 98;
    public static int CAMERA_ACCESS_PERMISSIONS_REQUEST = 99;
    public static int GPS_ACCESS_PERMISSIONS_REQUEST = 100;
    public static int LOCATION_PERMISSIONS_REQUEST = 101;
    public static int LOCATION_REQUEST_CODE = 102;
    public static int MAP_FILTER_REQUEST_CODE = 103;
    public static int RATING_REVIEW_REQUEST_CODE = 104;
    public static int QR_SCANNER_REQUEST_CODE = 105;
    public static int PAY_WITH_GOOGLE_REQUEST_CODE = 106;

    /**
     * In milliseconds (60 × 1000 = 60000); API_CONNECTION_TIMEOUT below has no such multiplier, so
     * check which unit its consumer expects before changing either value.
     */
    public static int WEBSOCKET_CONNECTION_TIMEOUT = 60 * 1000;
    public static int API_CONNECTION_TIMEOUT = 30;
    public static int EXPECTED_API_RESPONSE_TIME = 2000;
    public static int PORT_STATUS_AUTO_REFRESH_INTERVAL = 5000;
    public static String NETWORK_TYPE = "Unknown";
    public static int NETWORK_SPEED = 0;
    public static String NETWORK_SPEED_UNIT = "Kbps";
    public static String APP_VERSION = "";
    /**
     * A static Context reference that stays null until some caller assigns it.
     */
    public static Context CURRENT_CONTEXT;

    public static String USD = "USD";
    public static String CAD = "CAD";

    /**
     * Exact label strings, including their spaces and casing (for example "Out of order" and
     * "InSufficient funds"), so any equality check against them depends on this spelling being
     * kept.
     */
    public static String AVAILABLE = "Available";
    public static String PLANNED = "Planned";
    public static String CHARGING = "Charging";
    public static String REMOVED = "Removed";
    public static String RESERVED = "Reserved";
    public static String BLOCKED = "Blocked";
    public static String OUT_OF_ORDER = "Out of order";
    public static String INOPERATIVE = "Inoperative";
    public static String UNKNOWN = "Unknown";
    public static String PREPARING = "Preparing";
    public static String FINISHING = "Finishing";
    public static String UNAVAILABLE = "Unavailable";
    public static String COMPLETED = "Completed";
    public static String ACCEPTED = "Accepted";
    public static String REJECTED = "Rejected";
    public static String PORT_NOT_AVAILABLE = "Port Not Available";
    public static String INVALID_PHONE_NUMBER = "Invalid PhoneNumber";
    public static String INSUFFICIENT_FUNDS = "InSufficient funds";
    public static String LOWBALANCE = "LowBalance";
    public static String STATION_DISCONNECTED = "StationDisconnected";
    public static String FAULTED = "Faulted";
    public static String OCCUPIED = "Occupied";
    /**
     * Connector type names; several come in both a readable form and an enum-style form such as
     * IEC_62196_T2.
     */
    public static String GBT = "GB/T";
    public static String TYPE2 = "Type2";
    public static String CCS1 = "CCS1";
    public static String CCS2_COMBO = "CCS2 Combo";
    public static String CHADEMO = "CHAdeMO";
    public static String J1772 = "J1772";
    public static String SAE_J1772 = "SAE-J1772";
    public static String TESLA = "Tesla";
    public static String DOMESTIC_A = "DOMESTIC_A";
    public static String DOMESTIC_B = "DOMESTIC_B";
    public static String DOMESTIC_C = "DOMESTIC_C";
    public static String DOMESTIC_D = "DOMESTIC_D";
    public static String DOMESTIC_E = "DOMESTIC_E";
    public static String DOMESTIC_F = "DOMESTIC_F";
    public static String DOMESTIC_G = "DOMESTIC_G";
    public static String DOMESTIC_H = "DOMESTIC_H";
    public static String DOMESTIC_I = "DOMESTIC_I";
    public static String DOMESTIC_J = "DOMESTIC_J";
    public static String DOMESTIC_K = "DOMESTIC_K";
    public static String DOMESTIC_L = "DOMESTIC_L";
    public static String IEC_60309_2_single_16 = "IEC_60309_2_single_16";
    public static String IEC_60309_2_three_16 = "IEC_60309_2_three_16";
    public static String IEC_60309_2_three_32 = "IEC_60309_2_three_32";
    public static String IEC_60309_2_three_64 = "IEC_60309_2_three_64";
    public static String IEC_62196_T1 = "IEC_62196_T1";
    public static String IEC_62196_T1_COMBO = "IEC_62196_T1_COMBO";
    public static String IEC_62196_T2 = "IEC_62196_T2";
    public static String IEC_62196_T2_COMBO = "IEC_62196_T2_COMBO";
    public static String IEC_62196_T3A = "IEC_62196_T3A";
    public static String IEC_62196_T3C = "IEC_62196_T3C";
    public static String TESLA_R = "TESLA_R";
    public static String TESLA_S = "TESLA_S";

    /**
     * Ordered from 1 (default) up to 4 (large), so numeric comparisons between these values follow
     * size.
     */
    public static int CLUSTER_LARGE = 4;
    public static int CLUSTER_MEDIUM = 3;
    public static int CLUSTER_SMALL = 2;
    public static int CLUSTER_DEFAULT = 1;

    public static String ACTIVITY_RESULT = "Acivity Result";
    public static String ACTIVATED = "Activated";
    public static String NOT_ACTIVATED = "Not Activated";
    public static String DEACTIVATED = "DeActivated";
    public static String PORT_UPDATE = "Port Update";
    public static String PORT_STATUS_UPDATE = "Port Status Update";
    public static String ADD_REVIEW = "Add Review";
    public static String EDIT_REVIEW = "Edit Review";
    public static String REMOVE_REVIEW = "Remove Review";
    public static String UPDATE_FEEDBACK = "Update Feedback";
    public static String CHARGING_IN_PROGRESS = "Charging in Progress";
    public static String USER_INFO = "User Info";
    public static String CLOSE_APP = "Close App";
    public static String CONFIG_UPDATED = "Config Updated";
    public static String DELETE = "Delete";
    public static String SELECT = "Select";
    public static String LEVEL1 = "LEVEL 1";
    public static String LEVEL2 = "LEVEL 2";
    public static String LEVEL3 = "LEVEL 3";
    public static String LEVEL4 = "LEVEL 4";

    /**
     * Ends with a space, so digits appended after it start as a separate group.
     */
    public static String CARD_MASK = "XXXX XXXX XXXX ";
    public static String ADD_CARD = "Add Card";
    public static String ADD_MONEY = "Add Money";
    public static String WORLDPAY = "WorldPay";
    public static String PAYMENT_METHOD = "Worldpay";

    public static ArrayList<String> STATION_ID_LIST = new ArrayList<>();

    /**
     * Epoch time in milliseconds, returned as its decimal text.
     */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    // Current time in milliseconds with the id appended as trailing digits
    public static long timestamp(int messageId) {
        // Concatenates digits rather than adding: millis "1234567890123" with messageId 42 gives
        // 123456789012342. A 13-digit millis value leaves room for at most six id digits within
        // the long range; longer ids, or a negative id that puts a minus sign mid-string, make
        // Long.valueOf throw NumberFormatException.
        return Long.valueOf(timestamp() + String.valueOf(messageId));
    }

    /**
     * On API 24 (N) and above, the flag-taking overload with FROM_HTML_MODE_LEGACY is used because
     * the one-argument form is deprecated there; older devices only have the one-argument form.
     */
    public static Spanned currencySymbol() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(CURRENCY_SYMBOL_CODE, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(CURRENCY_SYMBOL_CODE);
        }
    }

    /**
     * Renders the given text as HTML, so entities such as "&#36;" become symbols. The text is
     * parsed as markup, so any tags in it are interpreted too.
     */
    public static Spanned currencySymbol(String currency) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(currency, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(currency);
        }
    }

}
