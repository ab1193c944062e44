/*
 * Lists the signed-in account's EVs, reloading them from the server each time the screen resumes
 * and again when a broadcast reports a deletion. getEVList fetches with the authenticated client,
 * refills the list the adapter shares, and switches the empty-state text; a 401, in either the
 * HTTP status or the body status, clears the session and shows a dialog that ends the activity.
 * Without a session, onResume closes the screen before any request is sent.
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
import com.callanor.API.EVListResponse;
import com.callanor.Adapter.EVAdapter;
import com.callanor.Class.EV;
import com.callanor.Class.User;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.ResponseMessage;
import com.callanor.Utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's EVs; EVAdapter edits and removes them.
 */
public class EVListActivity extends AppCompatActivity {
    private RecyclerView recyclerViewEV;
    private TextView textViewNotFound;
    private EVAdapter evAdapter;
    /**
     * Starts empty, so the adapter shows no rows until the first response arrives.
     */
    private ArrayList<EV> evList = new ArrayList<>();
    private ApiInterface apiService;

    /**
     * Registered in onCreate after the adapter exists and removed in onDestroy; only broadcasts
     * from this app reach it.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EVListActivity.class.getName())) {
                // getExtras() or the action extra can be null, and the exception that follows is
                // swallowed, so such a broadcast does nothing.
                try {
                    // EVAdapter sends DELETE when its last EV has been removed.
                    if (intent.getExtras().getString("action").equalsIgnoreCase(AppConfig.DELETE)) {
                        getEVList(EVListActivity.this);
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ev_list);

        recyclerViewEV = findViewById(R.id.recyclerViewEV);
        textViewNotFound = findViewById(R.id.textViewNotFound);

        // Uses the authenticated client; the request names the account through User.accountId.
        apiService = ApiClient.getAuthClient().create(ApiInterface.class);

        evAdapter = new EVAdapter(EVListActivity.this, evList);
        recyclerViewEV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerViewEV.setAdapter(evAdapter);
        // Hidden until a response says the list is empty.
        textViewNotFound.setVisibility(View.GONE);

        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter(EVListActivity.class.getName()), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so an edit made in EditEVActivity shows here.
        if (!User.session()) {
            finish();
        } else {
            getEVList(EVListActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Offline, no request is made and no progress is shown; otherwise the progress indicator is
     * hidden first on every callback path, before any message appears.
     */
    private void getEVList(Context context) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            apiService.evList(User.accountId, AppConfig.timestamp()).enqueue(new Callback<EVListResponse>() {
                @Override
                public void onResponse(Call<EVListResponse> call, Response<EVListResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        // The body status is checked separately from the HTTP result: 200 fills
                        // the list, 401 ends the session, and a RECORD_NOT_FOUND message means an
                        // empty list rather than an error.
                        if (response.body().getStatus() == 200) {
                            // The adapter keeps evList by reference, so it is refilled in place.
                            evList.clear();
                            evList.addAll(response.body().getData());
                            evAdapter.notifyDataSetChanged();
                            // E.g. three EVs returned hide the empty text; zero shows it.
                            textViewNotFound.setVisibility(evList.size() > 0 ? View.GONE : View.VISIBLE);
                        } else if (response.body().getStatus() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.RECORD_NOT_FOUND)) {
                            evList.clear();
                            evAdapter.notifyDataSetChanged();
                            textViewNotFound.setVisibility(View.VISIBLE);
                        } else {
                            // Any other body status, such as 500, keeps the old list and only
                            // shows a generic dialog.
                            Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                        }
                    } else if (response.code() == 401) {
                        User.clear(context);
                        Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                    } else {
                        // HTTP errors other than 401 keep the current list.
                        Alert.alertOkButton(context, null, getString(R.string.server_failed));
                    }
                }

                @Override
                public void onFailure(Call<EVListResponse> call, Throwable t) {
                    Alert.hideProgress();
                    // Network failures and bodies that cannot be parsed land here; the list keeps
                    // its last contents.
                    Alert.snackbarOk(recyclerViewEV, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(recyclerViewEV, getString(R.string.no_internet_connection));
        }
    }
}
