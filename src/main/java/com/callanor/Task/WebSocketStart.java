/*
 * Runs one start-charging request over a websocket and routes every exit through finish. start
 * shows the progress dialog, builds the JSON message, arms the timeout on the main-thread handler
 * and opens the socket; onOpen then sends the message. A reply, a close, a failure, the timeout or
 * a JSON error all call finish. finish lets only the first caller through and does all UI work on
 * the main thread. One instance serves one attempt: finished is never reset, so a second start on
 * the same object would have its outcome dropped.
 */
package com.callanor.Task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callanor.API.ChargerIssueRequest;
import com.callanor.ChargingSessionActivity;
import com.callanor.Class.Guest;
import com.callanor.GuestChargingSessionActivity;
import com.callanor.R;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

// Sends {"action":"RemoteStartTransaction","stationId":int,"referNo":String,"portId":int,"userId":int,"phone":String,"deviceToken":String,"isGuest":boolean}; expects {"status":"Accepted"|"Rejected"|...}
/**
 * Asks the server over the websocket at AppConfig.WS_URL to start charging on a port. The first
 * reply decides: Accepted opens the charging session screen; anything else, no reply within
 * AppConfig.WEBSOCKET_CONNECTION_TIMEOUT or a failed connection is reported as a charger issue and
 * alerted.
 */
public class WebSocketStart {

    private Context context;
    private int stationId;
    private String referNo;
    private int portId;
    private int userId;
    private String phone;
    /**
     * finish fills this with the reply details and sends it through Utils.reportChargerIssue
     * whenever the outcome is not Accepted.
     */
    private ChargerIssueRequest chargerIssueRequest;
    private boolean isGuest;

    private WebSocket webSocket;
    /**
     * Set at the top of start, so responseTime includes building the message and connecting.
     */
    private long startTime;
    /**
     * Guarded by synchronized(this) in finish, because the OkHttp listener threads and the
     * main-thread timeout can race to report.
     */
    private boolean finished = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    // No reply in time
    private Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(null, "Timeout");
        }
    };

    /**
     * Only stores the arguments; nothing is shown or sent until start is called.
     */
    public WebSocketStart(Context context, int stationId, String referNo, int portId, int userId, String phone, ChargerIssueRequest chargerIssueRequest, boolean isGuest) {
        this.context = context;
        this.stationId = stationId;
        this.referNo = referNo;
        this.portId = portId;
        this.userId = userId;
        this.phone = phone;
        this.chargerIssueRequest = chargerIssueRequest;
        this.isGuest = isGuest;
    }

    public void start() {
        // Shown before anything can fail. Every path, including a JSON error, ends in finish, and
        // finish hides it.
        Alert.showProgress(context);
        startTime = System.currentTimeMillis();

        final String message;
        try {
            message = new JSONObject()
                    .put("action", "RemoteStartTransaction")
                    .put("stationId", stationId)
                    .put("referNo", referNo)
                    .put("portId", portId)
                    .put("userId", userId)
                    .put("phone", phone)
                    .put("deviceToken", AppConfig.DEVICE_TOKEN)
                    .put("isGuest", isGuest)
                    .toString();
        } catch (JSONException e) {
            finish(null, e.getMessage());
            return;
        }

        // The socket's own connect and read timeouts equal the overall timer. Whichever fires
        // first ends the attempt through finish.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(AppConfig.WEBSOCKET_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(AppConfig.WEBSOCKET_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        handler.postDelayed(timeout, AppConfig.WEBSOCKET_CONNECTION_TIMEOUT);
        // OkHttp calls these listener methods on its own threads, not the main thread. Apart from
        // the send in onOpen, each one only hands its outcome to finish.
        webSocket = client.newWebSocket(new Request.Builder().url(AppConfig.WS_URL).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Log.d("WebSocketStart", message);
                webSocket.send(message);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Log.d("WebSocketStart", text);
                String status;
                try {
                    status = new JSONObject(text).getString("status");
                } catch (JSONException e) {
                    // A reply that is not JSON or has no status becomes an empty status. That is
                    // non-null, so it counts as a reply that is not Accepted: for example
                    // {"code":1} leads to port_not_available, not server_failed.
                    status = "";
                }
                finish(status, text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                finish(null, "Closed: " + code + " " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                finish(null, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Handles the outcome once, on the main thread. status is null when no reply came.
     */
    private void finish(final String status, final String response) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        // Measured when finish is first reached; for example, a reply 1500 ms after start gives a
        // responseTime of 1500.
        final long responseTime = System.currentTimeMillis() - startTime;
        handler.removeCallbacks(timeout);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // webSocket is still null when building the JSON failed before the socket was
                // opened.
                if (webSocket != null) {
                    if (status != null) {
                        // A received reply closes the socket normally with code 1000. With no
                        // reply the socket is cancelled at once.
                        webSocket.close(1000, null);
                    } else {
                        webSocket.cancel();
                    }
                }
                Alert.hideProgress();

                if (status != null && status.equalsIgnoreCase(AppConfig.ACCEPTED)) {
                    if (isGuest) {
                        Guest.charging = true;
                        // FLAG_ACTIVITY_NEW_TASK lets context be any Context, not only an
                        // activity.
                        context.startActivity(new Intent(context, GuestChargingSessionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        context.startActivity(new Intent(context, ChargingSessionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else {
                    // The report records "No Response" when status is null, otherwise the status
                    // text. It also carries the raw reply or error text and the elapsed
                    // milliseconds as a string.
                    chargerIssueRequest.moreInfo.OCPPResponseStatus = (status == null ? "No Response" : status);
                    chargerIssueRequest.moreInfo.OCPPResponse = response;
                    chargerIssueRequest.moreInfo.responseTime = String.valueOf(responseTime);
                    Utils.reportChargerIssue(context, chargerIssueRequest);

                    // A reply that is not Accepted means the port would not start
                    if (status != null) {
                        Alert.alertOkButton(context, null, context.getString(R.string.port_not_available));
                    } else {
                        Alert.alertOkButton(context, null, context.getString(R.string.server_failed));
                    }
                }
            }
        });
    }
}
