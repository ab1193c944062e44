/*
 * Shows one charging station's details to a guest user. onCreate reads the "stationId" extra,
 * binds the views, attaches adapters to a blank Station and calls getStationDetails. That
 * request's Retrofit callback replaces station and stationShort, fills the views through
 * setStationDetails, and switches among the progress bar, error panel and scroll view. Port and
 * access data are then updated in three ways: the refresh button's ocppActiveTransaction request,
 * a repeating task that onResume starts and onPause shuts down, and a broadcast receiver keyed to
 * this class's name. Each update rebuilds stationShort and sets a new PortAdapter on the port
 * grid.
 */
package com.callanor;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.OCPPActiveTransactionResponse;
import com.callanor.API.StationDetailsResponse;
import com.callanor.Adapter.PortAdapter;
import com.callanor.Adapter.StationSliderPagerAdapter;
import com.callanor.Class.Guest;
import com.callanor.Class.Station;
import com.callanor.Class.StationShort;
import com.callanor.Custom.CustomView;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.AutoRefresh;
import com.callanor.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Click listeners, Retrofit callbacks and the broadcast receiver read and replace the station,
 * stationShort and portAdapter fields. The scheduled refresh task is the one piece that runs on
 * another thread, on the executor made in onResume. It only reads stationId and station.referNo.
 */
public class GuestStationInfoActivity extends AppCompatActivity {

    private ConstraintLayout constraintLayoutActionBar, constraintLayoutError, constraintLayoutStationRating;
    private ImageButton imageButtonBack, imageButtonNavigate, imageButtonRefresh;
    private TextView textViewTitle, textViewErrorTitle, textViewErrorDescription, textViewStationImageCount, textViewStationId, textViewStationName, textViewAddress, textViewAccessibilityTime, textViewOwnedBy, textViewOperatedBy, textViewParkingPrice, textViewParkingPriceDescription, textViewADAStatus, textViewTransactionFee, textViewNote, textViewStationTC;
    private ProgressBar progressBar;
    private ImageView imageViewError, imageViewOwnedBy, imageViewOperatedBy;
    private Button buttonTryAgain;
    private NestedScrollView scrollView;
    private ViewPager2 viewPagerSlider;
    private StationSliderPagerAdapter stationSliderPagerAdapter;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerViewPort;
    private PortAdapter portAdapter;
    /**
     * Starts as a default-constructed Station because onCreate already reads station.images.size()
     * and hands station.images and station.ports to adapters before any data has arrived. A
     * successful details response replaces this whole object. The refresh request and the receiver
     * change its fields in place.
     */
    private Station station = new Station();
    /**
     * Derived from station through new StationShort(station). Every path that changes station's
     * access flags or fee rebuilds it before making a new PortAdapter, so each adapter gets one
     * built from the current station.
     */
    private StationShort stationShort = new StationShort();
    /**
     * Stays 0 unless the "stationId" extra is read. Bundle.getInt also returns 0 when the key is
     * absent. It is the id sent to getGuestStationDetails and to AutoRefresh.
     */
    private int stationId=0;
    /**
     * Holds the executor of the current resume so onPause can shut it down. Each onResume
     * overwrites it with a new one.
     */
    private ScheduledExecutorService worker;

