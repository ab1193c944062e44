/*
 * Shows one charging station's details and keeps its ports, access rules and reviews current while
 * the screen is open. onCreate binds the views and listeners, then getStationDetails loads the
 * station. A 200 answer replaces the shared station and stationShort objects, fills the views
 * through setStationDetails and chains to ocppActiveTransaction, going through isInDriverGroup
 * first for private or fleet stations. ocppActiveTransaction rebuilds the port list, redraws the
 * port grid, rechecks the notify-me button and rebroadcasts the ports as PORT_UPDATE to two other
 * screens. While resumed, a single-thread scheduler repeatedly asks AutoRefresh for the same data,
 * and the broadcast receiver applies port, port-status and review updates sent as intents named
 * after this class. Network callbacks and the receiver all work on the one station field, so a new
 * detail load replaces whatever they set before.
 */
package com.callanor;

import android.animation.ObjectAnimator;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.DriverGroupResponse;
import com.callanor.API.FavRequest;
import com.callanor.API.FavResponse;
import com.callanor.API.NotifyMeRequest;
import com.callanor.API.OCPPActiveTransactionResponse;
import com.callanor.API.StationDetailsResponse;
import com.callanor.API.StatusResponse;
import com.callanor.Adapter.PortAdapter;
import com.callanor.Adapter.RatingAndReviewAdapter;
import com.callanor.Adapter.StationSliderPagerAdapter;
import com.callanor.Class.Station;
import com.callanor.Class.StationShort;
import com.callanor.Class.User;
import com.callanor.Custom.CustomView;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.AutoRefresh;
import com.callanor.Utils.DataStorage;
import com.callanor.Utils.ResponseMessage;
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
 * Opened with an int extra named stationId. Each action button runs one request method below, and
 * every Retrofit callback writes its results straight into the views.
 */
public class StationInfoActivity extends AppCompatActivity {

