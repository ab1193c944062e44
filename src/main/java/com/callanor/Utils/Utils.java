/*
 * Static helpers used across the app: they turn prices, amounts, dates and durations into display
 * strings, map server status, connector, level, port and card codes to localized labels, drawables
 * and colors, validate phone and email input, and read device metrics and settings. Several
 * helpers chain together: combinationPrice builds each segment from currencySymbol and
 * currencyFormat, and the date helpers convert between the device zone and
 * AppConfig.SERVER_TIME_ZONE in both directions. The network helpers run asynchronously. getConfig
 * copies the server configuration into static fields of AppConfig and PaymentConfig, then
 * broadcasts CONFIG_UPDATED, and checkConnectivity writes the network type and speed into
 * AppConfig before and after a timed download. Those static fields, read back by helpers such as
 * currencySymbol, together with User for currencyConvert, are the only state shared between calls,
 * and each formatter builds a fresh DecimalFormat or SimpleDateFormat per call.
 */
package com.callanor.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.text.HtmlCompat;

import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.ChargerIssueRequest;
import com.callanor.API.ConfigResponse;
import com.callanor.API.FailedTransactionRequest;
import com.callanor.API.StatusResponse;
import com.callanor.Class.User;
import com.callanor.PaymentConfig;
import com.callanor.R;
import com.callanor.RequestRFIDActivity;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Response;

public class Utils {

    // =========================
    // Builds a combined price label
    // ie) $12.00/kWh & $11.00/hr
    // =========================


    public static String combinationPrice(Context context, String currencyCode, String currency, double price1, String price1Unit, double price2, String price2Unit) {
        // Each segment is the currency symbol plus a two-decimal amount, with "/unit" added only
        // when the unit text is non-empty. A non-positive price contributes nothing. Example:
        // price1 12 with unit "kWh" and price2 11 with unit "hr" gives symbol + "12.00/kWh & " +
        // symbol + "11.00/hr". With price1 at 0, only the second segment remains and no ampersand
        // is added.
        String combinationPrice = "";

        // Only positive prices are shown. The matching unit string must be non-null whenever its
        // price is positive, because its length is read.
        if (price1 > 0) {

            if (price1Unit.length() > 0) {
                // Concatenating the Spanned symbol with a String keeps only its characters, so
                // entities already decoded by currencySymbol appear as plain text and any span
                // styling is dropped.
                combinationPrice = currencySymbol(currencyCode, currency) + Utils.currencyFormat(price1) + "/" + price1Unit;
            } else {
                combinationPrice = currencySymbol(currencyCode, currency) + Utils.currencyFormat(price1);
            }
        }

        if (price2 > 0) {

            if (price2Unit.length() > 0) {

                // The separator is added only when the first price already produced text, so a
                // lone second price has no leading ampersand.
                if (combinationPrice.length() > 0) {
                    combinationPrice = combinationPrice + " & " + currencySymbol(currencyCode, currency) + Utils.currencyFormat(price2) + "/" + price2Unit;
                } else {
                    combinationPrice = currencySymbol(currencyCode, currency) + Utils.currencyFormat(price2) + "/" + price2Unit;
                }

            } else {

                if (combinationPrice.length() > 0) {
                    combinationPrice = combinationPrice + " & " + currencySymbol(currencyCode, currency) + Utils.currencyFormat(price2);
                } else {
                    combinationPrice = currencySymbol(currencyCode, currency) + Utils.currencyFormat(price2);
                }
            }
        }

        // When both prices are zero or negative the label is still empty, and it is replaced by
        // the localized free text instead of returning an empty string.
        if (combinationPrice.length() == 0) {
            combinationPrice = context.getString(R.string.free);
        }

        return combinationPrice;
    }
    // Avoid unwanted double click
    public static void avoidDoubleClick(final View view) {
        // The view stays disabled for 1000 ms. The re-enable runnable is posted to the view's own
        // message queue, so it runs on the UI thread, and taps during that second produce no
        // clicks because the view is disabled.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }

    public static int randomRequestCode() {
        // The cast applies before the mask, so the millisecond clock is first cut to an int and
        // then only its low 28 bits are kept. This gives a value from 0 to 268435455 that is never
        // negative. Two calls in the same millisecond return the same code.
        return (int) System.currentTimeMillis() & 0xfffffff;
    }

    // Method to currency conversion
    public static Double currencyConvert(Double priceUSD, Double exchangeRate) {
        // The price is multiplied only while a user session is active and the rate is positive;
        // otherwise the input comes back unchanged. Example: 10.0 at rate 1.35 gives 13.5 with a
        // session and 10.0 without one.
        Double price = priceUSD;

        if (User.session()) {
            if (exchangeRate > 0) {
                price = priceUSD * exchangeRate;
            } else {
                price = priceUSD;
            }
        }

        return price;
    }

    // Method to check the Internet connection
    public static boolean isOnline(Context context) {
        // Returns true as soon as any network reported by the system is CONNECTED, not only the
        // active one. Any exception while querying leaves the result false.
        boolean status = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo;

            netInfo = cm.getAllNetworkInfo();

            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        status = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
        }

        return status;
    }

    // Method to hide keyboard from activity
    public static void hideKeyBoard(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing happens and the
        // keyboard stays as it is.
        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    // Method to number
    public static String numberFormat(Double number) {
        // The pattern has no fraction digits, so DecimalFormat rounds half-even to a whole number
        // and inserts no grouping. For example, 2.5 gives "2", 3.5 gives "4" and 1234.6 gives
        // "1235".
        return new DecimalFormat("#####0").format(number);
    }


    // Method to number
    public static String numberFormat(String number) {
        // Same rounding as the Double overload after parsing. Text that is not a number throws
        // NumberFormatException to the caller.
        return new DecimalFormat("#####0").format(Double.valueOf(number));
    }

    public static String inputAmountFormat(Double number) {
        // Produces exactly the same output as numberFormat(Double): a half-even rounded whole
        // number without grouping.
        return new DecimalFormat("#####0").format(number);
    }

    // Method to currency
    public static String currencyFormat(String currency) {
        // The text is parsed first, so non-numeric input throws NumberFormatException; formatting
        // then matches the Double overload.
        return new DecimalFormat("###,##0.00").format(Double.valueOf(currency));
    }

    // Method to currency
    public static String currencyFormat(Double currency) {
        // Always two decimals with thousands grouping, rounded half-even: 1234567.891 gives
        // "1,234,567.89" and 0.5 gives "0.50". The separator characters come from the default
        // locale, so a device in another locale may show a period for grouping and a comma for
        // decimals.
        return new DecimalFormat("###,##0.00").format(currency);
    }

    // Method to kWh
    public static String kWhFormat(Double kWh) {
        // Two fixed decimals and no grouping, so 12.3456 gives "12.35" and 1500 gives "1500.00".
        return new DecimalFormat("#####0.00").format(kWh);
    }

    public static String ratingFormat(Double rating) {
        // One fixed decimal with at least one integer digit: 4.26 gives "4.3" and 0 gives "0.0".
        return new DecimalFormat("0.0").format(rating);
    }

    public static String currencyFormatForPayment(Double currency) {
        // Same two decimals as currencyFormat but without grouping separators, so 1234.5 gives
        // "1234.50" rather than "1,234.50".
        return new DecimalFormat("#####0.00").format(currency);
    }


    // Method to distance
    public static String distance(String distance) {
        // The text is parsed, then shown with two decimals and no grouping; non-numeric text
        // throws NumberFormatException.
        return new DecimalFormat("########0.00").format(Double.valueOf(distance));
    }


    /*
    This is use to calculation to show percentage-value
     */
    public static String percentage(Double percentage) {
        // The value is formatted as given with two decimals and is not multiplied by 100, so 0.5
        // gives "0.50" and 50 gives "50.00".
        return new DecimalFormat("#####0.00").format(percentage);
    }


    // Method to format minutes as HH:mm:ss
    public static String hHMMSS(Double minutes) {
        // Minutes become milliseconds and are treated as an instant after the epoch. Formatting in
        // GMT keeps the device zone offset out of the result, and HH is the hour of the day (00 to
        // 23). Example: 90.5 minutes is 5,430,000 ms, shown as "01:30:30 (HH:MM:SS)". Any fraction
        // of a millisecond is cut off by intValue.
        Double milliseconds = minutes * 60 * 1000;
        Date date = new Date(milliseconds.intValue());
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        // format
        String format = formatter.format(date);

        // format
        format = format + " (HH:MM:SS)";

        return format;
    }

    // Method to currency symbol
    public static Spanned currencySymbol(String currencyCode, String currency) {
        // Returns a Spanned rather than a String so decoded entities can go straight into text
        // views. Callers that concatenate it with strings get its plain characters.
        Spanned currencyToSpan;

        // If either argument is null, the app-wide symbol is used. An empty currency falls back to
        // looking up the currencyCode argument.
        if (currencyCode != null && currency != null) {
            // Fall back to the symbol of the currency code when none is given
            currency = currency.length() == 0 ? Utils.currencySymbol(currencyCode) : currency;

            // Convert the html symbol to characters
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the two-argument fromHtml with legacy mode is used. Older releases
                // only offer the single-argument form.
                currencyToSpan = Html.fromHtml(currency, Html.FROM_HTML_MODE_LEGACY);
            } else {
                currencyToSpan = Html.fromHtml(currency);
            }
        } else {
            // AppConfig.currencySymbol() supplies the app-wide symbol, so a null in either
            // argument also discards the other argument.
            currencyToSpan = AppConfig.currencySymbol();
        }

        return currencyToSpan;
    }