    /**
     * Built once in onCreate. Both getStationDetails and ocppActiveTransaction enqueue their calls
     * through it.
     */
    private ApiInterface apiService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_station_info);
        try{
            // getExtras() returns null when the intent has no extras, which throws here and lands
            // in the catch.
            stationId=getIntent().getExtras().getInt("stationId");
        }catch (Exception e){
            // finish() only schedules the close. onCreate keeps running, so the views, listeners
            // and the details request below are still set up, with stationId left at 0.
            onBackPressed();
        }
        //================================================================================================================ widget initiate
        constraintLayoutActionBar = findViewById(R.id.constraintLayoutActionBar);
        imageButtonBack = findViewById(R.id.imageButtonBack);
        textViewTitle = findViewById(R.id.textViewTitle);

        progressBar = findViewById(R.id.progressBar);
        constraintLayoutError = findViewById(R.id.constraintLayoutError);
        imageViewError = findViewById(R.id.imageViewError);
        textViewErrorTitle = findViewById(R.id.textViewErrorTitle);
        textViewErrorDescription = findViewById(R.id.textViewErrorDescription);
        buttonTryAgain = findViewById(R.id.buttonTryAgain);
        scrollView = findViewById(R.id.scrollView);

        viewPagerSlider = findViewById(R.id.viewPagerSlider);
        textViewStationImageCount = findViewById(R.id.textViewStationImageCount);

        textViewStationId = findViewById(R.id.textViewStationId);
        constraintLayoutStationRating = findViewById(R.id.constraintLayoutStationRating);
        textViewStationName = findViewById(R.id.textViewStationName);
        textViewAddress = findViewById(R.id.textViewAddress);

        textViewAccessibilityTime = findViewById(R.id.textViewAccessibilityTime);

        textViewOwnedBy = findViewById(R.id.textViewOwnedBy);
        imageViewOwnedBy = findViewById(R.id.imageViewOwnedBy);
        textViewOperatedBy = findViewById(R.id.textViewOperatedBy);
        imageViewOperatedBy = findViewById(R.id.imageViewOperatedBy);

        imageButtonNavigate = findViewById(R.id.imageButtonNavigate);
        imageButtonRefresh = findViewById(R.id.imageButtonRefresh);

        recyclerViewPort = findViewById(R.id.recyclerViewPort);

        textViewParkingPrice = findViewById(R.id.textViewParkingPrice);
        textViewParkingPriceDescription = findViewById(R.id.textViewParkingPriceDescription);
        textViewADAStatus = findViewById(R.id.textViewADAStatus);
        textViewTransactionFee = findViewById(R.id.textViewTransactionFee);
        textViewNote = findViewById(R.id.textViewNote);
        textViewStationTC = findViewById(R.id.textViewStationTC);
        //================================================================================================================ widget initiate end
        apiService = ApiClient.getClient().create(ApiInterface.class);
        //================================================================================================================ status bar height
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) constraintLayoutActionBar.getLayoutParams();
        // Moves the action bar down by the status bar height that Utils reports, so its contents
        // start below the status bar.
        params.topMargin = Utils.getStatusBarHeight(this);
        constraintLayoutActionBar.setLayoutParams(params);
        //================================================================================================================ status bar height end
        //================================================================================================================ default view
        progressBar.setVisibility(View.GONE);
        // The first visible state is the error panel. getStationDetails, called at the end of
        // onCreate, either swaps it for the progress bar or leaves it showing with the
        // no-connection message when offline.
        constraintLayoutError.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        //================================================================================================================
        //================================================================================================================ viewpager adapter
        stationSliderPagerAdapter = new StationSliderPagerAdapter(this, station.images);
        // This adapter holds the list of the blank Station. setStationDetails later sets a new
        // adapter built from the loaded station's list.
        viewPagerSlider.setAdapter(stationSliderPagerAdapter);
        //================================================================================================================ viewpager listener
        viewPagerSlider.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // ViewPager2 positions start at 0, so the label is 1-based. With five images,
                // selecting position 2 shows the i_of_n string filled with 3 and 5. The size is
                // read from station at callback time, so it reflects the loaded list.
                textViewStationImageCount.setText(String.format(getString(R.string.i_of_n), (position + 1), station.images.size()));
            }
        });
        // Before any page is selected, the label shows 0 out of the current list size.
        // setStationDetails overwrites it with 1 when images exist.
        textViewStationImageCount.setText(String.format(getString(R.string.i_of_n), 0, station.images.size()));
        //================================================================================================================ viewpager listener end
        //================================================================================================================

        portAdapter = new PortAdapter(this, stationShort, station.ports,true);
        //================================================================================================================ grid layout
        gridLayoutManager = new GridLayoutManager(this, 3);
        // Ports are laid out three per row.
        recyclerViewPort.setLayoutManager(gridLayoutManager);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself on those changes.
        recyclerViewPort.setHasFixedSize(true);
        recyclerViewPort.setAdapter(portAdapter);
        //================================================================================================================ grid layout end
        //================================================================================================================ actionbar action listener
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back simply closes this screen, because onBackPressed is overridden below to
                // call finish().
                onBackPressed();
            }
        });
        //================================================================================================================ actionbar action listener end
        //================================================================================================================ scrollview action listener
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener(){
            public void onScrollChanged(){
                // Runs on every scroll change. At the very top the bar is transparent, and any
                // other offset gives it the gray background.
                if (scrollView.getScrollY() == 0){
                    constraintLayoutActionBar.setBackgroundResource(R.drawable.action_bar_transparent);
                }else {
                    constraintLayoutActionBar.setBackgroundResource(R.drawable.action_bar_gray);
                }
            }
        });
        //================================================================================================================ scrollview action listener end
        //================================================================================================================ navigate button listener
        imageButtonNavigate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Coordinates are strings, and both must be non-empty. For latitude "40.7" and
                // longitude "-74.0", the URI becomes google.navigation:q=40.7,-74.0.
                if(station.latitude.length()>0 && station.longitude.length()>0){
                    // The google.navigation URI needs an app that handles it; without one a
                    // snackbar says so.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + station.latitude + "," + station.longitude));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Alert.snackbarOk(view, getString(R.string.no_app_to_navigate));
                    }
                }else{
                    // Either coordinate is empty, so no navigation intent is built.
                    Alert.snackbarOk(view, getString(R.string.geo_coordinates_not_available));
                }
            }
        });
        //================================================================================================================ navigate button action listener end
        //================================================================================================================ refresh button listener
        imageButtonRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The refresh request sends station.stationId from the loaded details, not the
                // stationId field read from the intent.
                ocppActiveTransaction(GuestStationInfoActivity.this);
            }
        });
        //================================================================================================================ refresh button action listener end
        //================================================================================================================ try again button listener
        buttonTryAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Retrying reruns the full details load, including the online check and the view
                // switching.
                getStationDetails(GuestStationInfoActivity.this);
            }
        });
        //================================================================================================================ try again button listener end
        getStationDetails(GuestStationInfoActivity.this);
        //================================================================================================================ broadcast receiver register
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter(GuestStationInfoActivity.class.getName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        //================================================================================================================ broadcast receiver register end
    }
    //====================================================================================================================== onCreate end
    @Override
    public void onBackPressed() {
        // Overridden without calling super, so back always goes through finish().
        finish();
    }
    //====================================================================================================================== onResume
    @Override
    protected void onResume() {
        super.onResume();
        // An empty device token closes the screen on every resume, before any refresh is
        // scheduled.
        if (AppConfig.DEVICE_TOKEN.length()==0){
            finish();
        }else {
            // A guest charging session in progress also closes the screen, so the station info is
            // not left on top of it.
            if(Guest.charging){
                finish();
            }else {
                // Makes this activity the app-wide current context. onDestroy clears it only while
                // it still points here.
                AppConfig.CURRENT_CONTEXT = this;
                //========================================================= AutoRefresh Port
                final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                worker = executor;
                Runnable task = new Runnable() {
                    public void run() {
                        // The task reschedules on its own executor, not on the worker field that
                        // the next onResume replaces. Once onPause has shut that executor down,
                        // this call is rejected, and that rejection is what ends the loop.
                        executor.schedule(this, AppConfig.PORT_STATUS_AUTO_REFRESH_INTERVAL, TimeUnit.MILLISECONDS);
                        // referNo stays null until details have loaded, so no refresh is sent
                        // before then. Each run is spaced one interval after the start of the
                        // previous run, because the next run is scheduled before this call.
                        if(station.referNo!=null){
                            AutoRefresh.ocppActiveTransaction(stationId, station.referNo, 0, false);
                        }
                    }
                };
                // The first refresh fires one full interval after the resume, not at once.
                worker.schedule(task, AppConfig.PORT_STATUS_AUTO_REFRESH_INTERVAL, TimeUnit.MILLISECONDS);
                //========================================================= AutoRefresh Port end
            }
        }
    }
    //====================================================================================================================== onResume end
    //====================================================================================================================== onPause
    @Override
    protected void onPause() {
        super.onPause();
        if (worker != null) {
            // shutdown() does not cancel the delayed run already queued. With the default policy
            // of the Executors scheduled pool, that run still fires once, and its
            // executor.schedule call then throws RejectedExecutionException. That exception ends
            // the run before AutoRefresh is reached and is held in its future rather than crashing
            // the app.
            worker.shutdown();
        }
    }
    //====================================================================================================================== onPause end
    //====================================================================================================================== onDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field must not keep this finished screen reachable.
        if (AppConfig.CURRENT_CONTEXT == this) {
            AppConfig.CURRENT_CONTEXT = null;
        }
        try{
            // The receiver was registered in onCreate. unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered, and any exception
            // here is ignored.
            unregisterReceiver(broadcastReceiver);
        }catch (Exception e){

        }
    }
    //====================================================================================================================== onDestroy end
    //====================================================================================================================== getStationDetails
    private void getStationDetails(Context context){
        // Offline, no request is made, and the else branch shows the network error panel with its
        // own icon and texts.
        if(Utils.isOnline(this)){
            // Only the progress bar shows while the request is in flight. Every callback path
            // below hides it again and shows either the content or the error panel.
            progressBar.setVisibility(View.VISIBLE);
            constraintLayoutError.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            // The call is enqueued asynchronously. Retrofit on Android delivers these callbacks on
            // the main thread, which is why they touch views directly. The station id, device
            // token, org id and a fresh timestamp are sent.
            apiService.getGuestStationDetails(stationId, AppConfig.DEVICE_TOKEN, AppConfig.ORG_ID, AppConfig.timestamp()).enqueue(new Callback<StationDetailsResponse>() {
                @Override
                public void onResponse(Call<StationDetailsResponse> call, Response<StationDetailsResponse> response) {
                    // A non-2xx HTTP code goes to the server_failed panel. A 2xx code still
                    // depends on the status field inside the body.
                    if(response.isSuccessful()){
                        Utils.printResponseTime(response);
                        try {
                            // A body status other than 200 shows the generic something-went-wrong
                            // panel. A null body or a failure while building Station throws into
                            // the catch, which shows server_failed instead.
                            if (response.body().getStatus() == 200) {
                                // Replacing station swaps the images and ports lists;
                                // setStationDetails hands the new ones to fresh adapters.
                                station = new Station(response.body().getData());
                                stationShort = new StationShort(station);
                                setStationDetails();
                                progressBar.setVisibility(View.GONE);
                                constraintLayoutError.setVisibility(View.GONE);
                                scrollView.setVisibility(View.VISIBLE);
                            }else{
                                imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                                textViewErrorTitle.setText(getString(R.string.somthing_went_wrong));
                                textViewErrorDescription.setText(getString(R.string.somthing_went_wrong_info));
                                progressBar.setVisibility(View.GONE);
                                constraintLayoutError.setVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                            textViewErrorTitle.setText(getString(R.string.server_failed));
                            textViewErrorDescription.setText(getString(R.string.somthing_went_wrong_info));
                            progressBar.setVisibility(View.GONE);
                            constraintLayoutError.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        }
                    }else {
                        imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                        textViewErrorTitle.setText(getString(R.string.server_failed));
                        textViewErrorDescription.setText(getString(R.string.somthing_went_wrong_info));
                        progressBar.setVisibility(View.GONE);
                        constraintLayoutError.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                    }

                }
                @Override
                public void onFailure(Call<StationDetailsResponse> call, Throwable t) {
                    imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                    textViewErrorTitle.setText(getString(R.string.server_failed));
                    // The description is the throwable's message. When that is null, TextView
                    // shows empty text.
                    textViewErrorDescription.setText(t.getMessage());
                    progressBar.setVisibility(View.GONE);
                    constraintLayoutError.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
            });
        }else {
            // The offline state uses the network-error icon, while every server-side failure above
            // uses the maintenance icon.
            imageViewError.setImageResource(R.drawable.ic_network_error);
            textViewErrorTitle.setText(getString(R.string.no_internet_connection));
            textViewErrorDescription.setText(getString(R.string.no_internet_connection_info));
            progressBar.setVisibility(View.GONE);
            constraintLayoutError.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }
    //====================================================================================================================== getStationDetails end
    //====================================================================================================================== refresh port
    private void ocppActiveTransaction(Context context){
        // Offline, only a snackbar anchored to the refresh button is shown. No progress dialog
        // opens, and the ports stay unchanged.
        if(Utils.isOnline(context)){
            Alert.showProgress(context);
            apiService.guestOcppActiveTransaction(station.stationId, AppConfig.DEVICE_TOKEN, AppConfig.ORG_ID, AppConfig.timestamp()).enqueue(new Callback<OCPPActiveTransactionResponse>() {
                @Override
                public void onResponse(Call<OCPPActiveTransactionResponse> call, Response<OCPPActiveTransactionResponse> response) {
                    // Both callbacks hide the progress first, so the dialog opened above closes on
                    // every outcome.
                    Alert.hideProgress();
                    if(response.isSuccessful()){
                        Utils.printResponseTime(response);
                        if(response.body().getStatus()==200){
                            // The response uses boxed Boolean and Double values. A null flag
                            // becomes false and a null fee becomes 0.0, so the assignments never
                            // unbox null.
                            station.publicAccess = response.body().getData().getPublicAccess()==null?false:response.body().getData().getPublicAccess();
                            station.privateAccess = response.body().getData().getPrivateAccess()==null?false:response.body().getData().getPrivateAccess();
                            station.fleetAccess = response.body().getData().getFleetAccess()==null?false:response.body().getData().getFleetAccess();
                            station.transactionFee = response.body().getData().getTransactionFee()==null?0.0:response.body().getData().getTransactionFee();
                            // Rebuilt after the flags and fee change, so the adapter made below
                            // receives a StationShort that matches them.
                            stationShort = new StationShort(station);

                            // Public access wins over private, and private wins over the fleet
                            // text. With public false and private true, the private message shows.
                            // The fleet message shows whenever both are false, even if fleetAccess
                            // is false too.
                            if(station.publicAccess){
                                textViewAccessibilityTime.setText(String.format(getString(R.string.accessibility_time_s), "24x7"));
                            }else if(station.privateAccess){
                                textViewAccessibilityTime.setText(getString(R.string.restricted_access_for_private));
                            }else {
                                textViewAccessibilityTime.setText(getString(R.string.restricted_access_for_fleet));
                            }
                            // setStationDetails hides this view, so updating its text here keeps
                            // the fee current without showing it.
                            textViewTransactionFee.setText(String.format(getString(R.string.transaction_fee_s), Utils.currencySymbol(station.currencyCode, station.currencySymbol)+Utils.currencyFormat(station.transactionFee)));

                            // The response's port objects are converted into Station.Port so the
                            // adapter gets the same type that the details load and the receiver
                            // use.
                            ArrayList<Station.Port> portArrayList = new ArrayList<>();
                            ArrayList<OCPPActiveTransactionResponse.Data.Port> dataPorts = response.body().getData().getPorts();
                            // Logs the raw port list as JSON under the ocppActiveTransaction tag.
                            Log.d("ocppActiveTransaction", new Gson().toJson(dataPorts));
                            for (int i=0; i<dataPorts.size(); i++){
                                Station.Port port = new Station.Port();
                                port.id = dataPorts.get(i).getId();
                                // A port with no connector, status or active transaction object
                                // keeps the Station.Port defaults for those fields.
                                port.connectorType = (dataPorts.get(i).getConnector()==null)?"":dataPorts.get(i).getConnector().getName();
                                // The connector type falls back to "" and the connector name to
                                // "J1772" when the connector or its display name is missing.
                                port.connectorName = (dataPorts.get(i).getConnector()==null || dataPorts.get(i).getConnector().getDisplayName()==null)?"J1772":dataPorts.get(i).getConnector().getDisplayName();
                                // The three price and unit pairs are copied exactly as the
                                // response gives them, including nulls.
                                port.portPrice = dataPorts.get(i).getPortPrice();
                                port.portPriceUnit = dataPorts.get(i).getPortPriceUnit();
                                port.portPrice1 = dataPorts.get(i).getPortPrice1();
                                port.portPriceUnit1 = dataPorts.get(i).getPortPriceUnit1();
                                port.portPrice2 = dataPorts.get(i).getPortPrice2();
                                port.portPriceUnit2 = dataPorts.get(i).getPortPriceUnit2();
                                port.status = (dataPorts.get(i).getStatus()==null)?"":dataPorts.get(i).getStatus().getStatus();
                                port.activeTransactionStatus = (dataPorts.get(i).getActiveTransaction()==null)?"":dataPorts.get(i).getActiveTransaction().getStatus();
                                // Without an active transaction, the transaction status is "" and
                                // the flag is Boolean.FALSE.
                                port.activeTransactionFlag = (dataPorts.get(i).getActiveTransaction()==null)?Boolean.FALSE:dataPorts.get(i).getActiveTransaction().getFlag();
                                port.reservationId = (dataPorts.get(i).getReservationId()==null)?"":dataPorts.get(i).getReservationId();
                                // A missing capacity becomes 0.0.
                                port.capacity = (dataPorts.get(i).getCapacity()==null)? 0.0 : dataPorts.get(i).getCapacity();
                                portArrayList.add(port);
                            }
                            //================================================================= check data
                            if(portArrayList.size()>0){
                                station.ports = portArrayList;
                                // A new adapter is built, not an update of the old one, because
                                // stationShort was replaced and the adapter takes it through its
                                // constructor.
                                portAdapter = new PortAdapter(GuestStationInfoActivity.this, stationShort, station.ports,true);
                                recyclerViewPort.setAdapter(portAdapter);
                                portAdapter.notifyDataSetChanged();
                            }
                            //================================================================= check data end
                        }else{
                            // Status is not 200, so a dialog shows and station is left as it was,
                            // apart from nothing, since the flags are only written inside the 200
                            // branch.
                            Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                        }
                    }else{
                        // A non-2xx HTTP code shows the server_failed dialog.
                        Alert.alertOkButton(context, null, getString(R.string.server_failed));
                    }
                }
                @Override
                public void onFailure(Call<OCPPActiveTransactionResponse> call, Throwable t) {
                    Alert.hideProgress();
                    // The network failure is reported in a snackbar on the refresh button instead
                    // of a dialog.
                    Alert.snackbarOk(imageButtonRefresh, getString(R.string.server_failed));
                }
            });
        }else{
            Alert.snackbarOk(imageButtonRefresh, getString(R.string.no_internet_connection));
        }
    }
    //====================================================================================================================== refresh port end
    //====================================================================================================================== setStationDetails
    private void setStationDetails(){
        // Every step runs inside one try. An exception stops at that step, skips the rest, and
        // leaves the remaining views with their earlier values, while the caller still shows the
        // scroll view.
        try {
            // Once data is shown, the back icon and title switch to their white style, which suits
            // the image slider behind the transparent action bar.
            imageButtonBack.setImageResource(R.drawable.ic_back_white_with_border);
            textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            // The reference number displayed here is the same value the auto-refresh task and the
            // receiver match against.
            textViewStationId.setText(station.referNo);
            // CustomView.rating builds the rating widget from station.rating, and it is added as a
            // child of the rating layout.
            constraintLayoutStationRating.addView(CustomView.rating(this, station.rating));
            // The two-argument Html.fromHtml exists from API 24 (N). Older devices use the
            // one-argument form. The name is parsed as HTML, so entities and tags in it render.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textViewStationName.setText(Html.fromHtml(station.stationName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textViewStationName.setText(Html.fromHtml(station.stationName));
            }

            // The address starts hidden and shows only when it is non-null and non-empty.
            textViewAddress.setVisibility(View.GONE);
            if(station.stationAddress!=null){
                if(station.stationAddress.length()>0){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        textViewAddress.setText(Html.fromHtml(station.stationAddress, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        textViewAddress.setText(Html.fromHtml(station.stationAddress));
                    }
                    textViewAddress.setVisibility(View.VISIBLE);
                }
            }

            // Same rule as the navigate click handler: both coordinate strings must be non-empty
            // for the button to show.
            imageButtonNavigate.setVisibility(View.GONE);
            if(station.latitude.length()>0 && station.longitude.length()>0){
                imageButtonNavigate.setVisibility(View.VISIBLE);
            }

            // With 4 images, the label reads as 1 out of 4. With none, the label is hidden and the
            // slider shows the station_info drawable as its background.
            if(station.images.size()>0){
                textViewStationImageCount.setText(String.format(getString(R.string.i_of_n), 1, station.images.size()));
            }else {
                textViewStationImageCount.setVisibility(View.GONE);
                viewPagerSlider.setBackgroundResource(R.drawable.station_info);
            }
            // The onCreate adapter still holds the blank station's list, so a new one is built
            // over the loaded list.
            stationSliderPagerAdapter = new StationSliderPagerAdapter(this, station.images);
            viewPagerSlider.setAdapter(stationSliderPagerAdapter);
            stationSliderPagerAdapter.notifyDataSetChanged();

            // Same precedence as in ocppActiveTransaction: public, then private, otherwise the
            // fleet text.
            if(station.publicAccess){
                textViewAccessibilityTime.setText(String.format(getString(R.string.accessibility_time_s), "24x7"));
            }else if(station.privateAccess){
                textViewAccessibilityTime.setText(getString(R.string.restricted_access_for_private));
            }else {
                textViewAccessibilityTime.setText(getString(R.string.restricted_access_for_fleet));
            }

            //==================================================================================================== owned by
            if(station.ownedBy!=null) {
                if (station.ownedBy.length() > 0) {
                    // Glide loads the ownedBy string as an image source. logo_operated_by shows
                    // while loading and if loading fails. A null or empty value leaves the
                    // layout's own image.
                    Glide.with(this).load(station.ownedBy).placeholder(R.drawable.logo_operated_by).error(R.drawable.logo_operated_by).into(imageViewOwnedBy);
                }
            }
            //==================================================================================================== operated by
            if(station.operatedBy!=null) {
                if (station.operatedBy.length() > 0) {
                    // Same loading rule for the operator logo, using the same fallback drawable.
                    Glide.with(this).load(station.operatedBy).placeholder(R.drawable.logo_operated_by).error(R.drawable.logo_operated_by).into(imageViewOperatedBy);
                }
            }
            //==================================================================================================== operated by end

            portAdapter = new PortAdapter(this, stationShort, station.ports,true);
            // A new adapter is attached because both stationShort and station.ports are new
            // objects after the details load.
            recyclerViewPort.setAdapter(portAdapter);
            portAdapter.notifyDataSetChanged();

            // A price above 0 is shown as the currency symbol, Utils.currencyFormat(parkingPrice),
            // "/" and parkingType joined together. Zero or below shows the free string with no
            // description.
            if(station.parkingPrice>0){
                textViewParkingPrice.setText(Utils.currencySymbol(station.currencyCode, station.currencySymbol)+Utils.currencyFormat(station.parkingPrice)+"/"+station.parkingType);
                // The parking note shows only when it is non-null and non-empty. Otherwise its
                // view is hidden.
                if(station.parkingPriceNotes!=null){
                    if(station.parkingPriceNotes.length()>0){
                        textViewParkingPriceDescription.setText(station.parkingPriceNotes);
                    }else {
                        textViewParkingPriceDescription.setVisibility(View.GONE);
                    }
                }else {
                    textViewParkingPriceDescription.setVisibility(View.GONE);
                }
            }else {
                textViewParkingPrice.setText(getString(R.string.free));
                textViewParkingPriceDescription.setVisibility(View.GONE);
            }
            // station.ada is shown exactly as received.
            textViewADAStatus.setText(station.ada);
            textViewTransactionFee.setText(String.format(getString(R.string.transaction_fee_s), Utils.currencySymbol(station.currencyCode, station.currencySymbol)+Utils.currencyFormat(station.transactionFee)));
            textViewTransactionFee.setVisibility(View.GONE); // transaction fee is kept hidden
            // A non-empty note gets a "* " prefix. Concatenating with that prefix turns the parsed
            // Spanned into a plain String, so only its text is kept. An empty note hides the view.
            if(station.note.length()>0){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textViewNote.setText("* "+Html.fromHtml(station.note, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textViewNote.setText("* "+Html.fromHtml(station.note));
                }
            }else {
                textViewNote.setVisibility(View.GONE);
            }

            // The app name is inserted into the s_station_tc format string.
            textViewStationTC.setText(String.format(getString(R.string.s_station_tc), getString(R.string.app_name)));
        }catch (Exception e){

        }
    }
    //====================================================================================================================== setStationDetails end
    //=================================================================================================== broadcast receiver
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action must equal this class's name, the same string the IntentFilter used at
            // registration. RECEIVER_NOT_EXPORTED means broadcasts from other apps are not
            // delivered here.
            if (intent.getAction().equals(GuestStationInfoActivity.class.getName())) {
                try{
                    // The "action" extra picks the branch. A missing extra, null extras or any
                    // failure inside a branch throws into the catch, which closes the screen.
                    if(intent.getExtras().getString("action").equalsIgnoreCase(AppConfig.PORT_UPDATE)){
                        // Updates are applied only when their referNo matches the loaded
                        // station's, ignoring case. Other stations' updates are dropped.
                        if(intent.getExtras().getString("referNo").equalsIgnoreCase(station.referNo)){
                            // Bundle.getBoolean returns false and getDouble returns 0.0 when the
                            // key is absent, so missing flags count as off and a missing fee as
                            // zero.
                            station.publicAccess = intent.getExtras().getBoolean("publicAccess");
                            station.privateAccess = intent.getExtras().getBoolean("privateAccess");
                            station.fleetAccess = intent.getExtras().getBoolean("fleetAccess");
                            station.transactionFee = intent.getExtras().getDouble("transactionFee");
                            stationShort = new StationShort(station);

                            // Unlike the other two places, the fleet text here needs fleetAccess.
                            // If all three flags are false, the previous accessibility text stays.
                            if(station.publicAccess){
                                textViewAccessibilityTime.setText(String.format(getString(R.string.accessibility_time_s), "24x7"));
                            }else if(station.privateAccess){
                                textViewAccessibilityTime.setText(getString(R.string.restricted_access_for_private));
                            }else if(station.fleetAccess){
                                textViewAccessibilityTime.setText(getString(R.string.restricted_access_for_fleet));
                            }
                            // As in ocppActiveTransaction, this keeps the hidden fee view's text
                            // current.
                            textViewTransactionFee.setText(String.format(getString(R.string.transaction_fee_s), Utils.currencySymbol(station.currencyCode, station.currencySymbol)+Utils.currencyFormat(station.transactionFee)));

                            // The "ports" extra is a JSON array that Gson turns into Station.Port
                            // objects. It replaces the whole port list, with no empty-list check.
                            station.ports = new Gson().fromJson(intent.getExtras().getString("ports"), new TypeToken<ArrayList<Station.Port>>() {}.getType());
                            portAdapter = new PortAdapter(GuestStationInfoActivity.this, stationShort, station.ports,true);
                            recyclerViewPort.setAdapter(portAdapter);
                            portAdapter.notifyDataSetChanged();
                        }
                    }else if(intent.getExtras().getString("action").equalsIgnoreCase(AppConfig.PORT_STATUS_UPDATE)){
                        if(intent.getExtras().getString("referNo").equalsIgnoreCase(station.referNo)) {
                            // Finds the first port whose id equals the "portId" extra, changes
                            // only its status, rebuilds the adapter and stops. If no id matches,
                            // nothing changes.
                            for(int i=0; i<station.ports.size(); i++){
                                if (intent.getExtras().getInt("portId") == station.ports.get(i).id) {
                                    Station.Port port = station.ports.get(i);
                                    port.status = intent.getExtras().getString("status");
                                    station.ports.set(i, port);
                                    // A new adapter is built for the single-port change as well,
                                    // using the current stationShort.
                                    portAdapter = new PortAdapter(GuestStationInfoActivity.this, stationShort, station.ports,true);
                                    recyclerViewPort.setAdapter(portAdapter);
                                    portAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }else if(intent.getExtras().getString("action").equalsIgnoreCase(AppConfig.CHARGING_IN_PROGRESS)){
                        // A charging-in-progress broadcast closes this info screen.
                        finish();
                    }else {
                        // Any other action value also closes the screen.
                        finish();
                    }
                }catch (Exception e){
                    // An exception anywhere while handling the broadcast closes the screen instead
                    // of leaving it half-updated.
                    finish();
                }
            }
        }
    };
    //===================================================================================================broadcast receiver end
}
