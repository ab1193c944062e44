/*
 * Lets a guest pick a station by its reference number and opens GuestStationInfoActivity for it.
 * On creation it wires the suggestion list to the input field and then requests the known
 * reference numbers, which go into the app-wide AppConfig.STATION_ID_LIST that the adapter
 * filters. Submitting sends the trimmed text to the server, which answers with the numeric station
 * ID passed on as the extra stationId.
 */
package com.callanor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.StationIDFromRefNoResponse;
import com.callanor.API.StationRefIdResponse;
import com.callanor.Adapter.AutoFillAdapter;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Guest home: the guest types a station ID (suggested from the known IDs) and opens that station.
 */
public class GuestActivity extends AppCompatActivity {
    private EditText editTextStationId;
    private RecyclerView recyclerViewStationId;
    private Button buttonSubmit;
    private AutoFillAdapter autoFillAdapter;
    private ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest);

        editTextStationId = findViewById(R.id.editTextStationId);
        recyclerViewStationId = findViewById(R.id.recyclerViewStationId);
        buttonSubmit = findViewById(R.id.buttonSubmit);

        apiService = ApiClient.getClient().create(ApiInterface.class);

        // The adapter keeps AppConfig.STATION_ID_LIST by reference; stationsRefId refills that list.
        autoFillAdapter = new AutoFillAdapter(GuestActivity.this, AppConfig.STATION_ID_LIST, new AutoFillAdapter.FilterAdapterListener() {
            @Override
            public void onFilterSelected(String text) {
                // setText fires afterTextChanged, which re-runs the filter and shows the list
                // again, so the GONE below must come after it.
                editTextStationId.setText(text);
                // Puts the cursor after the picked text, e.g. at index 5 for a five-character ID.
                editTextStationId.setSelection(text.length());
                recyclerViewStationId.setVisibility(View.GONE);
            }
        });
        recyclerViewStationId.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerViewStationId.setAdapter(autoFillAdapter);
        recyclerViewStationId.setVisibility(View.GONE);

        editTextStationId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on the untrimmed text, and the list is visible only while the
                // field is non-empty.
                autoFillAdapter.getFilter().filter(s.toString());
                recyclerViewStationId.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(GuestActivity.this);
                // Whitespace-only input counts as empty: a snackbar appears and no request is
                // made.
                if (editTextStationId.getText().toString().trim().length() == 0) {
                    Alert.snackbarOk(v, getString(R.string.invalid_station_id));
                } else {
                    getStationId(GuestActivity.this, editTextStationId.getText().toString().trim());
                }
            }
        });

        // Called last, after the adapter and watcher exist, because its response re-filters
        // through them.
        stationsRefId(GuestActivity.this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Loads the station IDs the field suggests. Failures leave the suggestions as they are.
     */
    private void stationsRefId(Context context) {
        if (Utils.isOnline(context)) {
            apiService.stationsRefId(AppConfig.ORG_ID, AppConfig.timestamp()).enqueue(new Callback<StationRefIdResponse>() {
                @Override
                public void onResponse(Call<StationRefIdResponse> call, Response<StationRefIdResponse> response) {
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        // Only a 200 body status replaces the list; other statuses are ignored
                        // without any message.
                        if (response.body().getStatus() == 200) {
                            // Clearing before adding keeps only the latest IDs; e.g. 3 old IDs and
                            // 2 returned leave 2.
                            AppConfig.STATION_ID_LIST.clear();
                            AppConfig.STATION_ID_LIST.addAll(response.body().getData());
                            // Re-applies the current text so anything typed before the response
                            // arrived is filtered against the new IDs.
                            autoFillAdapter.getFilter().filter(editTextStationId.getText().toString());
                        }
                    }
                }

                // Nothing is shown to the guest; the field still accepts typed IDs.
                @Override
                public void onFailure(Call<StationRefIdResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * referNo is the reference number the guest typed; the server maps it to the station's numeric
     * ID.
     */
    private void getStationId(Context context, String referNo) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            apiService.guestStationIdFromReferNo(referNo, AppConfig.ORG_ID, AppConfig.timestamp()).enqueue(new Callback<StationIDFromRefNoResponse>() {
                @Override
                public void onResponse(Call<StationIDFromRefNoResponse> call, Response<StationIDFromRefNoResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        if (response.body().getStatus() == 200) {
                            // The value from getStationId is cast to int before being put, so the
                            // extra is stored as an int.
                            startActivity(new Intent(getBaseContext(), GuestStationInfoActivity.class)
                                    .putExtra("stationId", (int) response.body().getData().getStationId()));
                        } else {
                            // Any non-200 body status is reported as an invalid station ID.
                            Alert.alertOkButton(context, null, getString(R.string.invalid_station_id));
                        }
                    } else {
                        // An HTTP error is reported as a server failure, distinct from a rejected
                        // ID.
                        Alert.alertOkButton(context, null, getString(R.string.server_failed));
                    }
                }

                @Override
                public void onFailure(Call<StationIDFromRefNoResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.snackbarOk(buttonSubmit, getString(R.string.server_failed));
                }
            });
        } else {
            // Offline, no request is sent and no progress is shown.
            Alert.snackbarOk(buttonSubmit, getString(R.string.no_internet_connection));
        }
    }
}