    // Method to currency symbol
    public static String currencySymbol(String currencyCode) {

        // Known codes are matched case-insensitively and mapped to HTML entity text, or for CRC to
        // a literal character, which the two-argument overload then decodes. Any other code is
        // returned unchanged, so an unmapped code such as "CAD" is displayed as its letters, and
        // null returns null.
        if (currencyCode != null) {
            if (currencyCode.equalsIgnoreCase("USD")) {
                return "&#36;";

            } else if (currencyCode.equalsIgnoreCase("INR")) {
                return "&#x20B9;";

            } else if (currencyCode.equalsIgnoreCase("CRC")) {
                return "₡";

            } else if (currencyCode.equalsIgnoreCase("EUR")) {
                return "&#128;";
            }
        }

        return currencyCode;
    }

    // Method to HTML from
    public static Spanned fromHtml(final String html) {
        // On API 24 and later the markup is parsed once in legacy mode. Older releases parse
        // twice: the first pass turns escaped markup such as "&lt;b&gt;" into literal "<b>" text,
        // and the second pass applies it as formatting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(Html.fromHtml(html).toString());
        }
    }

    // Method to check valid email address or not
    public static boolean isValidEmail(String email) {
        // Null or empty input is rejected before the platform email pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Method to check valid phone number or not
    public static boolean isValidPhone(String code, String phone) {
        // Each check below can only lower the flag to false and never raises it again, so the
        // result is true only when every check passes.
        Boolean validPhone = true;
        validPhone = (!TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches());

        try {
            // Parsing as a Double sends letters, spaces and other non-numeric text to the catch.
            // The parsed value itself is not used.
            Double expectNumberValue = Double.valueOf(phone);

            // Characters that Double.valueOf still accepts, such as a sign or a decimal point, are
            // rejected here. For example, "+5551234" and "12.5" both fail.
            if (phone.contains("+") || phone.contains("-") || phone.contains("/") || phone.contains("*") || phone.contains("%") || phone.contains(".")) {
                validPhone = false;
            }


        } catch (Exception e) {
            validPhone = false;
        }


        // Minimum digit count by dialing code: 7 for +501, 8 for +506, 9 for +971 and 10 for every
        // other code. Only a lower bound is enforced, so longer numbers pass. Example: code "+506"
        // with "88881234" passes every check, while the same digits with code "+1" fail because 8
        // is less than 10.
        int phoneLength = 10;

        if (code.equalsIgnoreCase("+501")) {
            phoneLength = 7;

        } else if (code.equalsIgnoreCase("+506")) {
            phoneLength = 8;

        } else if (code.equalsIgnoreCase("+971")) {
            phoneLength = 9;

        }

        if (phone.length() < phoneLength) {
            validPhone = false;
        }

        return validPhone;
    }

    // Method to get status bar height
    public static int getStatusBarHeight(Context context) {
        // Prefers the platform's own status_bar_height dimension, already converted to pixels for
        // this device.
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            } else {
                // Without that resource, 24 dp (25 dp before API 23) is scaled by the screen
                // density and rounded up; at density 2.75 this gives 66 px.
                int statusBarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25;

                statusBarHeight = (int) (Math.ceil(statusBarHeight * resources.getDisplayMetrics().density));

                return statusBarHeight;
            }
        } catch (Exception e) {
            // Any exception returns a fixed 72 pixels instead of propagating.
            return 72;
        }
    }

    // Method to get navigation bar height
    public static int getNavigationBarHeight(Context context) {
        // Returns the platform navigation_bar_height in pixels, or 0 when the resource is missing
        // or the lookup throws.
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {

        }
        return 0;
    }

    // Method to open Google map navigation
    public static void openGoogleMap(Context context, String latitude, String longitude) {
        // The coordinates become the destination of a maps web URI handed to ACTION_VIEW, and the
        // system chooses which installed app opens it.
        String uri = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    // Method to convert dp to pixel
    public static int convertDpToPixel(float dp) {
        // Uses system-wide display metrics rather than a Context, with densityDpi / 160 as the
        // scale factor. Example: 16 dp at 420 dpi is 16 × 2.625 = 42 px after rounding.
        return Math.round(dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
    }


    // Method to local date to UTC date & time
    public static String localDateToUTCDateTime(String localDate, String utcOutPutFormat, Boolean isEndDate) {
        // The input is parsed and re-formatted in the device zone using the caller's date
        // pattern, so the calendar date the user picked is kept; converting local midnight to the
        // server zone would move it to another day. The day's bounds are appended below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConfig.DATE_FORMAT_LOCAL);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        Date utcDate;

        SimpleDateFormat outPutFormat = new SimpleDateFormat(utcOutPutFormat);
        outPutFormat.setTimeZone(TimeZone.getDefault());


        try {
            // If parsing fails, the original text is kept and still receives the time suffix
            // below, so the caller gets its own input back with a time appended.
            utcDate = simpleDateFormat.parse(localDate);
            localDate = outPutFormat.format(utcDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // A start bound ends in 00:00:01 and an end bound in 23:59:59, so a day D yields "D
        // 00:00:01" or "D 23:59:59". isEndDate is unboxed here and must not be null.
        if (isEndDate) {

            // End date
            localDate = localDate + " 23:59:59";

        } else {

            // Start date
            localDate = localDate + " 00:00:01";
        }

        return localDate;
    }


    // Method to local date & utcformat to UTC date & time
    public static String localDateTimeToUTCDateTime(String localDateTime, String utcOutPutFormat) {
        // Unlike localDateToUTCDateTime, this moves the instant. The text is read as device-local
        // time and written in AppConfig.SERVER_TIME_ZONE, so the clock time changes by the zone
        // difference and can cross into another calendar day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConfig.DATE_FORMAT_LOCAL);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        Date utcDate;

        SimpleDateFormat outPutFormat = new SimpleDateFormat(utcOutPutFormat);
        outPutFormat.setTimeZone(TimeZone.getTimeZone(AppConfig.SERVER_TIME_ZONE));

        try {
            utcDate = simpleDateFormat.parse(localDateTime);
            // On a parse failure the stack trace is printed and the input is returned unchanged,
            // still in local time.
            localDateTime = outPutFormat.format(utcDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return localDateTime;
    }

    // Method to UTC date to local date
    public static String localDate(String utcDate) {
        // Reads server-zone text with DATE_FORMAT_UTC and rewrites it in the device zone with
        // OUTPUT_DATE_FORMAT, so the shown date follows the user's zone.
        SimpleDateFormat utcSimpleDateFormat = new SimpleDateFormat(AppConfig.DATE_FORMAT_UTC);
        utcSimpleDateFormat.setTimeZone(TimeZone.getTimeZone(AppConfig.SERVER_TIME_ZONE));
        Date localDate;

        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(AppConfig.OUTPUT_DATE_FORMAT);
        localSimpleDateFormat.setTimeZone(TimeZone.getDefault());

        try {
            localDate = utcSimpleDateFormat.parse(utcDate);
            utcDate = localSimpleDateFormat.format(localDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The zone label is the default zone's long display name with lowercase letters and spaces
        // removed, so "India Standard Time" becomes "IST". If parsing failed, the raw input is
        // returned with the label appended.
        return utcDate + " (" + TimeZone.getDefault().getDisplayName().replaceAll("([a-z])", "").replace(" ", "") + ")";
    }

    // Method to UTC date & time to local date & time
    public static String localDateTime(String utcDateTime) {
        // Same conversion as localDate, except that the output pattern OUTPUT_DATE_TIME_FORMAT
        // includes the time of day.
        SimpleDateFormat utcSimpleDateFormat = new SimpleDateFormat(AppConfig.DATE_FORMAT_UTC);
        utcSimpleDateFormat.setTimeZone(TimeZone.getTimeZone(AppConfig.SERVER_TIME_ZONE));
        Date localDate;

        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(AppConfig.OUTPUT_DATE_TIME_FORMAT);
        localSimpleDateFormat.setTimeZone(TimeZone.getDefault());

        try {
            localDate = utcSimpleDateFormat.parse(utcDateTime);

            utcDateTime = localSimpleDateFormat.format(localDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The label is built exactly as in localDate; getConfig builds the same label to send to
        // the server.
        return utcDateTime + " (" + TimeZone.getDefault().getDisplayName().replaceAll("([a-z])", "").replace(" ", "") + ")";
    }

    public static String portStatus(Context context, String status) {
        String portStatus;

        // Matching is case-insensitive against the AppConfig status constants, and status must be
        // non-null because equalsIgnoreCase is called on it. Several states share a label: PLANNED
        // and PREPARING show preparing, REMOVED and FINISHING show finishing, and INOPERATIVE,
        // UNAVAILABLE, OUT_OF_ORDER and any unknown status show unavailable.
        if (status.equalsIgnoreCase(AppConfig.AVAILABLE)) {
            portStatus = context.getString(R.string.available);

        } else if (status.equalsIgnoreCase(AppConfig.PLANNED) || status.equalsIgnoreCase(AppConfig.PREPARING)) {
            portStatus = context.getString(R.string.preparing);

        } else if (status.equalsIgnoreCase(AppConfig.CHARGING)) {
            // CHARGING maps to the in-use label here. portStatusForChargingSession is identical
            // except for this one state.
            portStatus = context.getString(R.string.inuse);

        } else if (status.equalsIgnoreCase(AppConfig.REMOVED) || status.equalsIgnoreCase(AppConfig.FINISHING)) {
            portStatus = context.getString(R.string.finishing);

        } else if (status.equalsIgnoreCase(AppConfig.RESERVED)) {
            portStatus = context.getString(R.string.reserved);

        } else if (status.equalsIgnoreCase(AppConfig.BLOCKED)) {
            portStatus = context.getString(R.string.fault);

        } else if (status.equalsIgnoreCase(AppConfig.INOPERATIVE)) {
            portStatus = context.getString(R.string.unavailable);

        } else if (status.equalsIgnoreCase(AppConfig.UNAVAILABLE)) {
            portStatus = context.getString(R.string.unavailable);

        } else if (status.equalsIgnoreCase(AppConfig.COMPLETED)) {
            portStatus = context.getString(R.string.completed);

        } else if (status.equalsIgnoreCase(AppConfig.OUT_OF_ORDER)) {
            portStatus = context.getString(R.string.unavailable);

        } else {
            portStatus = context.getString(R.string.unavailable);
        }

        return portStatus;
    }

    public static String portStatusForChargingSession(Context context, String status) {
        String portStatus;

        // Mirrors portStatus branch for branch; only CHARGING maps to a different string, the
        // charging label.
        if (status.equalsIgnoreCase(AppConfig.AVAILABLE)) {
            portStatus = context.getString(R.string.available);

        } else if (status.equalsIgnoreCase(AppConfig.PLANNED) || status.equalsIgnoreCase(AppConfig.PREPARING)) {
            portStatus = context.getString(R.string.preparing);

        } else if (status.equalsIgnoreCase(AppConfig.CHARGING)) {
            portStatus = context.getString(R.string.charging);

        } else if (status.equalsIgnoreCase(AppConfig.REMOVED) || status.equalsIgnoreCase(AppConfig.FINISHING)) {
            portStatus = context.getString(R.string.finishing);

        } else if (status.equalsIgnoreCase(AppConfig.RESERVED)) {
            portStatus = context.getString(R.string.reserved);

        } else if (status.equalsIgnoreCase(AppConfig.BLOCKED)) {
            portStatus = context.getString(R.string.fault);

        } else if (status.equalsIgnoreCase(AppConfig.INOPERATIVE)) {
            portStatus = context.getString(R.string.unavailable);

        } else if (status.equalsIgnoreCase(AppConfig.UNAVAILABLE)) {
            portStatus = context.getString(R.string.unavailable);

        } else if (status.equalsIgnoreCase(AppConfig.COMPLETED)) {
            portStatus = context.getString(R.string.completed);

        } else if (status.equalsIgnoreCase(AppConfig.OUT_OF_ORDER)) {
            portStatus = context.getString(R.string.unavailable);

        } else {
            portStatus = context.getString(R.string.unavailable);
        }

        return portStatus;
    }


    public static Drawable portBackgroundColor(Context context, String status) {
        Drawable drawable;

        // Picks the connector background by status. OUT_OF_ORDER, INOPERATIVE, UNAVAILABLE and any
        // unknown status all get the out-of-order background.
        if (status.equalsIgnoreCase(AppConfig.AVAILABLE)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.connector_bg_available);

        } else if (status.equalsIgnoreCase(AppConfig.PLANNED) || status.equalsIgnoreCase(AppConfig.PREPARING)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.connector_bg_planned);

        } else if (status.equalsIgnoreCase(AppConfig.CHARGING)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.connector_bg_charging);

        } else if (status.equalsIgnoreCase(AppConfig.REMOVED) || status.equalsIgnoreCase(AppConfig.FINISHING)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.connector_bg_removed);

        } else if (status.equalsIgnoreCase(AppConfig.RESERVED)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.connector_bg_reserved);

        } else if (status.equalsIgnoreCase(AppConfig.BLOCKED)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.connector_bg_blocked);

        } else if (status.equalsIgnoreCase(AppConfig.OUT_OF_ORDER)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.connector_bg_out_of_order);

        } else if (status.equalsIgnoreCase(AppConfig.INOPERATIVE)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.connector_bg_out_of_order);

        } else if (status.equalsIgnoreCase(AppConfig.UNAVAILABLE)) {
            drawable = ContextCompat.getDrawable(context, R.drawable.connector_bg_out_of_order);

        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.connector_bg_out_of_order);
        }

        return drawable;
    }

    public static int portTextColor(Context context, String status) {
        int color;

        // Text colors follow the same grouping as portBackgroundColor, with the four
        // out-of-service cases sharing colorInoperative.
        if (status.equalsIgnoreCase(AppConfig.AVAILABLE)) {
            color = ContextCompat.getColor(context, R.color.colorAvailable);

        } else if (status.equalsIgnoreCase(AppConfig.PLANNED) || status.equalsIgnoreCase(AppConfig.PREPARING)) {
            color = ContextCompat.getColor(context, R.color.colorPlanned);

        } else if (status.equalsIgnoreCase(AppConfig.CHARGING)) {
            color = ContextCompat.getColor(context, R.color.colorCharging);

        } else if (status.equalsIgnoreCase(AppConfig.REMOVED) || status.equalsIgnoreCase(AppConfig.FINISHING)) {
            color = ContextCompat.getColor(context, R.color.colorRemoved);

        } else if (status.equalsIgnoreCase(AppConfig.RESERVED)) {
            color = ContextCompat.getColor(context, R.color.colorReserved);

        } else if (status.equalsIgnoreCase(AppConfig.BLOCKED)) {
            color = ContextCompat.getColor(context, R.color.colorBlocked);

        } else if (status.equalsIgnoreCase(AppConfig.OUT_OF_ORDER)) {
            color = ContextCompat.getColor(context, R.color.colorInoperative);

        } else if (status.equalsIgnoreCase(AppConfig.INOPERATIVE)) {
            color = ContextCompat.getColor(context, R.color.colorInoperative);

        } else if (status.equalsIgnoreCase(AppConfig.UNAVAILABLE)) {
            color = ContextCompat.getColor(context, R.color.colorInoperative);

        } else {
            color = ContextCompat.getColor(context, R.color.colorInoperative);
        }

        return color;
    }

    // Method to connector type resource
    public static int connectorTypeResource(String connectorType, String current) {
        int resource;

        // For GBT the current decides the icon: only "AC" (in any case) gives the AC drawable,
        // while null or any other value gives DC.
        if (connectorType.equalsIgnoreCase(AppConfig.GBT)) {
            if (current != null) {
                if (current.equalsIgnoreCase("AC")) {
                    resource = R.drawable.connector_gbt_ac;
                } else {
                    resource = R.drawable.connector_gbt_dc;
                }

            } else {
                resource = R.drawable.connector_gbt_dc;
            }

        } else if (connectorType.equalsIgnoreCase(AppConfig.TYPE2)) {
            resource = R.drawable.connector_type2;

        } else if (connectorType.equalsIgnoreCase(AppConfig.CCS1)) {
            resource = R.drawable.connector_ccs1;

        } else if (connectorType.equalsIgnoreCase(AppConfig.CCS2_COMBO)) {
            resource = R.drawable.connector_combo_ccs2;


        } else if (connectorType.equalsIgnoreCase(AppConfig.CHADEMO)) {
            resource = R.drawable.connector_chademo;


        } else if (connectorType.equalsIgnoreCase(AppConfig.TESLA)) {
            resource = R.drawable.connector_tesla;


        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_A)) {
            resource = R.drawable.connector_domestic_a;

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_B)) {
            resource = R.drawable.connector_domestic_b;

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_C)) {
            resource = R.drawable.connector_domestic_c;

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_D)) {
            resource = R.drawable.connector_domestic_d;

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_E)) {
            resource = R.drawable.connector_domestic_e;

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_F)) {
            resource = R.drawable.connector_domestic_f;

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_G)) {
            resource = R.drawable.connector_domestic_g;

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_H)) {
            resource = R.drawable.connector_domestic_h;

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_I)) {
            resource = R.drawable.connector_domestic_i;

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_J)) {
            resource = R.drawable.connector_domestic_j;

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_K)) {
            resource = R.drawable.connector_domestic_k;

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_L)) {
            resource = R.drawable.connector_domestic_l;

        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_60309_2_single_16)) {
            resource = R.drawable.connector_iec_60309_2_single_16;

        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_60309_2_three_16)) {
            resource = R.drawable.connector_iec_60309_2_three_16;

        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_60309_2_three_32)) {
            resource = R.drawable.connector_iec_60309_2_three_32;


        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_60309_2_three_64)) {
            resource = R.drawable.connector_iec_60309_2_three_64;

        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_62196_T1)) {
            // IEC_62196_T1 shares the connector_saej711 drawable with the final fallback, so
            // unrecognized type codes show this connector's icon.
            resource = R.drawable.connector_saej711;

        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_62196_T1_COMBO)) {
            resource = R.drawable.connector_iec_62196_t1_combo;

        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_62196_T2)) {
            resource = R.drawable.connector_iec_62196_t2;

        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_62196_T2_COMBO)) {
            resource = R.drawable.connector_iec_62196_t2_combo;

        } else if (connectorType.equalsIgnoreCase(AppConfig.TESLA_S)) {
            resource = R.drawable.connector_tesla_s;

        } else {
            resource = R.drawable.connector_saej711;
        }

        return resource;
    }


    public static String connectorType(Context context, String connectorType) {
        String type = "";

        // Turns a connector code into its localized display label; connectorTypeCode performs the
        // reverse lookup. Unknown codes fall back to the IEC_62196_T1 label.
        if (connectorType.equalsIgnoreCase(AppConfig.GBT)) {
            type = context.getString(R.string.gbt);

        } else if (connectorType.equalsIgnoreCase(AppConfig.TYPE2)) {
            type = context.getString(R.string.type2);

        } else if (connectorType.equalsIgnoreCase(AppConfig.CCS1)) {
            type = context.getString(R.string.ccs1);

        } else if (connectorType.equalsIgnoreCase(AppConfig.CCS2_COMBO)) {
            type = context.getString(R.string.ccs2_combo);

        } else if (connectorType.equalsIgnoreCase(AppConfig.CHADEMO)) {
            type = context.getString(R.string.chademo);

        } else if (connectorType.equalsIgnoreCase(AppConfig.TESLA)) {
            type = context.getString(R.string.tesla);


        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_A)) {
            type = context.getString(R.string.DOMESTIC_A);

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_B)) {
            type = context.getString(R.string.DOMESTIC_B);


        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_C)) {
            type = context.getString(R.string.DOMESTIC_C);

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_D)) {
            type = context.getString(R.string.DOMESTIC_D);


        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_E)) {
            type = context.getString(R.string.DOMESTIC_E);

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_F)) {
            type = context.getString(R.string.DOMESTIC_F);

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_G)) {
            type = context.getString(R.string.DOMESTIC_G);

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_H)) {
            type = context.getString(R.string.DOMESTIC_H);

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_I)) {
            type = context.getString(R.string.DOMESTIC_I);

        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_J)) {
            type = context.getString(R.string.DOMESTIC_J);


        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_K)) {
            type = context.getString(R.string.DOMESTIC_K);


        } else if (connectorType.equalsIgnoreCase(AppConfig.DOMESTIC_L)) {
            type = context.getString(R.string.DOMESTIC_L);

        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_60309_2_single_16)) {
            type = context.getString(R.string.IEC_60309_2_single_16);


        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_60309_2_three_16)) {
            type = context.getString(R.string.IEC_60309_2_three_16);


        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_60309_2_three_32)) {
            type = context.getString(R.string.IEC_60309_2_three_32);


        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_60309_2_three_64)) {
            type = context.getString(R.string.IEC_60309_2_three_64);


        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_62196_T1)) {
            type = context.getString(R.string.IEC_62196_T1);

        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_62196_T1_COMBO)) {
            type = context.getString(R.string.IEC_62196_T1_COMBO);


        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_62196_T2)) {
            type = context.getString(R.string.IEC_62196_T2);

        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_62196_T2_COMBO)) {
            type = context.getString(R.string.IEC_62196_T2_COMBO);

        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_62196_T3A)) {
            type = context.getString(R.string.IEC_62196_T3A);

        } else if (connectorType.equalsIgnoreCase(AppConfig.IEC_62196_T3C)) {
            type = context.getString(R.string.IEC_62196_T3C);

        } else if (connectorType.equalsIgnoreCase(AppConfig.TESLA_R)) {
            type = context.getString(R.string.TESLA_R);


        } else if (connectorType.equalsIgnoreCase(AppConfig.TESLA_S)) {
            type = context.getString(R.string.TESLA_S);

        } else {
            type = context.getString(R.string.IEC_62196_T1);
        }

        return type;
    }


    public static String connectorTypeCode(Context context, String connectorType) {
        String type = "";

        // The input is compared with labels loaded from the current locale's resources, so only a
        // label shown under the same language maps back to its code. A label stored under another
        // locale falls through to IEC_62196_T1.
        if (connectorType.equalsIgnoreCase(context.getString(R.string.gbt))) {
            type = AppConfig.GBT;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.type2))) {
            type = AppConfig.TYPE2;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.ccs1))) {
            type = AppConfig.CCS1;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.ccs2_combo))) {
            type = AppConfig.CCS2_COMBO;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.chademo))) {
            type = AppConfig.CHADEMO;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.tesla))) {
            type = AppConfig.TESLA;


        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.DOMESTIC_A))) {
            type = AppConfig.DOMESTIC_A;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.DOMESTIC_B))) {
            type = AppConfig.DOMESTIC_B;


        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.DOMESTIC_C))) {
            type = AppConfig.DOMESTIC_C;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.DOMESTIC_D))) {
            type = AppConfig.DOMESTIC_D;


        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.DOMESTIC_E))) {
            type = AppConfig.DOMESTIC_E;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.DOMESTIC_F))) {
            type = AppConfig.DOMESTIC_F;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.DOMESTIC_G))) {
            type = AppConfig.DOMESTIC_G;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.DOMESTIC_H))) {
            type = AppConfig.DOMESTIC_H;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.DOMESTIC_I))) {
            type = AppConfig.DOMESTIC_I;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.DOMESTIC_J))) {
            type = AppConfig.DOMESTIC_J;


        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.DOMESTIC_K))) {
            type = AppConfig.DOMESTIC_K;


        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.DOMESTIC_L))) {
            type = AppConfig.DOMESTIC_L;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.IEC_60309_2_single_16))) {
            type = AppConfig.IEC_60309_2_single_16;


        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.IEC_60309_2_three_16))) {
            type = AppConfig.IEC_60309_2_three_16;


        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.IEC_60309_2_three_32))) {
            type = AppConfig.IEC_60309_2_three_32;


        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.IEC_60309_2_three_64))) {
            type = AppConfig.IEC_60309_2_three_64;


        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.IEC_62196_T1))) {
            type = AppConfig.IEC_62196_T1;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.IEC_62196_T1_COMBO))) {
            type = AppConfig.IEC_62196_T1_COMBO;


        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.IEC_62196_T2))) {
            type = AppConfig.IEC_62196_T2;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.IEC_62196_T2_COMBO))) {
            type = AppConfig.IEC_62196_T2_COMBO;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.IEC_62196_T3A))) {
            type = AppConfig.IEC_62196_T3A;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.IEC_62196_T3C))) {
            type = AppConfig.IEC_62196_T3C;

        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.TESLA_R))) {
            type = AppConfig.TESLA_R;


        } else if (connectorType.equalsIgnoreCase(context.getString(R.string.TESLA_S))) {
            type = AppConfig.TESLA_S;

        } else {
            type = AppConfig.IEC_62196_T1;
        }

        return type;
    }

    // Method to connector level
    public static String connectorLevel(Context context, String level) {
        String connectorLevel;

        // A null or unrecognized level maps to level1, so a label string is always returned.
        if (level != null) {
            if (level.equalsIgnoreCase(AppConfig.LEVEL2)) {
                connectorLevel = context.getString(R.string.level2);

            } else if (level.equalsIgnoreCase(AppConfig.LEVEL3)) {
                connectorLevel = context.getString(R.string.level3);

            } else if (level.equalsIgnoreCase(AppConfig.LEVEL4)) {
                connectorLevel = context.getString(R.string.level4);

            } else {
                connectorLevel = context.getString(R.string.level1);
            }

        } else {
            connectorLevel = context.getString(R.string.level1);
        }

        return connectorLevel;
    }

    // Method to connector name
    public static String connectorName(Context context, int number) {
        // The argument is a zero-based index, shifted to one-based before comparison. 0 gives
        // port_1 and 2 gives port_3, while 3 or higher, or any negative index, gives port_4.
        number = number + 1;
        String name;

        if (number == 1) {
            name = context.getString(R.string.port_1);

        } else if (number == 2) {
            name = context.getString(R.string.port_2);

        } else if (number == 3) {
            name = context.getString(R.string.port_3);

        } else {
            name = context.getString(R.string.port_4);
        }

        return name;
    }

    // Method to connector name
    public static String connectorName(Context context, String name) {
        String portName;

        // Only the exact names "Port-1" to "Port-3" (in any case) map to their own labels. Any
        // other non-null text becomes port_4, and null becomes port_1.
        if (name != null) {
            if (name.equalsIgnoreCase("Port-1")) {
                portName = context.getString(R.string.port_1);

            } else if (name.equalsIgnoreCase("Port-2")) {
                portName = context.getString(R.string.port_2);

            } else if (name.equalsIgnoreCase("Port-3")) {
                portName = context.getString(R.string.port_3);

            } else {
                portName = context.getString(R.string.port_4);
            }

        } else {
            portName = context.getString(R.string.port_1);
        }

        return portName;
    }

    // Method to status background
    public static Drawable statusBackground(Context context, String status) {

        // Color
        int color;

        // Unlike portTextColor, OUT_OF_ORDER and INOPERATIVE get separate colors here, and
        // UNAVAILABLE or any unknown status falls to colorUnknown.
        if (status.equalsIgnoreCase(AppConfig.AVAILABLE)) {
            color = R.color.colorAvailable;
        } else if (status.equalsIgnoreCase(AppConfig.PLANNED) || status.equalsIgnoreCase(AppConfig.PREPARING)) {
            color = R.color.colorPlanned;
        } else if (status.equalsIgnoreCase(AppConfig.CHARGING)) {
            color = R.color.colorCharging;
        } else if (status.equalsIgnoreCase(AppConfig.REMOVED) || status.equalsIgnoreCase(AppConfig.FINISHING)) {
            color = R.color.colorRemoved;
        } else if (status.equalsIgnoreCase(AppConfig.RESERVED)) {
            color = R.color.colorReserved;
        } else if (status.equalsIgnoreCase(AppConfig.BLOCKED)) {
            color = R.color.colorBlocked;
        } else if (status.equalsIgnoreCase(AppConfig.OUT_OF_ORDER)) {
            color = R.color.colorOutOfOrder;
        } else if (status.equalsIgnoreCase(AppConfig.INOPERATIVE)) {
            color = R.color.colorInoperative;
        } else {
            color = R.color.colorUnknown;
        }

        // Drawable
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.status_oval);

        // Set color filter
        drawable.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP);

        // The returned oval carries a tint applied with SRC_ATOP, so its shape and transparency
        // stay and only its color becomes the status color.
        return drawable;
    }

    // Method to card resource
    public static int cardResource(Context context, String cardType) {
        int resource;

        // Matching is a case-sensitive substring test checked in order, so the first brand found
        // wins, and "MC" matches any type containing those capitals. An unmatched type gets
        // card_default. Example: "Amex" gives card_american_express, while lowercase "visa" gives
        // card_default.
        if (cardType.contains("Visa")) {
            resource = R.drawable.card_visa;

        } else if (cardType.contains("Mastercard") || cardType.contains("MC")) {
            resource = R.drawable.card_master_card;

        } else if (cardType.contains("American Express") || cardType.contains("Amex")) {
            resource = R.drawable.card_american_express;

        } else if (cardType.contains("Discover")) {
            resource = R.drawable.card_discover;

        } else if (cardType.contains("Union Pay")) {
            resource = R.drawable.card_union_pay;

        } else {
            resource = R.drawable.card_default;
        }

        return resource;
    }

    // Method to get filtered drawable
    public static Drawable getFilteredDrawable(Context context, int drawable, int color) {
        // The color argument is a color resource id resolved with ContextCompat.getColor, not an
        // ARGB value. SRC_ATOP recolors the drawable while keeping its transparency.
        Drawable resDrawable = ContextCompat.getDrawable(context, drawable);

        // Set color filter
        resDrawable.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP);

        return resDrawable;
    }

    // Method to profile image
    public static String profileImage(String name) {
        // Builds up to two uppercase initials from the first two space-separated words. "alpha
        // beta gamma" gives "AB", "alpha" gives "A", and null gives "NA".
        String initials = "";

        if (name != null) {
            try {
                // Splitting on a single space leaves empty words for repeated or leading spaces,
                // so "alpha  beta" yields "A". A name made only of spaces splits into no words and
                // ends in "NA" through the outer catch, while an empty name returns an empty
                // string.
                String[] separateName = name.split(" ");

                String firstName = separateName[0];
                String lastName = "";
                try {
                    // A single-word name has no second element; the index error is swallowed and
                    // lastName stays empty.
                    lastName = separateName[1];

                } catch (Exception e) {
                }

                if (firstName.length() > 0) {

                    // First letter
                    firstName = firstName.substring(0, 1);
                }

                if (lastName.length() > 0) {
                    lastName = lastName.substring(0, 1);
                    firstName = firstName + lastName;
                }

                initials = firstName.toUpperCase();

            } catch (Exception e) {
                initials = "NA";
            }

        } else {
            initials = "NA";
        }

        return initials;
    }

    // Method to show an alert for a WorldPay response action
    public static void worldPayAlert(Context context, String responseAction, Boolean finishActivity) {
        String message = "";

        // Each response action is compared case-insensitively with a fixed English phrase and
        // replaced by a localized message. Comparisons are whole-string, so "Duplicate" and
        // "Duplicate Approved" cannot shadow each other. Any unlisted or differently worded action
        // shows the generic error text.
        if (responseAction.equalsIgnoreCase("Partial Approved")) {
            message = context.getString(R.string.partial_approved);

        } else if (responseAction.equalsIgnoreCase("DCC Requested")) {
            message = context.getString(R.string.dcc_requested);

        } else if (responseAction.equalsIgnoreCase("Non-Financial Card")) {
            message = context.getString(R.string.non_financial_card);

        } else if (responseAction.equalsIgnoreCase("Declined")) {
            message = context.getString(R.string.declined);

        } else if (responseAction.equalsIgnoreCase("Expired Card")) {
            message = context.getString(R.string.expired_card);

        } else if (responseAction.equalsIgnoreCase("Duplicate Approved")) {
            message = context.getString(R.string.duplicate_approved);

        } else if (responseAction.equalsIgnoreCase("Duplicate")) {
            message = context.getString(R.string.duplicate);

        } else if (responseAction.equalsIgnoreCase("Pick Up Card")) {
            message = context.getString(R.string.pick_up_card);

        } else if (responseAction.equalsIgnoreCase("Referral / Call Issuer")) {
            message = context.getString(R.string.referral_call_issuer);

        } else if (responseAction.equalsIgnoreCase("Balance Not Available")) {
            message = context.getString(R.string.balance_not_available);

        } else if (responseAction.equalsIgnoreCase("Not Defined")) {
            message = context.getString(R.string.not_defined);

        } else if (responseAction.equalsIgnoreCase("Invalid Data")) {
            message = context.getString(R.string.invalid_data);

        } else if (responseAction.equalsIgnoreCase("Invalid Account")) {
            message = context.getString(R.string.invalid_account);

        } else if (responseAction.equalsIgnoreCase("Invalid Request")) {
            message = context.getString(R.string.invalid_request);

        } else if (responseAction.equalsIgnoreCase("Authorization Failed")) {
            message = context.getString(R.string.authorization_failed);

        } else if (responseAction.equalsIgnoreCase("Not Authorized")) {
            message = context.getString(R.string.not_authorized);

        } else if (responseAction.equalsIgnoreCase("Out of Balance")) {
            message = context.getString(R.string.out_of_balance);

        } else if (responseAction.equalsIgnoreCase("Communication Error")) {
            message = context.getString(R.string.communication_error);

        } else if (responseAction.equalsIgnoreCase("Host Error")) {
            message = context.getString(R.string.host_error);

        } else if (responseAction.equalsIgnoreCase("Error")) {
            message = context.getString(R.string.error);

        } else if (responseAction.equalsIgnoreCase("Reversal")) {
            message = context.getString(R.string.reversal_has_been_initiated);

        } else if (responseAction.equalsIgnoreCase("Reversal Failed")) {
            message = context.getString(R.string.reversal_failed);

        } else if (responseAction.equalsIgnoreCase("Failed")) {
            message = context.getString(R.string.failed);

        } else {
            message = context.getString(R.string.somthing_went_wrong);
        }


        // finishActivity is unboxed and must be non-null. When it is true, the alert variant that
        // finishes the activity is used; otherwise the plain OK alert is shown, and both get a
        // null title.
        if (finishActivity) {
            Alert.alertOkButtonWithFinishActivity(context, null, message);
        } else {
            Alert.alertOkButton(context, null, message);
        }
    }


    public static boolean isGpsEnabled(Context context) {
        // Reads the secure LOCATION_MODE setting and treats a missing value as off. Any other
        // mode, including battery-saving or device-only modes, counts as enabled.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings
                .Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
    }


    /* This is use to get the response time of API response */
    public static void printResponseTime(Response response) {
        // Elapsed time is the gap between the raw OkHttp response's request-sent and
        // response-received timestamps. If reading them throws, 0 ms is logged.
        Long processingTimeInMillis = 0L;

        try {
            processingTimeInMillis = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
        } catch (Exception e) {
        }


        // Logging happens only when AppConfig.ENVIRONMENT equals "TESTING" exactly, with case
        // counting.
        if (AppConfig.ENVIRONMENT.equals("TESTING")) {
            Log.d("ResponseTime", response.raw().request().url() + " (" + processingTimeInMillis + "ms)");
        }

        try {
            long processTime = processingTimeInMillis;
            int expectedTime = AppConfig.EXPECTED_API_RESPONSE_TIME;

        } catch (Exception e) {
        }
    }

    /* This is use to get the response time of API response */
    public static void printResponseTime(okhttp3.Response response) {
        // Same measurement for a plain OkHttp response, but it is computed only in the testing
        // environment, and failures are ignored without logging.
        Long processingTimeInMillis = 0L;

        if (AppConfig.ENVIRONMENT.equals("TESTING")) {
            try {
                processingTimeInMillis = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
                Log.d("ResponseTime", response.request().url() + " (" + String.valueOf(processingTimeInMillis) + "ms)");

            } catch (Exception e) {

            }
        }
    }

    /* This use to check the network connectivity */
    public static void checkConnectivity(Activity activity) {

        // Runs in two stages. It first writes a quick estimate from the link type into
        // AppConfig.NETWORK_TYPE, NETWORK_SPEED and NETWORK_SPEED_UNIT, then starts an
        // asynchronous download that overwrites the speed with a measured value.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
            // With no active network this returns null, so the next line throws and the outer
            // catch ends the method with nothing updated and no download started.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // On Wi-Fi the link speed reported by WifiManager is the estimate, in Mbps.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                AppConfig.NETWORK_TYPE = networkInfo.getTypeName();
                WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (wifiInfo != null) {
                    AppConfig.NETWORK_SPEED = wifiInfo.getLinkSpeed();
                    AppConfig.NETWORK_SPEED_UNIT = "Mbps";
                }

            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile networks record the type plus subtype name, for example "MOBILE (LTE)",
                // and map the subtype to a fixed nominal speed. An unlisted subtype, or a
                // connection that is neither Wi-Fi nor mobile, leaves the previous speed and unit
                // untouched.
                AppConfig.NETWORK_TYPE = networkInfo.getTypeName() + " (" + networkInfo.getSubtypeName() + ")";

                if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP) {
                    AppConfig.NETWORK_SPEED = 10;
                    AppConfig.NETWORK_SPEED_UNIT = "Mbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                    AppConfig.NETWORK_SPEED = 10;
                    AppConfig.NETWORK_SPEED_UNIT = "Mbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                    AppConfig.NETWORK_SPEED = 5;
                    AppConfig.NETWORK_SPEED_UNIT = "Mbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA) {
                    AppConfig.NETWORK_SPEED = 2;
                    AppConfig.NETWORK_SPEED_UNIT = "Mbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA) {
                    AppConfig.NETWORK_SPEED = 1;
                    AppConfig.NETWORK_SPEED_UNIT = "Mbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EHRPD) {
                    AppConfig.NETWORK_SPEED = 1;
                    AppConfig.NETWORK_SPEED_UNIT = "Mbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA) {
                    // Estimates from this branch on are in Kbps, so the later threshold checks
                    // compare against a different limit depending on the stored unit.
                    AppConfig.NETWORK_SPEED = 700;
                    AppConfig.NETWORK_SPEED_UNIT = "Kbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                    AppConfig.NETWORK_SPEED = 600;
                    AppConfig.NETWORK_SPEED_UNIT = "Kbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0) {
                    AppConfig.NETWORK_SPEED = 400;
                    AppConfig.NETWORK_SPEED_UNIT = "Kbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS) {
                    AppConfig.NETWORK_SPEED = 400;
                    AppConfig.NETWORK_SPEED_UNIT = "Kbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
                    AppConfig.NETWORK_SPEED = 100;
                    AppConfig.NETWORK_SPEED_UNIT = "Kbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT) {
                    AppConfig.NETWORK_SPEED = 50;
                    AppConfig.NETWORK_SPEED_UNIT = "Kbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
                    AppConfig.NETWORK_SPEED = 50;
                    AppConfig.NETWORK_SPEED_UNIT = "Kbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN) {
                    AppConfig.NETWORK_SPEED = 25;
                    AppConfig.NETWORK_SPEED_UNIT = "Kbps";

                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                    AppConfig.NETWORK_SPEED = 14;
                    AppConfig.NETWORK_SPEED_UNIT = "Kbps";
                }
            }


            // Download an image to test the internet speed
            OkHttpClient client = new OkHttpClient();

            // Image
            Request request = new Request.Builder()
                    .url("https://i.ytimg.com/vi/vkxyvIHDp30/maxresdefault.jpg?" + AppConfig.timestamp())

                    .build();
            // Timing starts before the call is enqueued, so the measurement covers queueing,
            // connection setup and the request as well as the transfer. The URL carries a
            // timestamp query so each test request differs.
            long start = System.currentTimeMillis();

            // FirebasePerfOkHttpClient.enqueue wraps OkHttp's asynchronous enqueue so the request
            // is recorded by Firebase Performance. Callbacks run on an OkHttp worker thread, which
            // is why every Toast is posted to the main looper.
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {


                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // When the download fails, the earlier estimate decides: below
                                // 0.15 with an Mbps unit, or below 150 with Kbps, shows the
                                // poor-connection toast.
                                if (AppConfig.NETWORK_SPEED_UNIT.equalsIgnoreCase("Mbps")) {
                                    if (AppConfig.NETWORK_SPEED < 0.15) {
                                        Toast.makeText(activity, activity.getString(R.string.poor_internet_connection), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (AppConfig.NETWORK_SPEED_UNIT.equalsIgnoreCase("Kbps")) {
                                    if (AppConfig.NETWORK_SPEED < 150) {
                                        Toast.makeText(activity, activity.getString(R.string.poor_internet_connection), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e1) {
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    // A non-successful response only closes the body, so no speed is measured and
                    // no toast appears.
                    if (response.isSuccessful()) {
                        try {

                            // Get Response
                            InputStream input = response.body().byteStream();
                            long totalBytes = 0;

                            try {
                                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                                int readBytes = 0;
                                byte[] bufferByte = new byte[1024];
                                // Reads the whole body in 1024-byte chunks until end of stream;
                                // totalBytes is the running count used for the speed below.
                                while ((readBytes = input.read(bufferByte)) != -1) {
                                    buffer.write(bufferByte, 0, readBytes);
                                    totalBytes += readBytes;
                                }
                            } finally {
                                // The stream is closed in finally so it is released even if a read
                                // throws. That exception then reaches the outer catch, which falls
                                // back to the estimate check.
                                input.close();
                            }


                            // End
                            long end = System.currentTimeMillis();


                            // speedKbps, from the kilobytes actually read
                            double speedKbps = (totalBytes / 1024.0) / (Math.floor(end - start) / 1000.0);
                            // Speed is kilobytes per second over the whole elapsed time. Example:
                            // 512,000 bytes in 2,000 ms is 500 KB over 2 s = 250, stored as 250
                            // with unit "Kbps", replacing the link-type estimate.
                            int speedKbpsInt = (int) Math.round(speedKbps);
                            AppConfig.NETWORK_SPEED = speedKbpsInt;
                            AppConfig.NETWORK_SPEED_UNIT = "Kbps";


                            // The measured check is inclusive, so exactly 150 already shows the
                            // toast, whereas the estimate checks use strictly below 150.
                            if (speedKbpsInt <= 150) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(activity, activity.getString(R.string.poor_internet_connection), Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }

                        } catch (Exception e) {

                            // An exception while reading or timing falls back to the same
                            // estimate-based check used in onFailure.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (AppConfig.NETWORK_SPEED_UNIT.equalsIgnoreCase("Mbps")) {
                                            if (AppConfig.NETWORK_SPEED < 0.15) {
                                                Toast.makeText(activity, activity.getString(R.string.poor_internet_connection), Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (AppConfig.NETWORK_SPEED_UNIT.equalsIgnoreCase("Kbps")) {
                                            if (AppConfig.NETWORK_SPEED < 150) {
                                                Toast.makeText(activity, activity.getString(R.string.poor_internet_connection), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (Exception e1) {
                                    }
                                }
                            });
                        }
                    } else {
                        response.close();
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    // Method to get configurations
    public static void getConfig(final Context context, final boolean progress) {
        // The zone label sent to the server is built with the same lowercase-and-space stripping
        // that localDate uses for display.
        String timeZone = TimeZone.getDefault().getDisplayName().replaceAll("([a-z])", "").replace(" ", "");

        // When offline, nothing is requested, no progress indicator appears and no broadcast is
        // sent, so callers get no signal.
        if (isOnline(context)) {

            if (progress) {
                // The progress indicator shown here is hidden as the first step of both onResponse
                // and onFailure.
                Alert.showProgress(context);
            }

            // Sends the current user id, AppConfig.ORG_ID, the zone label, the platform name and a
            // timestamp. The call is asynchronous, and on Android Retrofit delivers both callbacks
            // on the main thread.
            retrofit2.Call<ConfigResponse> call = ApiClient.getClient().create(ApiInterface.class).getConfig(User.userId, AppConfig.ORG_ID, timeZone, "Android", AppConfig.timestamp());

            call.enqueue(new retrofit2.Callback<ConfigResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ConfigResponse> call, Response<ConfigResponse> response) {

                    if (progress) {
                        Alert.hideProgress();
                    }


                    // Work continues only for an HTTP success whose body status is 200; any other
                    // result ends without updating settings or broadcasting.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 200) {
                            Log.d("AppVersion", response.body().getData().getAppVersion());

                            /*
                            Check app force to update
                             */
                            long versionCode = 0;
                            try {

                                // Get version
                                try {
                                    // If the package lookup fails, versionCode stays 0, so any
                                    // positive server version triggers the update prompt.
                                    versionCode = PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));

                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                // The server version is parsed as a whole number and compared with
                                // the installed version code. A non-numeric value throws into the
                                // empty catch and skips the prompt. Example: server "42" against
                                // installed 41 shows the forced-update alert, while "41" does not.
                                if (Long.valueOf(response.body().getData().getAppVersion()) > versionCode) {
                                    Alert.alertForceToUpdateApp(context);
                                }

                            } catch (Exception e) {
                            }

                            // Initial configuration
                            try {
                                // Each setting keeps its current AppConfig value when the server
                                // sends null, so missing fields never reset earlier values. All
                                // assignments share one try, so an exception stops the remaining
                                // ones while those already made stay applied.
                                AppConfig.PAY_AS_YOU_GO_PROCESSING_FEE = response.body().getData().getPayAsYouGoProcessingFee() == null ? AppConfig.PAY_AS_YOU_GO_PROCESSING_FEE : response.body().getData().getPayAsYouGoProcessingFee();
                                AppConfig.PAY_AS_YOU_GO_PRE_AUTHORIZATION_AMOUNT = response.body().getData().getPayAsYouGoPreAuthorizationAmount() == null ? AppConfig.PAY_AS_YOU_GO_PRE_AUTHORIZATION_AMOUNT : response.body().getData().getPayAsYouGoPreAuthorizationAmount();

                                AppConfig.RFID_PRICE = response.body().getData().getRfidPrice() == null ? AppConfig.RFID_PRICE : response.body().getData().getRfidPrice();

                                AppConfig.FOB_PRICE = response.body().getData().getFobPrice() == null ? AppConfig.FOB_PRICE : response.body().getData().getFobPrice();

                                AppConfig.RFID_FOB_LIMIT_PER_ORDER = response.body().getData().getRfidLimitPerOrder() == null ? AppConfig.RFID_FOB_LIMIT_PER_ORDER : response.body().getData().getRfidLimitPerOrder();


                                AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT = response.body().getData().getAutoReloadMinAmount() == null ? AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT : response.body().getData().getAutoReloadMinAmount();

                                AppConfig.AUTO_RELOAD_MAXIMUM_AMOUNT = response.body().getData().getAutoReloadMaxAmount() == null ? AppConfig.AUTO_RELOAD_MAXIMUM_AMOUNT : response.body().getData().getAutoReloadMaxAmount();


                                AppConfig.ADD_MONEY_MINIMUM_AMOUNT = response.body().getData().getAddMoneyMinAmount() == null ? AppConfig.ADD_MONEY_MINIMUM_AMOUNT : response.body().getData().getAddMoneyMinAmount();

                                AppConfig.ADD_MONEY_MAXIMUM_AMOUNT = response.body().getData().getAddMoneyMaxAmount() == null ? AppConfig.ADD_MONEY_MAXIMUM_AMOUNT : response.body().getData().getAddMoneyMaxAmount();

                                AppConfig.ADD_MONEY_OPTION_1 = response.body().getData().getAddMoneyOption1() == null ? AppConfig.ADD_MONEY_OPTION_1 : response.body().getData().getAddMoneyOption1();

                                AppConfig.ADD_MONEY_OPTION_2 = response.body().getData().getAddMoneyOption2() == null ? AppConfig.ADD_MONEY_OPTION_2 : response.body().getData().getAddMoneyOption2();

                                AppConfig.ADD_MONEY_OPTION_3 = response.body().getData().getAddMoneyOption3() == null ? AppConfig.ADD_MONEY_OPTION_3 : response.body().getData().getAddMoneyOption3();

                                AppConfig.LOW_BALANCE = response.body().getData().getLowBalance() == null ? AppConfig.LOW_BALANCE : response.body().getData().getLowBalance();

                                AppConfig.SGST = response.body().getData().getSGST() == null ? AppConfig.SGST : response.body().getData().getSGST();

                                AppConfig.CGST = response.body().getData().getCGST() == null ? AppConfig.CGST : response.body().getData().getCGST();

                                AppConfig.CURRENCY_CODE = response.body().getData().getCurrencyCode() == null ? AppConfig.CURRENCY_CODE : response.body().getData().getCurrencyCode();

                                AppConfig.CURRENCY_SYMBOL = response.body().getData().getCurrencySymbol() == null ? AppConfig.CURRENCY_SYMBOL : response.body().getData().getCurrencySymbol();

                                AppConfig.COUNTRY_CODE = response.body().getData().getCountryCode() == null ? AppConfig.COUNTRY_CODE : response.body().getData().getCountryCode();

                                AppConfig.PAYMENT_METHOD = response.body().getData().getPaymentMethod() == null ? AppConfig.PAYMENT_METHOD : response.body().getData().getPaymentMethod();

                                /* Recurring amount */
                                AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.clear();
                                // Get selected reload list
                                if (response.body().getData().getRecurringAmountList() != null) {
                                    // The list was cleared just before, so repeated calls do not
                                    // accumulate entries. Null amounts become 0, and
                                    // String.valueOf on a double gives one-decimal text such as
                                    // "25.0" or "0.0", unlike the two-decimal defaults "10.00" and
                                    // "20.00" used when the server sends no list.
                                    for (int i = 0; i < response.body().getData().getRecurringAmountList().size(); i++) {
                                        double recurringAmount = response.body().getData().getRecurringAmountList().get(i).getAmount() == null ? 0 : response.body().getData().getRecurringAmountList().get(i).getAmount();
                                        AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.add(String.valueOf(recurringAmount));
                                    }

                                } else {
                                    AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.add("10.00");
                                    AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.add("20.00");
                                }

                                // Worldpay
                                PaymentConfig.WorldPay.ACCOUNT_ID = response.body().getData().getWorldPay().getAccountId() == null ? "" : response.body().getData().getWorldPay().getAccountId();

                                // These fields turn null into an empty string rather than keeping
                                // the previous value, unlike the AppConfig settings above. They
                                // all read getWorldPay(), so that object must be present for the
                                // key loop below to be reached.
                                PaymentConfig.WorldPay.ACCOUNT_TOKEN = response.body().getData().getWorldPay().getAccountToken() == null ? "" : response.body().getData().getWorldPay().getAccountToken();

                                PaymentConfig.WorldPay.ACCEPTOR_ID = response.body().getData().getWorldPay().getAcceptorId() == null ? "" : response.body().getData().getWorldPay().getAcceptorId();

                                PaymentConfig.WorldPay.APPLICATION_ID = response.body().getData().getWorldPay().getApplicationId() == null ? "" : response.body().getData().getWorldPay().getApplicationId();

                                PaymentConfig.WorldPay.APPLICATION_NAME = response.body().getData().getWorldPay().getApplicationName() == null ? "" : response.body().getData().getWorldPay().getApplicationName();

                                PaymentConfig.WorldPay.APPLICATION_VERSION = response.body().getData().getWorldPay().getApplicationVersion() == null ? "" : response.body().getData().getWorldPay().getApplicationVersion();

                                PaymentConfig.WorldPay.TERMINAL_ID = response.body().getData().getWorldPay().getTerminalId() == null ? "" : response.body().getData().getWorldPay().getTerminalId();

                                PaymentConfig.WorldPay.API_URL = response.body().getData().getWorldPay().getApiUrl() == null ? "" : response.body().getData().getWorldPay().getApiUrl();

                                PaymentConfig.WorldPay.SERVICE_API_URL = response.body().getData().getWorldPay().getServiceApiUrl() == null ? "" : response.body().getData().getWorldPay().getServiceApiUrl();

                                PaymentConfig.WorldPay.HOSTED_PAYMENT_URL = response.body().getData().getWorldPay().getHostedPaymentApi() == null ? "" : response.body().getData().getWorldPay().getHostedPaymentApi();

                                // Stripe
                                for (int j = 0; j < response.body().getData().getStripeKeys().size(); j++) {

                                    // For USD
                                    if (response.body().getData().getStripeKeys().get(j).getCurrencyCode().equalsIgnoreCase("USD")) {

                                        // Keys are stored by currency code: only USD and CAD
                                        // entries are kept, others are ignored, and a later entry
                                        // for the same currency overwrites an earlier one.
                                        PaymentConfig.Stripe.PK_USD = response.body().getData().getStripeKeys().get(j).getPk() == null ? "" : response.body().getData().getStripeKeys().get(j).getPk();

                                    } else if (response.body().getData().getStripeKeys().get(j).getCurrencyCode().equalsIgnoreCase("CAD")) {

                                        PaymentConfig.Stripe.PK_CAD = response.body().getData().getStripeKeys().get(j).getPk() == null ? "" : response.body().getData().getStripeKeys().get(j).getPk();
                                    }
                                }

                            } catch (Exception e) {
                            }


                            // The broadcast sits outside the try, so it is sent after every 200
                            // response even when copying the settings stopped partway. Its action
                            // string is RequestRFIDActivity's class name, and the CONFIG_UPDATED
                            // value travels in the "action" extra.
                            context.sendBroadcast(new Intent(RequestRFIDActivity.class.getName()).putExtra("action", AppConfig.CONFIG_UPDATED));
                        }
                    }
                }


                @Override
                public void onFailure(retrofit2.Call<ConfigResponse> call, Throwable t) {

                    // A network failure only hides the progress indicator; settings keep their
                    // previous values and no retry is made.
                    if (progress) {
                        Alert.hideProgress();
                    }
                }
            });
        }
    }

    // Method to report charger issue
    public static void reportChargerIssue(final Context context, ChargerIssueRequest chargerIssueRequest) {

        if (isOnline(context)) {
            // The call is fire-and-forget: the server's reply is not inspected and failures are
            // only logged, so the caller never learns whether the report arrived. When offline,
            // the request is dropped rather than queued.
            retrofit2.Call<StatusResponse> call = ApiClient.getClient().create(ApiInterface.class).reportChargerIssue(chargerIssueRequest);
            call.enqueue(new retrofit2.Callback<StatusResponse>() {
                @Override
                public void onResponse(retrofit2.Call<StatusResponse> call, Response<StatusResponse> response) {

                    if (response.isSuccessful()) {


                    } else {

                    }
                }

                @Override
                public void onFailure(retrofit2.Call<StatusResponse> call, Throwable t) {
                    // String.valueOf turns a null failure message into the text "null", so the log
                    // call always receives a string.
                    Log.d("reportChargerIssue", String.valueOf(t.getMessage()));
                }
            });
        }
    }


    // Method to payment response
    public static void paymentResponse(final Context context, FailedTransactionRequest failedTransactionRequest) {
        if (isOnline(context)) {

            // Same fire-and-forget pattern as reportChargerIssue, but both callbacks are empty, so
            // neither the response nor a failure is reported or logged.
            retrofit2.Call<StatusResponse> call = ApiClient.getClient().create(ApiInterface.class).paymentResponse(failedTransactionRequest);
            call.enqueue(new retrofit2.Callback<StatusResponse>() {
                @Override
                public void onResponse(retrofit2.Call<StatusResponse> call, Response<StatusResponse> response) {


                }

                @Override
                public void onFailure(retrofit2.Call<StatusResponse> call, Throwable t) {

                }
            });
        }

    }
}