    private ConstraintLayout constraintLayoutActionBar, constraintLayoutError, constraintLayoutStationRating, constraintLayoutRatingNotFound;
    private ImageButton imageButtonBack, imageButtonRefresh, imageButtonFavourite, imageButtonNavigate, imageButtonNotifyMe, imageButtonWriteReview;
    private TextView textViewTitle, textViewErrorTitle, textViewErrorDescription, textViewStationId, textViewStationName, textViewAddress, textViewStationImageCount,
            textViewAccessibilityTime, textViewOwnedBy, textViewOperatedBy, textViewParkingPrice, textViewParkingPriceDescription, textViewADAStatus,
            textViewTransactionFee, textViewNote, textViewStationTC;
    private ImageView imageViewError, imageViewOwnedBy, imageViewOperatedBy;
    private Button buttonTryAgain, buttonViewAllReviews, buttonAddReviews;
    private ViewPager2 viewPagerSlider;
    private NestedScrollView scrollView;
    private StationSliderPagerAdapter stationSliderPagerAdapter;
    private RecyclerView recyclerViewPort, recyclerViewRatingAndReviews;
    private GridLayoutManager gridLayoutManager;
    private PortAdapter portAdapter;
    private RatingAndReviewAdapter ratingAndReviewAdapter;
    private LinearLayoutManager linearLayoutManager;
    private ProgressBar progressBar;
    private CardView cardViewStationRatingAndReviews;
    private ApiInterface apiService;
    /**
     * Id read from the launching intent. The detail, driver-group and AutoRefresh calls use it,
     * while the transaction, favourite and notify calls use station.stationId instead.
     */
    private int stationId;
    /**
     * Starts as an empty Station so the adapters built in onCreate have lists to wrap.
     * getStationDetails swaps in a new object, and setStationDetails then builds new adapters over
     * that object's lists.
     */
    private Station station = new Station();
    /**
     * Compact form of station handed to each PortAdapter. It is rebuilt from station whenever
     * access flags change, and that has to happen before the next PortAdapter is made.
     */
    private StationShort stationShort = new StationShort();
    /**
     * Scheduler from the latest onResume; onPause shuts down whichever one this field holds at
     * that moment.
     */
    private ScheduledExecutorService worker;
    /**
     * Reacts only to intents whose action is this class's name and dispatches on the string extra
     * "action". Port changes apply only when the "referNo" extra matches the shown station,
     * compared ignoring case. Review actions edit station.ratingAndReviews in place and then
     * reload the whole station. An action value it does not know closes the screen. Any exception
     * during handling also closes it, such as a missing "action" extra, since getString then
     * returns null.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(StationInfoActivity.class.getName())) {
                try {
                    if (intent.getExtras().getString("action").equalsIgnoreCase(AppConfig.PORT_UPDATE)) {
                        if (intent.getExtras().getString("referNo").equalsIgnoreCase(station.referNo)) {
                            // Flags and fee come as extras of the same intent. The access text
                            // below is chosen public first, then private, then fleet, and it stays
                            // unchanged when all three are false.
                            station.publicAccess = intent.getExtras().getBoolean("publicAccess");
                            station.privateAccess = intent.getExtras().getBoolean("privateAccess");
                            station.fleetAccess = intent.getExtras().getBoolean("fleetAccess");
                            station.isInDriverGroup = intent.getExtras().getBoolean("isInDriverGroup");
                            station.transactionFee = intent.getExtras().getDouble("transactionFee");
                            // Rebuilt after the flags change so the PortAdapter made below sees
                            // the new access values.
                            stationShort = new StationShort(station);
                            if (station.publicAccess) {
                                textViewAccessibilityTime.setText(String.format(getString(R.string.accessibility_time_s), "24x7"));
                            } else if (station.privateAccess) {
                                textViewAccessibilityTime.setText(getString(R.string.restricted_access_for_private));
                            } else if (station.fleetAccess) {
                                textViewAccessibilityTime.setText(getString(R.string.restricted_access_for_fleet));
                            }
                            Log.d("broadcastReceiverData", String.valueOf(station.transactionFee));
                            textViewTransactionFee.setText(String.format(
                                    getString(R.string.transaction_fee_s), Utils.currencySymbol(station.currencyCode, station.currencySymbol) + Utils.currencyFormat(station.transactionFee)));
                            Gson gson = new Gson();
                            // The "ports" extra is a JSON array of Station.Port, the same type
                            // ocppActiveTransaction serializes. The anonymous TypeToken subclass
                            // keeps the generic element type so Gson can build the list.
                            station.ports = gson.fromJson(intent.getExtras().getString("ports"), new TypeToken<ArrayList<Station.Port>>() {
                            }.getType());
                            // A new adapter is built over the newly parsed list. notifyMeButton
                            // then rechecks whether any port now qualifies for the notify-me
                            // button.
                            portAdapter = new PortAdapter(StationInfoActivity.this, stationShort, station.ports, false);
                            recyclerViewPort.setAdapter(portAdapter);
                            portAdapter.notifyDataSetChanged();
                            notifyMeButton();
                        }
                    } else if (intent.getExtras().getString("action").equalsIgnoreCase(AppConfig.PORT_STATUS_UPDATE)) {
                        if (intent.getExtras().getString("referNo").equalsIgnoreCase(station.referNo)) {
                            // Looks the port up by its int id and changes only the first match,
                            // returning right after. An unknown portId leaves everything as it
                            // was. Example: with port ids 11, 12 and 13 and portId 12, index 1
                            // gets the new status and the grid is rebuilt.
                            for (int i = 0; i < station.ports.size(); i++) {
                                if (intent.getExtras().getInt("portId") == station.ports.get(i).id) {
                                    Station.Port port = station.ports.get(i);
                                    port.status = intent.getExtras().getString("status");
                                    station.ports.set(i, port);
                                    portAdapter = new PortAdapter(StationInfoActivity.this, stationShort, station.ports, false);
                                    recyclerViewPort.setAdapter(portAdapter);
                                    portAdapter.notifyDataSetChanged();
                                    notifyMeButton();
                                    return;
                                }
                            }
                        }
                    } else if (intent.getExtras().getString("action").equalsIgnoreCase(AppConfig.ADD_REVIEW)) {
                        // Puts the review held in DataStorage.ratingAndReviews at the front of the
                        // list, then repeats the visibility rules of setStationDetails. After the
                        // add the list is never empty, so the else branch below cannot run on this
                        // path.
                        station.ratingAndReviews.add(0, DataStorage.ratingAndReviews);
                        ratingAndReviewAdapter.notifyDataSetChanged();
                        if (station.ratingAndReviews.size() > 0) {
                            imageButtonWriteReview.setVisibility(View.VISIBLE);
                            buttonAddReviews.setVisibility(View.GONE);
                            constraintLayoutRatingNotFound.setVisibility(View.GONE);
                            recyclerViewRatingAndReviews.setVisibility(View.VISIBLE);
                            buttonViewAllReviews.setVisibility(View.VISIBLE);
                            // The write-review button stays only when no review in the list
                            // carries the signed-in user's id; the first match hides it.
                            for (int i = 0; i < station.ratingAndReviews.size(); i++) {
                                if (station.ratingAndReviews.get(i).userId == User.userId) {
                                    imageButtonWriteReview.setVisibility(View.GONE);
                                    break;
                                }
                            }
                        } else {
                            imageButtonWriteReview.setVisibility(View.GONE);
                            buttonAddReviews.setVisibility(View.VISIBLE);
                            constraintLayoutRatingNotFound.setVisibility(View.VISIBLE);
                            recyclerViewRatingAndReviews.setVisibility(View.GONE);
                            buttonViewAllReviews.setVisibility(View.GONE);
                        }
                        // The full reload that follows refreshes the station rating and every
                        // other section from the server.
                        getStationDetails(StationInfoActivity.this);
                    } else if (intent.getExtras().getString("action").equalsIgnoreCase(AppConfig.EDIT_REVIEW)) {
                        // Replaces the entry at index 0 with DataStorage.ratingAndReviews. On an
                        // empty list set throws, and the catch closes the screen.
                        station.ratingAndReviews.set(0, DataStorage.ratingAndReviews);
                        ratingAndReviewAdapter.notifyDataSetChanged();
                        getStationDetails(StationInfoActivity.this);
                    } else if (intent.getExtras().getString("action").equalsIgnoreCase(AppConfig.REMOVE_REVIEW)) {
                        // Removes index 0; on an empty list remove throws and the catch closes the
                        // screen. Example: with two reviews, one stays and the branch that shows
                        // the list runs. With one review the list becomes empty, so the add-review
                        // prompt and the not-found panel appear.
                        station.ratingAndReviews.remove(0);
                        ratingAndReviewAdapter.notifyDataSetChanged();
                        if (station.ratingAndReviews.size() > 0) {
                            imageButtonWriteReview.setVisibility(View.VISIBLE);
                            buttonAddReviews.setVisibility(View.GONE);
                            constraintLayoutRatingNotFound.setVisibility(View.GONE);
                            recyclerViewRatingAndReviews.setVisibility(View.VISIBLE);
                            buttonViewAllReviews.setVisibility(View.VISIBLE);
                            for (int i = 0; i < station.ratingAndReviews.size(); i++) {
                                if (station.ratingAndReviews.get(i).userId == User.userId) {
                                    imageButtonWriteReview.setVisibility(View.GONE);
                                    break;
                                }
                            }
                        } else {
                            imageButtonWriteReview.setVisibility(View.GONE);
                            buttonAddReviews.setVisibility(View.VISIBLE);
                            constraintLayoutRatingNotFound.setVisibility(View.VISIBLE);
                            recyclerViewRatingAndReviews.setVisibility(View.GONE);
                            buttonViewAllReviews.setVisibility(View.GONE);
                        }
                        getStationDetails(StationInfoActivity.this);
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_info);

        try {
            // When there are no extras, getExtras returns null and the catch calls onBackPressed,
            // which finishes the activity. Finishing only takes effect after onCreate returns, so
            // the setup below still runs with stationId left at 0.
            stationId = getIntent().getExtras().getInt("stationId");
        } catch (Exception e) {
            onBackPressed();
        }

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
        imageButtonFavourite = findViewById(R.id.imageButtonFavourite);
        imageButtonNavigate = findViewById(R.id.imageButtonNavigate);
        imageButtonRefresh = findViewById(R.id.imageButtonRefresh);
        recyclerViewPort = findViewById(R.id.recyclerViewPort);
        textViewParkingPrice = findViewById(R.id.textViewParkingPrice);
        textViewParkingPriceDescription = findViewById(R.id.textViewParkingPriceDescription);
        textViewADAStatus = findViewById(R.id.textViewADAStatus);
        textViewTransactionFee = findViewById(R.id.textViewTransactionFee);
        textViewNote = findViewById(R.id.textViewNote);
        textViewStationTC = findViewById(R.id.textViewStationTC);
        recyclerViewRatingAndReviews = findViewById(R.id.recyclerViewRatingAndReviews);
        imageButtonWriteReview = findViewById(R.id.imageButtonWriteReview);
        buttonViewAllReviews = findViewById(R.id.buttonViewAllReviews);
        buttonAddReviews = findViewById(R.id.buttonAddReviews);
        cardViewStationRatingAndReviews = findViewById(R.id.cardViewStationRatingAndReviews);
        constraintLayoutRatingNotFound = findViewById(R.id.constraintLayoutRatingNotFound);
        imageButtonNotifyMe = findViewById(R.id.imageButtonNotifyMe);

        // Service built from ApiClient.getAuthClient; every request method below goes through this
        // one instance.
        apiService = ApiClient.getAuthClient().create(ApiInterface.class);

        // Pushes the action bar down by the status bar height that Utils.getStatusBarHeight
        // returns.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) constraintLayoutActionBar.getLayoutParams();
        layoutParams.topMargin = Utils.getStatusBarHeight(this);
        constraintLayoutActionBar.setLayoutParams(layoutParams);


        // Starting state before the first request: the error panel is shown, and the content and
        // both action buttons are hidden. getStationDetails replaces this at once with the
        // progress bar or a filled error panel.
        progressBar.setVisibility(View.GONE);
        constraintLayoutError.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        imageButtonFavourite.setVisibility(View.GONE);
        imageButtonNotifyMe.setVisibility(View.GONE);

        // First slider adapter, over the empty starting station's images; setStationDetails
        // replaces it once data arrives.
        stationSliderPagerAdapter = new StationSliderPagerAdapter(StationInfoActivity.this, station.images);
        viewPagerSlider.setAdapter(stationSliderPagerAdapter);
        viewPagerSlider.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // ViewPager2 positions start at 0, so page 0 of three images reads as 1 of 3
                // through the i_of_n format.
                textViewStationImageCount.setText(String.format(getString(R.string.i_of_n), (position + 1), station.images.size()));
            }
        });
        // Before any data arrives, the counter is filled with 0 and the size of the starting list.
        textViewStationImageCount.setText(String.format(getString(R.string.i_of_n), 0, station.images.size()));

        portAdapter = new PortAdapter(StationInfoActivity.this, stationShort, station.ports, false);
        // Ports are laid out three per row, so seven ports take three rows and the last row holds
        // one port.
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerViewPort.setLayoutManager(gridLayoutManager);
        // Tells RecyclerView that changes to the adapter's content do not change the size of the
        // view itself.
        recyclerViewPort.setHasFixedSize(true);
        recyclerViewPort.setAdapter(portAdapter);

        // station.stationId and the true flag are passed as they stand. This first adapter wraps
        // the empty starting list and is replaced in setStationDetails.
        ratingAndReviewAdapter = new RatingAndReviewAdapter(StationInfoActivity.this, station.stationId, true, station.ratingAndReviews);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewRatingAndReviews.setLayoutManager(linearLayoutManager);
        recyclerViewRatingAndReviews.setHasFixedSize(true);
        recyclerViewRatingAndReviews.setAdapter(ratingAndReviewAdapter);

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The bar is transparent only at the very top; any scroll offset above 0 gives it
                // the gray background.
                if (scrollView.getScrollY() == 0) {
                    constraintLayoutActionBar.setBackgroundResource(R.drawable.action_bar_transparent);
                } else {
                    constraintLayoutActionBar.setBackgroundResource(R.drawable.action_bar_gray);
                }
            }
        });

        // A finger going down fades the notify-me button out over 1000 ms. Lifting it calls
        // notifyMeButton, which hides the button and fades it back in only if a port still
        // qualifies. Returning false leaves the touch to the scroll view, so scrolling still
        // works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator animation = ObjectAnimator.ofFloat(imageButtonNotifyMe, "Alpha", 1f, 0f);
                        animation.setDuration(1000);
                        animation.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        notifyMeButton();
                        break;
                }
                return false;
            }
        });

        constraintLayoutStationRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card's y position is read at click time, so the scroll follows the current
                // layout.
                scrollView.smoothScrollTo(0, (int) cardViewStationRatingAndReviews.getY());
            }
        });

        imageButtonWriteReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both review buttons open the same screen, with station.stationId as the
                // stationId extra.
                startActivity(new Intent(getBaseContext(), AddRatingReviewActivity.class).putExtra("stationId", station.stationId));
            }
        });

        buttonAddReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), AddRatingReviewActivity.class).putExtra("stationId", station.stationId));
            }
        });

        buttonViewAllReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), RatingsReviewsActivity.class).putExtra("stationId", station.stationId));
            }
        });

        imageButtonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFavourite(StationInfoActivity.this);
            }
        });

        imageButtonNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates must be non-empty. The navigation intent is
                // "google.navigation:q=lat,lng", handled by a maps app; without one a snackbar
                // says so.
                if (station.latitude.length() > 0 && station.longitude.length() > 0) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + station.latitude + "," + station.longitude)));
                    } catch (ActivityNotFoundException e) {
                        Alert.snackbarOk(v, getString(R.string.no_app_to_navigate));
                    }
                } else {
                    Alert.snackbarOk(v, getString(R.string.geo_coordinates_not_available));
                }
            }
        });

        imageButtonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button reloads only the live port and access data, not the rest of
                // the details.
                ocppActiveTransaction(StationInfoActivity.this);
            }
        });

        imageButtonNotifyMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMe(StationInfoActivity.this);
            }
        });

        buttonTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the full detail load again, including the progress and error panel
                // handling.
                getStationDetails(StationInfoActivity.this);
            }
        });

        // First load. The receiver is registered after this call is enqueued, but still before any
        // Retrofit callback can run, because those callbacks are delivered on the main thread that
        // is running onCreate.
        getStationDetails(StationInfoActivity.this);

        // RECEIVER_NOT_EXPORTED stops other apps from delivering to this receiver. The filter
        // matches only the action equal to this class's name.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter(StationInfoActivity.class.getName()), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen, with no other cleanup here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A lost session closes the screen instead of starting the poll.
        if (!User.session()) {
            finish();
        } else {
            // Stores this activity in the shared static CURRENT_CONTEXT; onDestroy clears it only
            // if it still points here.
            AppConfig.CURRENT_CONTEXT = StationInfoActivity.this;
            final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            worker = executor;
            final Runnable r = new Runnable() {
                public void run() {
                    // Rescheduling comes first, so the poll keeps repeating even if the refresh
                    // below throws. Each run queues the next one on its own executor, not on the
                    // worker field that the next onResume replaces. The loop ends only when
                    // onPause shuts this executor down. That makes a fresh executor per onResume
                    // necessary.
                    executor.schedule(this, AppConfig.PORT_STATUS_AUTO_REFRESH_INTERVAL, TimeUnit.MILLISECONDS);
                    // The poll is skipped while the station has no referNo. The final false
                    // argument is passed to AutoRefresh as it stands.
                    if (station.referNo != null) {
                        AutoRefresh.ocppActiveTransaction(stationId, station.referNo, User.userId, false);
                    }
                }
            };
            // The first run waits one full interval, so resuming does not refresh at once; the
            // immediate loads come from onCreate and the refresh button.
            worker.schedule(r, AppConfig.PORT_STATUS_AUTO_REFRESH_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (worker != null) {
            // shutdown stops new scheduling. Under the JDK default policy, a run that is already
            // queued still fires once. Its schedule call then throws RejectedExecutionException,
            // which ends that run before it reaches the refresh.
            worker.shutdown();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field must not keep this finished screen reachable.
        if (AppConfig.CURRENT_CONTEXT == this) {
            AppConfig.CURRENT_CONTEXT = null;
        }
        // Any exception from unregistering, such as for a receiver that is not registered, is
        // ignored.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Loads the full station for stationId and drives the screen between three states: progress,
     * content, and an error panel with its own icon and texts. Only a body status of 200 shows the
     * content. The outcomes that are not 200 are a signed-out account, an expired session, a
     * server error, a network failure and being offline. Each shows its own message; the first two
     * clear the stored user.
     */
    private void getStationDetails(Context context) {
        if (Utils.isOnline(StationInfoActivity.this)) {
            // Loading state: only the progress bar is visible while the request runs.
            progressBar.setVisibility(View.VISIBLE);
            constraintLayoutError.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            imageButtonFavourite.setVisibility(View.GONE);
            // The request carries the intent's stationId, the user id, AppConfig.ORG_ID and a
            // fresh AppConfig.timestamp(). Retrofit delivers the callbacks on the main thread, so
            // they can update views directly.
            apiService.getStationDetails(stationId, User.userId, AppConfig.ORG_ID, AppConfig.timestamp()).enqueue(new Callback<StationDetailsResponse>() {
                @Override
                public void onResponse(Call<StationDetailsResponse> call, Response<StationDetailsResponse> response) {
                    Log.d("response", call.request().url().toString());
                    if (response.isSuccessful()) {
                        try {
                            if (response.body().getStatus() == 200) {
                                // The new Station replaces the field. From here on, the port and
                                // review lists that the receiver edits belong to this new object.
                                station = new Station(response.body().getData());
                                stationShort = new StationShort(station);
                                // Private or fleet stations first call isInDriverGroup, which
                                // moves on to ocppActiveTransaction only on success; public
                                // stations go straight to ocppActiveTransaction. Both answers
                                // arrive after setStationDetails below has run, so the views first
                                // show the detail response and are then updated.
                                if (station.privateAccess || station.fleetAccess) {
                                    isInDriverGroup(context);
                                } else {
                                    ocppActiveTransaction(context);
                                }
                                setStationDetails();
                                progressBar.setVisibility(View.GONE);
                                constraintLayoutError.setVisibility(View.GONE);
                                scrollView.setVisibility(View.VISIBLE);
                                imageButtonFavourite.setVisibility(View.VISIBLE);
                            } else {
                                // An ACCOUNT_NOT_EXIST message clears the user and shows
                                // account_not_exist through Alert.alertOkButtonWithFinishActivity.
                                // Any other status that is not 200 shows the generic error panel
                                // instead.
                                if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.ACCOUNT_NOT_EXIST)) {
                                    User.clear(context);
                                    Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.account_not_exist));
                                } else {
                                    imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                                    textViewErrorTitle.setText(getString(R.string.somthing_went_wrong));
                                    textViewErrorDescription.setText(getString(R.string.somthing_went_wrong_info));
                                    progressBar.setVisibility(View.GONE);
                                    constraintLayoutError.setVisibility(View.VISIBLE);
                                    scrollView.setVisibility(View.GONE);
                                    imageButtonFavourite.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while handling an HTTP success lands here and shows
                            // the server_failed panel. One example is a null body.
                            imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                            textViewErrorTitle.setText(getString(R.string.server_failed));
                            textViewErrorDescription.setText(getString(R.string.somthing_went_wrong_info));
                            progressBar.setVisibility(View.GONE);
                            constraintLayoutError.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            imageButtonFavourite.setVisibility(View.GONE);
                        }
                    } else {
                        // HTTP 401 counts as an expired session, and the stored user is cleared
                        // before the alert.
                        if (response.code() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                        } else {
                            imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                            textViewErrorTitle.setText(getString(R.string.server_failed));
                            textViewErrorDescription.setText(getString(R.string.somthing_went_wrong_info));
                            progressBar.setVisibility(View.GONE);
                            constraintLayoutError.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            imageButtonFavourite.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<StationDetailsResponse> call, Throwable t) {
                    imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                    textViewErrorTitle.setText(getString(R.string.server_failed));
                    // The failure's own message becomes the description text here, instead of a
                    // fixed string.
                    textViewErrorDescription.setText(t.getMessage());
                    progressBar.setVisibility(View.GONE);
                    constraintLayoutError.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    imageButtonFavourite.setVisibility(View.GONE);
                }
            });
        } else {
            // The offline check happens before any request, so no call is made and the
            // network-error panel is shown.
            imageViewError.setImageResource(R.drawable.ic_network_error);
            textViewErrorTitle.setText(getString(R.string.no_internet_connection));
            textViewErrorDescription.setText(getString(R.string.no_internet_connection_info));
            progressBar.setVisibility(View.GONE);
            constraintLayoutError.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            imageButtonFavourite.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the current access rules, fee, notify flag and ports for station.stationId and
     * applies them to the views. It shows Alert's progress and hides it first thing in each
     * callback. A 401 status in the body and an HTTP 401 both end the session. Other failures only
     * show an alert or a snackbar and leave the shown data as it was.
     */
    private void ocppActiveTransaction(Context context) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            apiService.ocppActiveTransaction(station.stationId, User.userId, AppConfig.ORG_ID, AppConfig.timestamp()).enqueue(new Callback<OCPPActiveTransactionResponse>() {
                @Override
                public void onResponse(Call<OCPPActiveTransactionResponse> call, Response<OCPPActiveTransactionResponse> response) {
                    // Progress is hidden before any branch runs, so the alerts below appear
                    // without the progress indicator.
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        if (response.body().getStatus() == 200) {
                            // A null flag in the response counts as false and a null fee as 0.0.
                            // Example: publicAccess null with privateAccess true shows the private
                            // restriction text.
                            station.notify = response.body().getData().getNotify();
                            station.publicAccess = response.body().getData().getPublicAccess() == null ? false : response.body().getData().getPublicAccess();
                            station.privateAccess = response.body().getData().getPrivateAccess() == null ? false : response.body().getData().getPrivateAccess();
                            station.fleetAccess = response.body().getData().getFleetAccess() == null ? false : response.body().getData().getFleetAccess();
                            station.isInDriverGroup = response.body().getData().getInDriverGroup() == null ? false : response.body().getData().getInDriverGroup();
                            station.transactionFee = response.body().getData().getTransactionFee() == null ? 0.0d : response.body().getData().getTransactionFee();
                            stationShort = new StationShort(station);
                            // Unlike the receiver, this code uses the fleet text as the fallback,
                            // so it shows even when all three flags are false.
                            if (station.publicAccess) {
                                textViewAccessibilityTime.setText(String.format(getString(R.string.accessibility_time_s), "24x7"));
                            } else if (station.privateAccess) {
                                textViewAccessibilityTime.setText(getString(R.string.restricted_access_for_private));
                            } else {
                                textViewAccessibilityTime.setText(getString(R.string.restricted_access_for_fleet));
                            }
                            textViewTransactionFee.setText(String.format(
                                    getString(R.string.transaction_fee_s), Utils.currencySymbol(station.currencyCode, station.currencySymbol) + Utils.currencyFormat(station.transactionFee)));
                            // Each port in the response is copied into a new Station.Port, with
                            // the null handling shown field by field below.
                            ArrayList<Station.Port> ports = new ArrayList<>();
                            ArrayList<OCPPActiveTransactionResponse.Data.Port> portArrayList = response.body().getData().getPorts();
                            Log.d("ocppActiveTransaction", new Gson().toJson(portArrayList));
                            for (int j = 0; j < portArrayList.size(); j++) {
                                Station.Port port = new Station.Port();
                                port.id = portArrayList.get(j).getId();
                                // A port with no connector, status or active transaction object
                                // keeps the Station.Port defaults for those fields.
                                port.connectorType = portArrayList.get(j).getConnector() == null ? "" : portArrayList.get(j).getConnector().getName();
                                // The display name falls back to J1772 when either the connector
                                // or its display name is null; connectorType above falls back to
                                // an empty string.
                                port.connectorName = portArrayList.get(j).getConnector() == null || portArrayList.get(j).getConnector().getDisplayName() == null ? "J1772" : portArrayList.get(j).getConnector().getDisplayName();
                                port.portPrice = portArrayList.get(j).getPortPrice();
                                port.portPriceUnit = portArrayList.get(j).getPortPriceUnit();
                                port.portPrice1 = portArrayList.get(j).getPortPrice1();
                                port.portPriceUnit1 = portArrayList.get(j).getPortPriceUnit1();
                                port.portPrice2 = portArrayList.get(j).getPortPrice2();
                                port.portPriceUnit2 = portArrayList.get(j).getPortPriceUnit2();
                                port.status = portArrayList.get(j).getStatus() == null ? "" : portArrayList.get(j).getStatus().getStatus();
                                port.activeTransactionStatus = portArrayList.get(j).getActiveTransaction() == null ? "" : portArrayList.get(j).getActiveTransaction().getStatus();
                                // A port without an active transaction object gets flag FALSE and
                                // an empty status, which notifyMeButton treats like a port with no
                                // transaction.
                                port.activeTransactionFlag = portArrayList.get(j).getActiveTransaction() == null ? Boolean.FALSE : portArrayList.get(j).getActiveTransaction().getFlag();
                                // A null reservation id becomes an empty string and a null
                                // capacity 0.0. The three price and unit pairs are copied as they
                                // come.
                                port.reservationId = portArrayList.get(j).getReservationId() == null ? "" : portArrayList.get(j).getReservationId();
                                port.capacity = portArrayList.get(j).getCapacity() == null ? 0.0d : portArrayList.get(j).getCapacity();
                                ports.add(port);
                            }
                            // An empty port list from the server keeps the previous station.ports
                            // and grid, and no broadcast is sent.
                            if (ports.size() > 0) {
                                station.ports = ports;
                                portAdapter = new PortAdapter(StationInfoActivity.this, stationShort, station.ports, false);
                                recyclerViewPort.setAdapter(portAdapter);
                                portAdapter.notifyDataSetChanged();
                                notifyMeButton();
                                // The same ports, as JSON, go out as PORT_UPDATE broadcasts whose
                                // actions are the class names of ChargingSessionActivity and
                                // NearMeActivity. Each carries this station's referNo so the
                                // receiver can match it.
                                Intent chargingSessionIntent = new Intent(ChargingSessionActivity.class.getName());
                                chargingSessionIntent.putExtra("action", AppConfig.PORT_UPDATE);
                                chargingSessionIntent.putExtra("referNo", station.referNo);
                                Gson gson = new Gson();
                                chargingSessionIntent.putExtra("ports", gson.toJson(ports));
                                sendBroadcast(chargingSessionIntent);
                                Intent nearMeIntent = new Intent(NearMeActivity.class.getName());
                                nearMeIntent.putExtra("action", AppConfig.PORT_UPDATE);
                                nearMeIntent.putExtra("referNo", station.referNo);
                                nearMeIntent.putExtra("ports", gson.toJson(ports));
                                sendBroadcast(nearMeIntent);
                            }
                        } else {
                            // This check reads the status inside the body, for an HTTP success
                            // whose body reports 401.
                            if (response.body().getStatus() == 401) {
                                User.clear(context);
                                Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                            } else {
                                Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                            }
                        }
                    } else {
                        if (response.code() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                        } else {
                            Alert.alertOkButton(context, null, getString(R.string.server_failed));
                        }
                    }
                }

                @Override
                public void onFailure(Call<OCPPActiveTransactionResponse> call, Throwable t) {
                    // A network failure shows only a snackbar on the refresh button, and the
                    // station data stays unchanged.
                    Alert.hideProgress();
                    Alert.snackbarOk(imageButtonRefresh, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(imageButtonRefresh, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Copies the current station into the detail views. All steps run inside one try with an empty
     * catch, so an exception at any step leaves the later views as they were, with nothing shown
     * to the user.
     */
    private void setStationDetails() {
        try {
            imageButtonBack.setImageResource(R.drawable.ic_back_white_with_border);
            textViewTitle.setTextColor(ContextCompat.getColor(StationInfoActivity.this, R.color.colorWhite));
            textViewStationId.setText(station.referNo);

            // The old rating view is removed first, so repeated loads do not stack rating views.
            constraintLayoutStationRating.removeAllViews();
            constraintLayoutStationRating.addView(CustomView.rating(StationInfoActivity.this, station.rating));
            // From API 24 the fromHtml overload with FROM_HTML_MODE_LEGACY is used; older versions
            // have only the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textViewStationName.setText(Html.fromHtml(station.stationName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textViewStationName.setText(Html.fromHtml(station.stationName));
            }

            textViewAddress.setVisibility(View.GONE);
            // The address is hidden at the start of each call and shown again only when present
            // and non-empty, so a previous station's address does not stay on screen.
            if (station.stationAddress != null && station.stationAddress.length() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textViewAddress.setText(Html.fromHtml(station.stationAddress, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textViewAddress.setText(Html.fromHtml(station.stationAddress));
                }
                textViewAddress.setVisibility(View.VISIBLE);
            }

            imageButtonNavigate.setVisibility(View.GONE);
            // Navigation is offered only when both coordinates are non-empty, the same test the
            // navigate click handler repeats.
            if (station.latitude.length() > 0 && station.longitude.length() > 0) {
                imageButtonNavigate.setVisibility(View.VISIBLE);
            }

            // With images, the counter starts at 1 of n. With none, the counter is hidden and the
            // slider shows the station_info drawable as its background.
            if (station.images.size() > 0) {
                textViewStationImageCount.setText(String.format(getString(R.string.i_of_n), 1, station.images.size()));
                textViewStationImageCount.setVisibility(View.VISIBLE);
            } else {
                textViewStationImageCount.setVisibility(View.GONE);
                viewPagerSlider.setBackgroundResource(R.drawable.station_info);
            }
            // The new station brings its own image list, so the slider gets an adapter over it.
            stationSliderPagerAdapter = new StationSliderPagerAdapter(StationInfoActivity.this, station.images);
            viewPagerSlider.setAdapter(stationSliderPagerAdapter);
            stationSliderPagerAdapter.notifyDataSetChanged();

            if (station.publicAccess) {
                textViewAccessibilityTime.setText(String.format(getString(R.string.accessibility_time_s), "24x7"));
            } else if (station.privateAccess) {
                textViewAccessibilityTime.setText(getString(R.string.restricted_access_for_private));
            } else {
                textViewAccessibilityTime.setText(getString(R.string.restricted_access_for_fleet));
            }

            if (station.ownedBy != null && station.ownedBy.length() > 0) {
                // Owner and operator logos load through Glide only for a non-empty URL, with
                // logo_operated_by shown while loading and on error. Otherwise the ImageView keeps
                // whatever it showed before.
                Glide.with(StationInfoActivity.this).load(station.ownedBy).placeholder(R.drawable.logo_operated_by).error(R.drawable.logo_operated_by).into(imageViewOwnedBy);
            }

            if (station.operatedBy != null && station.operatedBy.length() > 0) {
                Glide.with(StationInfoActivity.this).load(station.operatedBy).placeholder(R.drawable.logo_operated_by).error(R.drawable.logo_operated_by).into(imageViewOperatedBy);
            }

            if (station.favourite) {
                imageButtonFavourite.setImageResource(R.drawable.ic_favorite_with_border);
            } else {
                imageButtonFavourite.setImageResource(R.drawable.ic_favorite_border_with_border);
            }

            // Rebuilt over the new station's ports and the stationShort made from the detail
            // response.
            portAdapter = new PortAdapter(StationInfoActivity.this, stationShort, station.ports, false);
            recyclerViewPort.setAdapter(portAdapter);
            portAdapter.notifyDataSetChanged();

            // A price above 0.0 is shown as the symbol, the formatted amount, a slash and the
            // parking type; zero or less shows the free text. Example: 2.5 with type hr gives the
            // currency symbol, then Utils.currencyFormat(2.5), then /hr. The notes line shows only
            // for a note that is non-null and non-empty.
            if (station.parkingPrice > 0.0d) {
                textViewParkingPrice.setText(Utils.currencySymbol(station.currencyCode, station.currencySymbol) + Utils.currencyFormat(station.parkingPrice) + "/" + station.parkingType);
                if (station.parkingPriceNotes != null) {
                    if (station.parkingPriceNotes.length() > 0) {
                        textViewParkingPriceDescription.setText(station.parkingPriceNotes);
                        textViewParkingPriceDescription.setVisibility(View.VISIBLE);
                    } else {
                        textViewParkingPriceDescription.setVisibility(View.GONE);
                    }
                } else {
                    textViewParkingPriceDescription.setVisibility(View.GONE);
                }
            } else {
                textViewParkingPrice.setText(getString(R.string.free));
                textViewParkingPriceDescription.setVisibility(View.GONE);
            }

            textViewADAStatus.setText(station.ada);
            // ocppActiveTransaction and the receiver later rewrite this fee line with their own
            // fee value, using the same helpers.
            textViewTransactionFee.setText(String.format(getString(R.string.transaction_fee_s), Utils.currencySymbol(station.currencyCode, station.currencySymbol) + Utils.currencyFormat(station.transactionFee)));
            if (station.note.length() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Joining the parsed HTML with the "* " string keeps only its text, not its
                    // styling.
                    textViewNote.setText("* " + Html.fromHtml(station.note, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textViewNote.setText("* " + Html.fromHtml(station.note));
                }
                textViewNote.setVisibility(View.VISIBLE);
            } else {
                textViewNote.setVisibility(View.GONE);
            }
            // The terms text is the s_station_tc format with the app name filled in.
            textViewStationTC.setText(String.format(getString(R.string.s_station_tc), getString(R.string.app_name)));

            ratingAndReviewAdapter = new RatingAndReviewAdapter(StationInfoActivity.this, station.stationId, true, station.ratingAndReviews);
            recyclerViewRatingAndReviews.setAdapter(ratingAndReviewAdapter);
            ratingAndReviewAdapter.notifyDataSetChanged();

            // When reviews exist, the list and the view-all button are shown, and the write button
            // stays only if no review belongs to the signed-in user. Example: reviews from users 5
            // and 9 with User.userId 9 hide the button when the loop reaches index 1. With no
            // reviews, only the add-review prompt and the not-found panel show.
            if (station.ratingAndReviews.size() > 0) {
                imageButtonWriteReview.setVisibility(View.VISIBLE);
                buttonAddReviews.setVisibility(View.GONE);
                constraintLayoutRatingNotFound.setVisibility(View.GONE);
                recyclerViewRatingAndReviews.setVisibility(View.VISIBLE);
                buttonViewAllReviews.setVisibility(View.VISIBLE);
                for (int i = 0; i < station.ratingAndReviews.size(); i++) {
                    if (station.ratingAndReviews.get(i).userId == User.userId) {
                        imageButtonWriteReview.setVisibility(View.GONE);
                        break;
                    }
                }
            } else {
                imageButtonWriteReview.setVisibility(View.GONE);
                buttonAddReviews.setVisibility(View.VISIBLE);
                constraintLayoutRatingNotFound.setVisibility(View.VISIBLE);
                recyclerViewRatingAndReviews.setVisibility(View.GONE);
                buttonViewAllReviews.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Decides whether the notify-me button is offered. The button is hidden first. It is shown
     * again, with a 1000 ms fade-in, only when station.notify is false and some port has status
     * AppConfig.CHARGING with an active transaction status that is empty or PORT_NOT_AVAILABLE,
     * all compared ignoring case. Example: with two ports where only the second matches, the loop
     * reaches index 1, shows the button and returns.
     */
    private void notifyMeButton() {
        imageButtonNotifyMe.setVisibility(View.GONE);
        if (!station.notify) {
            for (int i = 0; i < station.ports.size(); i++) {
                if (station.ports.get(i).status.equalsIgnoreCase(AppConfig.CHARGING)
                        && (station.ports.get(i).activeTransactionStatus.equalsIgnoreCase("") || station.ports.get(i).activeTransactionStatus.equalsIgnoreCase(AppConfig.PORT_NOT_AVAILABLE))) {
                    imageButtonNotifyMe.setVisibility(View.VISIBLE);
                    ObjectAnimator animation = ObjectAnimator.ofFloat(imageButtonNotifyMe, "Alpha", 0f, 1f);
                    animation.setDuration(1000);
                    animation.start();
                    return;
                }
            }
        }
    }

    /**
     * Sends station.stationId to the favourite endpoint and sets the icon from the status the
     * server returns: "added" gives the filled icon and any other status gives the outline.
     * station.favourite itself is not updated here, so the field and the icon can differ until the
     * next detail load.
     */
    private void setFavourite(Context context) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            FavRequest favRequest = new FavRequest();
            favRequest.stationId = station.stationId;
            apiService.favourite(favRequest).enqueue(new Callback<FavResponse>() {
                @Override
                public void onResponse(Call<FavResponse> call, Response<FavResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        if (response.body().getStatus() == 200) {
                            if (response.body().getData().getStatus().equalsIgnoreCase("added")) {
                                Toast.makeText(context, getString(R.string.station_added_to_favourite), Toast.LENGTH_SHORT).show();
                                imageButtonFavourite.setImageResource(R.drawable.ic_favorite_with_border);
                            } else {
                                Toast.makeText(context, getString(R.string.station_removed_from_favourite), Toast.LENGTH_SHORT).show();
                                imageButtonFavourite.setImageResource(R.drawable.ic_favorite_border_with_border);
                            }
                        } else {
                            // Same session handling as in ocppActiveTransaction: a 401 in the body
                            // or in the HTTP code clears the user and shows the session_expired
                            // alert.
                            if (response.body().getStatus() == 401) {
                                User.clear(context);
                                Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                            } else {
                                Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                            }
                        }
                    } else {
                        if (response.code() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                        } else {
                            Alert.alertOkButton(context, null, getString(R.string.server_failed));
                        }
                    }
                }

                @Override
                public void onFailure(Call<FavResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.snackbarOk(imageButtonFavourite, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(imageButtonFavourite, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Asks the server to notify the user about this station. Marking station.notify true on
     * success keeps notifyMeButton from offering the button again until ocppActiveTransaction
     * reads a new notify value.
     */
    private void notifyMe(Context context) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            NotifyMeRequest notifyMeRequest = new NotifyMeRequest();
            notifyMeRequest.stationId = station.stationId;
            apiService.notifyMe(notifyMeRequest).enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        if (response.body().getStatus() == 200) {
                            Toast.makeText(context, getString(R.string.you_will_be_notified), Toast.LENGTH_SHORT).show();
                            station.notify = true;
                            imageButtonNotifyMe.setVisibility(View.GONE);
                        } else {
                            if (response.body().getStatus() == 401) {
                                User.clear(context);
                                Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                            } else {
                                // A STATION_ID_ALREADY_EXISTS message is handled like success, so
                                // a repeated request still ends with notify set to true and the
                                // button hidden.
                                if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.STATION_ID_ALREADY_EXISTS)) {
                                    Toast.makeText(context, getString(R.string.you_will_be_notified), Toast.LENGTH_SHORT).show();
                                    station.notify = true;
                                    imageButtonNotifyMe.setVisibility(View.GONE);
                                } else {
                                    Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                                }
                            }
                        }
                    } else {
                        if (response.code() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                        } else {
                            Alert.alertOkButton(context, null, getString(R.string.server_failed));
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.snackbarOk(imageButtonNotifyMe, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(imageButtonNotifyMe, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Asks whether the user belongs to the station's driver group, using the intent's stationId,
     * and stores the boolean in both station and stationShort. Only a 200 answer moves on to
     * ocppActiveTransaction. Any other outcome shows an alert or a snackbar on the notify-me
     * button and leaves the ports and access text as the detail response set them.
     */
    private void isInDriverGroup(Context context) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            NotifyMeRequest notifyMeRequest = new NotifyMeRequest();
            notifyMeRequest.stationId = station.stationId;
            apiService.isInDriverGroup(stationId, User.userId, AppConfig.timestamp()).enqueue(new Callback<DriverGroupResponse>() {
                @Override
                public void onResponse(Call<DriverGroupResponse> call, Response<DriverGroupResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        if (response.body().getStatus() == 200) {
                            station.isInDriverGroup = response.body().getData();
                            stationShort.isInDriverGroup = response.body().getData();
                            // The chained call rebuilds stationShort from station, so the group
                            // value reaches it again through station.isInDriverGroup.
                            ocppActiveTransaction(context);
                        } else {
                            Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                        }
                    } else {
                        Alert.alertOkButton(context, null, getString(R.string.server_failed));
                    }
                }

                @Override
                public void onFailure(Call<DriverGroupResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.snackbarOk(imageButtonNotifyMe, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(imageButtonNotifyMe, getString(R.string.no_internet_connection));
        }
    }

}
