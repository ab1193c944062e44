/*
 * Lists the charging stations returned by one location query and keeps their ports current from
 * in-app broadcasts. onCreate binds an adapter to the shared stationList, fires getStations and
 * then registers the receiver. The Retrofit callback refills that list or shows the empty label or
 * an alert. The receiver swaps one station's ports in place and redraws. onResume closes the
 * screen once User.session() is false, and onDestroy drops the receiver.
 */
package com.callanor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.StationListResponse;
import com.callanor.Adapter.StationAdapter;
import com.callanor.Class.Station;
import com.callanor.Class.User;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.ResponseMessage;
import com.callanor.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stations near AppConfig.DEFAULT_MAP_LOCATION, with live port updates.
 */
public class NearMeActivity extends AppCompatActivity {
    private RecyclerView recyclerViewStation;
    private TextView textViewNotFound;
    private StationAdapter stationAdapter;
    /**
     * Shared by reference with stationAdapter: getStations fills it and the receiver edits it. It
     * must not be reassigned, or the adapter would go on showing the old list.
     */
    private ArrayList<Station> stationList = new ArrayList<>();
    private ApiInterface apiService;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents whose action is this class's name are handled. A missing action or
            // referNo extra throws inside the try, and the broadcast is ignored.
            if (intent.getAction().equals(NearMeActivity.class.getName())) {
                try {
                    // Sent by AutoRefresh.ocppActiveTransaction and StationInfoActivity with the
                    // station's referNo and its ports as a JSON list of Station.Port.
                    if (intent.getExtras().getString("action").equalsIgnoreCase(AppConfig.PORT_UPDATE)) {
                        for (int i = 0; i < stationList.size(); i++) {
                            // Stations are matched by referNo, ignoring case. Only the first match
                            // is updated before the method returns; a referNo found in no row
                            // changes nothing.
                            if (intent.getExtras().getString("referNo").equalsIgnoreCase(stationList.get(i).referNo)) {
                                // The station's whole ports list is replaced by the parsed JSON,
                                // not merged. A malformed string throws into the empty catch and
                                // leaves the old ports in place.
                                stationList.get(i).ports = new Gson().fromJson(intent.getExtras().getString("ports"), new TypeToken<ArrayList<Station.Port>>() {
                                }.getType());
                                stationAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_me);

        recyclerViewStation = findViewById(R.id.recyclerViewStation);
        textViewNotFound = findViewById(R.id.textViewNotFound);

        apiService = ApiClient.getAuthClient().create(ApiInterface.class);

        // distance=true: each row shows the station's distance in miles.
        stationAdapter = new StationAdapter(NearMeActivity.this, stationList, true, false);
        recyclerViewStation.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerViewStation.setAdapter(stationAdapter);
        textViewNotFound.setVisibility(View.GONE);

        getStations(NearMeActivity.this);

        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app. It is registered
        // after the request is queued, while the list is still empty.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter(NearMeActivity.class.getName()), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back here after a logout closes the screen.
        if (!User.session()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // ignored so onDestroy still completes.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the station list for AppConfig.ORG_ID with a timestamp argument. When offline it
     * only shows a snackbar and sends nothing. The outcome is decided first by the HTTP code and
     * then by the status field inside the body.
     */
    private void getStations(Context context) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            apiService.getStationsBasedOnLatLong(AppConfig.DEFAULT_MAP_LOCATION.latitude, AppConfig.DEFAULT_MAP_LOCATION.longitude, AppConfig.ORG_ID, AppConfig.timestamp()).enqueue(new Callback<StationListResponse>() {
                @Override
                public void onResponse(Call<StationListResponse> call, Response<StationListResponse> response) {
                    // Hidden before any branch runs, so every reply clears the progress dialog.
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        // A successful HTTP reply can still carry an error, so the body's own
                        // status is checked: 200 means data and 401 means an expired session.
                        if (response.body().getStatus() == 200) {
                            // The adapter keeps stationList by reference, so it is refilled in place.
                            stationList.clear();
                            stationList.addAll(response.body().getData());
                            stationAdapter.notifyDataSetChanged();
                            // For example, 3 stations hide the label and show 3 rows; an empty
                            // data list shows the not-found label over an empty list.
                            textViewNotFound.setVisibility(stationList.size() > 0 ? View.GONE : View.VISIBLE);
                        } else if (response.body().getStatus() == 401) {
                            // The stored user is cleared, and OK on the non-cancelable alert
                            // closes this screen.
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.RECORD_NOT_FOUND)) {
                            // A not-found message is treated as an empty result, not an error.
                            // Only the label is shown, and the list is left as it is.
                            textViewNotFound.setVisibility(View.VISIBLE);
                        } else {
                            Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                        }
                    } else if (response.code() == 401) {
                        User.clear(context);
                        Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                    } else {
                        Alert.alertOkButton(context, null, getString(R.string.server_failed));
                    }
                }

                @Override
                public void onFailure(Call<StationListResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.snackbarOk(recyclerViewStation, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(recyclerViewStation, getString(R.string.no_internet_connection));
        }
    }
}
