/*
 * Runs throttled refreshes against the API and passes the results to open screens as broadcasts.
 * Each broadcast's action string is the receiving activity's class name. Each of the three network
 * refreshes (account balance, OCPP active transaction, charging session) has its own static flag.
 * The flag is cleared before the request is queued and set again in both callbacks, so a call made
 * while one is in flight returns at once. Results go into static state such as User.accountBalance
 * and Guest.charging, or into intent extras. profileUpdate and sendPortStatus only broadcast and
 * make no request.
 */
package com.callanor.Utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.callanor.API.AccountBalanceResponse;
import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.ChargingSessionResponse;
import com.callanor.API.OCPPActiveTransactionResponse;
import com.callanor.AccountActivity;
import com.callanor.ChargingSessionActivity;
import com.callanor.Class.Guest;
import com.callanor.Class.Station;
import com.callanor.Class.User;
import com.callanor.GuestActivity;
import com.callanor.GuestChargingSessionActivity;
import com.callanor.GuestFormActivity;
import com.callanor.GuestPortActivity;
import com.callanor.GuestStationInfoActivity;
import com.callanor.MainActivity;
import com.callanor.NearMeActivity;
import com.callanor.PortActivity;
import com.callanor.R;
import com.callanor.StationInfoActivity;
import com.callanor.WalletActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutoRefresh {

    /**
     * True when no account-balance request is in flight; accountBalance clears it on entry and
     * both callbacks set it back.
     */
    public static Boolean canHitAccountBalance = true;
    /**
     * Gate for ocppActiveTransaction, shared by member and guest calls, so only one of either kind
     * runs at a time.
     */
    public static Boolean canHitOCPPActiveTransaction = true;
    /**
     * Gate for chargingSession, shared by the member and guest variants.
     */
    public static Boolean canHitChargingSession = true;

    /**
     * Fetches the member's balance with the authenticated client and User.userId, stores it in
     * User.accountBalance, then tells the main, account and wallet screens to redraw user info.
     */
    public static void accountBalance(Context context) {
        // Offline or busy calls are dropped silently, with no queuing and no retry.
        if (!Utils.isOnline(context) || !canHitAccountBalance) return;
        // Cleared before enqueue so a second call arriving before the callback sees the request as
        // in flight.
        canHitAccountBalance = false;
        ApiInterface apiInterface = ApiClient.getAuthClient().create(ApiInterface.class);
        Call<AccountBalanceResponse> call = apiInterface.accountBalance(User.userId, AppConfig.timestamp());
        call.enqueue(new Callback<AccountBalanceResponse>() {
            @Override
            public void onResponse(Call<AccountBalanceResponse> call, Response<AccountBalanceResponse> response) {
                if (response.isSuccessful()) {
                    Utils.printResponseTime(response);
                    // HTTP success is not enough: the body's own status must also be 200 before
                    // anything is stored or broadcast.
                    if (response.body().getStatus() == 200) {
                        try {
                            // If the user object or balance cannot be read, the exception is
                            // swallowed and the old balance stays, but the broadcasts below still
                            // fire.
                            User.accountBalance = response.body().getUser().getAccountBalance();
                        } catch (Exception e) {
                        }
                        // AccountActivity gets no action extra, while MainActivity and
                        // WalletActivity are told USER_INFO.
                        context.sendBroadcast(new Intent(MainActivity.class.getName()).putExtra("action", AppConfig.USER_INFO));
                        context.sendBroadcast(new Intent(AccountActivity.class.getName()));
                        context.sendBroadcast(new Intent(WalletActivity.class.getName()).putExtra("action", AppConfig.USER_INFO));
                    }
                }
                // Reset for every onResponse outcome, including HTTP errors and non-200 body
                // status, so the next refresh is not blocked.
                canHitAccountBalance = true;
            }

            @Override
            public void onFailure(Call<AccountBalanceResponse> call, Throwable t) {
                canHitAccountBalance = true;
            }
        });
    }

    /**
     * Sends the same user-info broadcasts as a balance refresh, but without a request and without
     * notifying WalletActivity.
     */
    public static void profileUpdate(Context context) {
        context.sendBroadcast(new Intent(MainActivity.class.getName()).putExtra("action", AppConfig.USER_INFO));
        context.sendBroadcast(new Intent(AccountActivity.class.getName()));
    }

    /**
     * Loads the live port list of a station by OCPP id and pushes it to every station, port,
     * session and map screen. Uses the static AppConfig.CURRENT_CONTEXT instead of a passed
     * context. referNo is never sent to the server; it is only copied into the broadcasts so
     * receivers can tell which station the data is for.
     */
    public static void ocppActiveTransaction(int ocppId, String referNo, int userId, Boolean showProgress) {
        if (AppConfig.CURRENT_CONTEXT == null || !Utils.isOnline(AppConfig.CURRENT_CONTEXT) || !canHitOCPPActiveTransaction)
            return;
        // The progress dialog shown here is hidden in both callbacks when showProgress is true.
        if (showProgress) {
            Alert.showProgress(AppConfig.CURRENT_CONTEXT);
        }
        canHitOCPPActiveTransaction = false;
        // A userId of 0 selects the guest endpoint, which uses the unauthenticated client and
        // identifies the caller by device token. Any other userId uses the authenticated call,
        // which carries the userId itself.
        Call<OCPPActiveTransactionResponse> call = ApiClient.getAuthClient().create(ApiInterface.class).ocppActiveTransaction(ocppId, userId, AppConfig.ORG_ID, AppConfig.timestamp());
        if (userId == 0) {
            call = ApiClient.getClient().create(ApiInterface.class).guestOcppActiveTransaction(ocppId, AppConfig.DEVICE_TOKEN, AppConfig.ORG_ID, AppConfig.timestamp());
        }
        call.enqueue(new Callback<OCPPActiveTransactionResponse>() {
            @Override
            public void onResponse(Call<OCPPActiveTransactionResponse> call, Response<OCPPActiveTransactionResponse> response) {
                if (showProgress) {
                    Alert.hideProgress();
                }
                if (response.isSuccessful()) {
                    Utils.printResponseTime(response);
                    if (response.body().getStatus() == 200) {

                        // Null flags from the server default to false and a null fee to 0.0, so
                        // receivers always get primitive extras.
                        boolean publicAccess = response.body().getData().getPublicAccess() == null ? false : response.body().getData().getPublicAccess();
                        boolean privateAccess = response.body().getData().getPrivateAccess() == null ? false : response.body().getData().getPrivateAccess();
                        boolean fleetAccess = response.body().getData().getFleetAccess() == null ? false : response.body().getData().getFleetAccess();
                        boolean isInDriverGroup = response.body().getData().getInDriverGroup() == null ? false : response.body().getData().getInDriverGroup();
                        double transactionFee = response.body().getData().getTransactionFee() == null ? 0.0 : response.body().getData().getTransactionFee();
                        Log.d("broadcastReceiverData", "called");
                        ArrayList<Station.Port> ports = new ArrayList<>();

                        ArrayList<OCPPActiveTransactionResponse.Data.Port> portList = response.body().getData().getPorts();
                        Log.d("ocppActiveTransaction", new Gson().toJson(portList));
                        // Builds one Station.Port per response port in the same order; with an
                        // empty list, ports stays empty.
                        for (int a = 0; a < portList.size(); a++) {
                            Station.Port port = new Station.Port();
                            port.id = portList.get(a).getId();
                            port.connectorType = portList.get(a).getConnector() == null ? "" : portList.get(a).getConnector().getName();
                            // A missing display name falls back to "J1772". A port with no
                            // connector, status or active transaction object keeps the
                            // Station.Port defaults for those fields.
                            port.connectorName = portList.get(a).getConnector() == null || portList.get(a).getConnector().getDisplayName() == null ? "J1772" : portList.get(a).getConnector().getDisplayName();
                            // Prices and units are copied as given, nulls included, with no
                            // defaulting.
                            port.portPrice = (portList.get(a).getPortPrice());
                            port.portPriceUnit = (portList.get(a).getPortPriceUnit());
                            port.portPrice1 = (portList.get(a).getPortPrice1());
                            port.portPriceUnit1 = (portList.get(a).getPortPriceUnit1());
                            port.portPrice2 = (portList.get(a).getPortPrice2());
                            port.portPriceUnit2 = (portList.get(a).getPortPriceUnit2());
                            port.status = portList.get(a).getStatus() == null ? "" : portList.get(a).getStatus().getStatus();
                            port.activeTransactionStatus = portList.get(a).getActiveTransaction() == null ? "" : portList.get(a).getActiveTransaction().getStatus();
                            // Without an active transaction the flag is FALSE and the status is
                            // "", so such a port reads as idle.
                            port.activeTransactionFlag = portList.get(a).getActiveTransaction() == null ? Boolean.FALSE : portList.get(a).getActiveTransaction().getFlag();
                            port.reservationId = portList.get(a).getReservationId() == null ? "" : portList.get(a).getReservationId();
                            port.capacity = portList.get(a).getCapacity() == null ? 0.0 : portList.get(a).getCapacity();
                            ports.add(port);
                        }

                        // An empty port list sends nothing, and the flag below is still reset.
                        if (ports.size() > 0) {
                            // Any exception while broadcasting is swallowed, so the in-flight flag
                            // is still reset afterwards.
                            try {
                                // Extras differ by receiver. Station and port screens get all
                                // access flags and the fee. The two guest screens omit
                                // isInDriverGroup. Session and map screens get only referNo and
                                // the ports JSON.
                                AppConfig.CURRENT_CONTEXT.sendBroadcast(new Intent(StationInfoActivity.class.getName()).putExtra("action", AppConfig.PORT_UPDATE).putExtra("referNo", referNo).putExtra("publicAccess", publicAccess).putExtra("privateAccess", privateAccess).putExtra("fleetAccess", fleetAccess).putExtra("isInDriverGroup", isInDriverGroup).putExtra("transactionFee", transactionFee).putExtra("ports", new Gson().toJson(ports)));
                                AppConfig.CURRENT_CONTEXT.sendBroadcast(new Intent(PortActivity.class.getName()).putExtra("action", AppConfig.PORT_UPDATE).putExtra("referNo", referNo).putExtra("publicAccess", publicAccess).putExtra("privateAccess", privateAccess).putExtra("fleetAccess", fleetAccess).putExtra("isInDriverGroup", isInDriverGroup).putExtra("transactionFee", transactionFee).putExtra("ports", new Gson().toJson(ports)));
                                AppConfig.CURRENT_CONTEXT.sendBroadcast(new Intent(ChargingSessionActivity.class.getName()).putExtra("action", AppConfig.PORT_UPDATE).putExtra("referNo", referNo).putExtra("ports", new Gson().toJson(ports)));
                                AppConfig.CURRENT_CONTEXT.sendBroadcast(new Intent(NearMeActivity.class.getName()).putExtra("action", AppConfig.PORT_UPDATE).putExtra("referNo", referNo).putExtra("ports", new Gson().toJson(ports)));
                                AppConfig.CURRENT_CONTEXT.sendBroadcast(new Intent(GuestStationInfoActivity.class.getName()).putExtra("action", AppConfig.PORT_UPDATE).putExtra("referNo", referNo).putExtra("publicAccess", publicAccess).putExtra("privateAccess", privateAccess).putExtra("fleetAccess", fleetAccess).putExtra("transactionFee", transactionFee).putExtra("ports", new Gson().toJson(ports)));
                                AppConfig.CURRENT_CONTEXT.sendBroadcast(new Intent(GuestPortActivity.class.getName()).putExtra("action", AppConfig.PORT_UPDATE).putExtra("referNo", referNo).putExtra("publicAccess", publicAccess).putExtra("privateAccess", privateAccess).putExtra("fleetAccess", fleetAccess).putExtra("transactionFee", transactionFee).putExtra("ports", new Gson().toJson(ports)));
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                canHitOCPPActiveTransaction = true;
            }

            @Override
            public void onFailure(Call<OCPPActiveTransactionResponse> call, Throwable t) {
                if (showProgress) {
                    Alert.hideProgress();
                }
                canHitOCPPActiveTransaction = true;
            }
        });
    }

    /**
     * Pushes one port's new status to seven screens without a request. If CURRENT_CONTEXT is null,
     * the NullPointerException is caught and nothing is sent.
     */
    public static void sendPortStatus(String referNo, int portId, String portStatus) {
        try {
            AppConfig.CURRENT_CONTEXT.sendBroadcast(new Intent(StationInfoActivity.class.getName()).putExtra("action", AppConfig.PORT_STATUS_UPDATE).putExtra("referNo", referNo).putExtra("portId", portId).putExtra("status", portStatus));
            AppConfig.CURRENT_CONTEXT.sendBroadcast(new Intent(PortActivity.class.getName()).putExtra("action", AppConfig.PORT_STATUS_UPDATE).putExtra("referNo", referNo).putExtra("portId", portId).putExtra("status", portStatus));
            AppConfig.CURRENT_CONTEXT.sendBroadcast(new Intent(ChargingSessionActivity.class.getName()).putExtra("action", AppConfig.PORT_STATUS_UPDATE).putExtra("referNo", referNo).putExtra("portId", portId).putExtra("status", portStatus));
            AppConfig.CURRENT_CONTEXT.sendBroadcast(new Intent(GuestStationInfoActivity.class.getName()).putExtra("action", AppConfig.PORT_STATUS_UPDATE).putExtra("referNo", referNo).putExtra("portId", portId).putExtra("status", portStatus));
            AppConfig.CURRENT_CONTEXT.sendBroadcast(new Intent(GuestPortActivity.class.getName()).putExtra("action", AppConfig.PORT_STATUS_UPDATE).putExtra("referNo", referNo).putExtra("portId", portId).putExtra("status", portStatus));
            AppConfig.CURRENT_CONTEXT.sendBroadcast(new Intent(GuestChargingSessionActivity.class.getName()).putExtra("action", AppConfig.PORT_STATUS_UPDATE).putExtra("referNo", referNo).putExtra("portId", portId).putExtra("status", portStatus));
            AppConfig.CURRENT_CONTEXT.sendBroadcast(new Intent(GuestFormActivity.class.getName()).putExtra("action", AppConfig.PORT_STATUS_UPDATE).putExtra("referNo", referNo).putExtra("portId", portId).putExtra("status", portStatus));
        } catch (Exception e) {
        }
    }

    /**
     * Checks whether a charging session is running. isGuestApp picks the guest endpoint keyed by
     * device token instead of the member's id and mobile. inBackground suppresses the progress
     * dialog and offline alert, which exist only in the guest app.
     */
    public static void chargingSession(Context context, boolean isGuestApp, boolean inBackground) {
        if (!Utils.isOnline(context) || !canHitChargingSession) {
            // The alert is only for being offline; a request already in flight is left to finish.
            if (isGuestApp && !inBackground && !Utils.isOnline(context)) {
                Alert.alertOkButton(context, null, context.getString(R.string.no_internet_connection));
            }
            return;
        }
        // Set before the request is built, and set back to true only in the callbacks below.
        canHitChargingSession = false;

        Call<ChargingSessionResponse> call = ApiClient.getAuthClient().create(ApiInterface.class).chargingSession(User.userId, User.address.mobile, AppConfig.timestamp());
        if (isGuestApp) {
            // Reset to false before asking, so it stays false on failure, HTTP error or empty
            // session id, and becomes true only on a non-empty one.
            Guest.charging = false;

            if (!inBackground) {
                Alert.showProgress(context);
            }
            // Replaces the member call built above; only the guest call is enqueued.
            call = ApiClient.getClient().create(ApiInterface.class).guestChargingSession(AppConfig.DEVICE_TOKEN, AppConfig.timestamp());
        }
        call.enqueue(new Callback<ChargingSessionResponse>() {
            @Override
            public void onResponse(Call<ChargingSessionResponse> call, Response<ChargingSessionResponse> response) {

                // Matches the condition under which the dialog was shown, so a background refresh
                // never hides a dialog it did not open.
                if (isGuestApp && !inBackground) {
                    Alert.hideProgress();
                }

                Utils.printResponseTime(response);

                if (response.isSuccessful()) {
                    Utils.printResponseTime(response);
                    if (response.body().getStatus() == 200) {
                        try {
                            Log.d("chargingSession", new Gson().toJson(response.body().getData()));
                            // A non-empty sessionId means a session is active; a null sessionId
                            // throws here, is swallowed, and nothing is broadcast.
                            if (response.body().getData().getSessionId().length() > 0) {
                                if (isGuestApp) {
                                    Guest.charging = true;
                                    context.sendBroadcast(new Intent(GuestPortActivity.class.getName()).putExtra("action", AppConfig.CHARGING_IN_PROGRESS));
                                    context.sendBroadcast(new Intent(GuestStationInfoActivity.class.getName()).putExtra("action", AppConfig.CHARGING_IN_PROGRESS));
                                    context.sendBroadcast(new Intent(GuestActivity.class.getName()).putExtra("action", AppConfig.CHARGING_IN_PROGRESS));
                                } else {
                                    context.sendBroadcast(new Intent(MainActivity.class.getName()).putExtra("action", AppConfig.CHARGING_IN_PROGRESS));
                                }
                            } else {
                                if (!isGuestApp) {
                                    context.sendBroadcast(new Intent(MainActivity.class.getName()).putExtra("action", Notifications.CHARGING_SESSION));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                canHitChargingSession = true;
            }

            @Override
            public void onFailure(Call<ChargingSessionResponse> call, Throwable t) {
                canHitChargingSession = true;
                if (isGuestApp && !inBackground) {
                    Alert.hideProgress();
                }
            }
        });
    }
}
