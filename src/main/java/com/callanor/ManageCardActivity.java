/*
 * Shows the signed-in account's saved payment cards and lets the user add a new one. Each time the
 * screen resumes, loadPage fetches the card list, filters it by currency and by
 * AppConfig.PAYMENT_METHOD, and switches between the progress, list and error panels. For a USD
 * account on the Stripe setting that still holds a WorldPay-gateway card, the chain runs
 * removeWorldpayCard, then getAutoReload, then stripeCard. Adding a card goes either through the
 * Stripe bottom sheet (stripeCard, createStripeToken, addStripeCard, optionally setAutoReload,
 * then addCardSuccessAlert, which reloads the list) or through transactionSetup, which opens
 * WorldPayActivity. The autoReloadRequest field carries the auto-reload setting between these
 * asynchronous steps.
 */
package com.callanor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.AutoReloadRequest;
import com.callanor.API.AutoReloadResponse;
import com.callanor.API.CardListResponse;
import com.callanor.API.StatusResponse;
import com.callanor.API.StripePaymentRequest;
import com.callanor.Adapter.CardAdapter;
import com.callanor.Class.Card;
import com.callanor.Class.User;
import com.callanor.Class.WorldPayRequest;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.ResponseMessage;
import com.callanor.Utils.Utils;
import com.callanor.Utils.XmlBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.Stripe;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageCardActivity extends AppCompatActivity {
    private ConstraintLayout constraintLayoutActionBar;
    private ImageButton imageButtonBack;
    private ProgressBar progressBar;
    private ConstraintLayout constraintLayoutError;
    private ImageView imageViewError;
    private TextView textViewErrorTitle, textViewErrorDescription;
    private Button buttonTryAgain;
    private RecyclerView recyclerView;
    private ArrayList<Card> cardList;
    private CardAdapter cardAdapter;
    private LinearLayoutManager linearLayoutManager;
    private Button buttonAddCard;
    private ApiInterface apiService;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Reset to false at the start of every loadPage run. Set true when any returned card, kept or
     * filtered out, has a paymentGateway of "WorldPay" or an empty string.
     */
    private boolean hasWorldpayCard = false;
    /**
     * Read from the launching intent's "paymentSwitch" extra and set back to false in
     * addCardSuccessAlert once a card has been added.
     */
    private boolean paymentSwitch = false;
    private boolean callStripeCard = false;
    /**
     * Shared by getAutoReload, which replaces it with the server's copy when that copy has an id
     * above 0, by createStripeToken, which fills in the amounts and the new card, and by
     * setAutoReload, which sends it. createStripeToken treats an id of 0 as "no saved setting".
     */
    private AutoReloadRequest autoReloadRequest = new AutoReloadRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_card);

        // A launching intent without extras makes getExtras() return null, and the call then
        // throws. That case is caught and the screen closes through onBackPressed.
        try{
            paymentSwitch = getIntent().getExtras().getBoolean("paymentSwitch");
        }catch(Exception e){
            onBackPressed();
        }

        constraintLayoutActionBar = findViewById(R.id.constraintLayoutActionBar);
        imageButtonBack = findViewById(R.id.imageButtonBack);
        progressBar = findViewById(R.id.progressBar);
        constraintLayoutError = findViewById(R.id.constraintLayoutError);
        imageViewError = findViewById(R.id.imageViewError);
        textViewErrorTitle = findViewById(R.id.textViewErrorTitle);
        textViewErrorDescription = findViewById(R.id.textViewErrorDescription);
        buttonTryAgain = findViewById(R.id.buttonTryAgain);
        recyclerView = findViewById(R.id.recyclerView);
        buttonAddCard = findViewById(R.id.buttonAddCard);

        // Sets the action bar's top margin to the status bar height so the bar starts below the
        // status bar.
        ConstraintLayout.LayoutParams layoutParamsActionBar = (ConstraintLayout.LayoutParams) constraintLayoutActionBar.getLayoutParams();
        layoutParamsActionBar.topMargin = Utils.getStatusBarHeight(this);
        constraintLayoutActionBar.setLayoutParams(layoutParamsActionBar);

        apiService = ApiClient.getAuthClient().create(ApiInterface.class);
        // Starts with the error panel visible and the list hidden. loadPage, which runs in
        // onResume, replaces this state with progress, list or a filled-in error.
        progressBar.setVisibility(View.GONE);
        constraintLayoutError.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // The adapter holds this same list object, so loadPage can clear and refill cardList and
        // then only needs to notify the adapter.
        cardList = new ArrayList<>();
        cardAdapter = new CardAdapter(ManageCardActivity.this,cardList);
        linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(cardAdapter);

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(ManageCardActivity.this);
            }
        });

        buttonAddCard.setVisibility(View.GONE);
        buttonAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the add-card route. USD with PAYMENT_METHOD "Stripe" opens the Stripe
                // sheet. USD with any other method starts the WorldPay setup. Any other currency
                // always opens the Stripe sheet, whatever PAYMENT_METHOD says.
                if(User.currencyCode.equalsIgnoreCase(AppConfig.USD)){
                    if(AppConfig.PAYMENT_METHOD.equalsIgnoreCase("Stripe")){
                        stripeCard(ManageCardActivity.this);
                    }else{
                        transactionSetup(ManageCardActivity.this);
                    }
                }else{
                    stripeCard(ManageCardActivity.this);
                }
            }
        });

        // Any broadcast whose action is this class's fully qualified name reaches
        // broadcastReceiver until onDestroy unregisters it.
        registerReceiver(broadcastReceiver, new IntentFilter(ManageCardActivity.class.getName()));
    }

    @Override
    public void onBackPressed(){
        // super.onBackPressed() may already end the activity; the explicit finish() makes sure it
        // closes even when onCreate calls this method during setup.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from WorldPayActivity, so a card added there
        // appears without any extra trigger. A lost session closes the screen.
        if(User.session()){
            loadPage(ManageCardActivity.this);
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when the receiver is not registered, so the exception is
        // swallowed to keep onDestroy from failing.
        try{
            unregisterReceiver(broadcastReceiver);
        }catch (Exception e){}
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An action extra of "DELETE" or "REFRESH" reloads the list. Any other value closes
            // the screen. A missing extras bundle or a missing action string throws, and the catch
            // also closes the screen.
            if (intent.getAction().equals(ManageCardActivity.class.getName())) {
                try{
                    if(intent.getExtras().getString("action").equalsIgnoreCase("DELETE")){
                        loadPage(ManageCardActivity.this);
                    }else if(intent.getExtras().getString("action").equalsIgnoreCase("REFRESH")){
                        loadPage(ManageCardActivity.this);
                    }else{
                        finish();
                    }
                }catch(Exception e){
                    finish();
                }
            }
        }
    };

    /**
     * Fetches the account's cards and rebuilds the screen from them. While offline it only fills
     * the error panel. When a USD account on the Stripe setting still has a WorldPay-gateway card,
     * it hands off to removeWorldpayCard instead of showing the list.
     */
    private void loadPage(final Context context) {
        if(Utils.isOnline(ManageCardActivity.this)){
            progressBar.setVisibility(View.VISIBLE);
            constraintLayoutError.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            // The retry button is shown by default and is hidden only in the empty-list case
            // below, where retrying would return the same empty result.
            buttonTryAgain.setVisibility(View.VISIBLE);

            hasWorldpayCard = false;
            // creditCardList receives the account id and AppConfig.timestamp(). The callback
            // updates views directly, because Retrofit delivers enqueue callbacks on the main
            // thread on Android.
            apiService.creditCardList(User.accountId,AppConfig.timestamp()).enqueue(new Callback<CardListResponse>() {
                @Override
                public void onResponse(Call<CardListResponse> call, Response<CardListResponse> response) {
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        // The list is emptied as soon as the HTTP call succeeds, before the body
                        // status is checked. A non-200 body therefore also leaves cardList empty
                        // behind the error panel.
                        cardList.clear();
                        if (response.body().getStatus() == 200) {
                            ArrayList<com.callanor.API.Card> cardResult = response.body().getItems();
                            for (int i = 0; i < cardResult.size(); i++) {
                                Card card =  new Card();
                                card.id = cardResult.get(i).getId();
                                card.cardId = cardResult.get(i).getCardId();
                                card.cardNo = cardResult.get(i).getCardNo();
                                card.expiryMonth = cardResult.get(i).getExpiryMonth();
                                card.expiryYear = cardResult.get(i).getExpiryYear();
                                card.cardName = cardResult.get(i).getCardName();
                                card.cardType = cardResult.get(i).getCardType();
                                card.defaultCard = cardResult.get(i).getDefaultCard();
                                card.billingZipcode = cardResult.get(i).getBillingZipcode();
                                card.billingAddress1 = cardResult.get(i).getBillingAddress1();
                                card.paymentAccountId = cardResult.get(i).getPaymentAccountId();
                                card.networkTransactionId = cardResult.get(i).getNetworkTransactionId();
                                card.transactionId = cardResult.get(i).getTransactionId();
                                card.customerId = cardResult.get(i).getCustomerId();
                                card.paymentMethod = cardResult.get(i).getPaymentMethod();
                                card.paymentGateway = cardResult.get(i).getPaymentGateway();
                                card.autoReload = cardResult.get(i).getAutoReload();

                                // Filtering rules. USD with the Stripe setting keeps a card only
                                // if its paymentMethod is neither "WorldPay" nor empty. USD with
                                // any other setting drops cards whose paymentGateway is "Stripe".
                                // Other currencies keep every card. For example, a USD card with
                                // paymentMethod "" is dropped under Stripe, but its paymentGateway
                                // of "" still sets hasWorldpayCard below.
                                if(User.currencyCode.equalsIgnoreCase("USD")){
                                    if(AppConfig.PAYMENT_METHOD.equalsIgnoreCase("Stripe")){
                                        if(!card.paymentMethod.equalsIgnoreCase("WorldPay") && !card.paymentMethod.equalsIgnoreCase("")){
                                            cardList.add(card);
                                        }
                                    }else{
                                        if(!card.paymentGateway.equalsIgnoreCase("Stripe")){
                                            cardList.add(card);
                                        }
                                    }
                                }else{
                                    cardList.add(card);
                                }

                                // This check runs for every returned card, whether or not the
                                // filter above kept it. It tests paymentGateway, while the Stripe
                                // filter tests paymentMethod.
                                if(card.paymentGateway.equalsIgnoreCase("WorldPay") || card.paymentGateway.equalsIgnoreCase("")){
                                    hasWorldpayCard = true;
                                }
                            }

                            cardAdapter.notifyDataSetChanged();
                            // If the account is USD on the Stripe setting and holds any WorldPay
                            // card, all panels are hidden and removeWorldpayCard takes over. That
                            // call ends in the Stripe add-card sheet.
                            if(User.currencyCode.equalsIgnoreCase("USD") && hasWorldpayCard && AppConfig.PAYMENT_METHOD.equalsIgnoreCase("Stripe")){
                                buttonAddCard.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                constraintLayoutError.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                removeWorldpayCard(context);
                            }else {
                                buttonAddCard.setVisibility(View.VISIBLE);

                                // A fresh adapter bound to cardList and to the given context
                                // replaces the current one. The same list object is reused, so the
                                // filtered cards carry over.
                                if(AppConfig.PAYMENT_METHOD.equalsIgnoreCase("Stripe")){
                                    cardAdapter = new CardAdapter(context,cardList);
                                }else{
                                    cardAdapter = new CardAdapter(context,cardList);
                                }
                                recyclerView.setAdapter(cardAdapter);
                                cardAdapter.notifyDataSetChanged();

                                // An empty filtered list shows a "not found" panel without a retry
                                // button. A non-empty list hides the progress bar and the error
                                // panel.
                                if (cardList.size() > 0) {
                                    progressBar.setVisibility(View.GONE);
                                    constraintLayoutError.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    imageViewError.setImageResource(R.drawable.ic_item_not_found);
                                    textViewErrorTitle.setText(getString(R.string.record_not_found));
                                    textViewErrorDescription.setText(getString(R.string.item_not_found_in_card_list_info));

                                    progressBar.setVisibility(View.GONE);
                                    constraintLayoutError.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    buttonTryAgain.setVisibility(View.GONE);
                                }
                            }
                        }else if(response.body().getMessage().equalsIgnoreCase(ResponseMessage.ACCOUNT_NOT_EXIST)){
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context,null,getString(R.string.account_not_exist));
                        } else {
                            imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                            textViewErrorTitle.setText(getString(R.string.somthing_went_wrong));
                            textViewErrorDescription.setText(getString(R.string.somthing_went_wrong_info));

                            progressBar.setVisibility(View.GONE);
                            constraintLayoutError.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if(response.code() == 401){
                        User.clear(context);
                        Alert.alertOkButtonWithFinishActivity(context,null,getString(R.string.session_expired));
                    } else {
                        imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                        textViewErrorTitle.setText(getString(R.string.server_failed));
                        textViewErrorDescription.setText(getString(R.string.somthing_went_wrong_info));

                        progressBar.setVisibility(View.GONE);
                        constraintLayoutError.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }

                // A transport failure puts the Throwable's message in the description line, so the
                // user sees the raw error text.
                @Override
                public void onFailure(Call<CardListResponse> call, Throwable t) {
                    imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                    textViewErrorTitle.setText(getString(R.string.server_failed));
                    textViewErrorDescription.setText(t.getMessage());

                    progressBar.setVisibility(View.GONE);
                    constraintLayoutError.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            });
        }else{
            // While offline no request is sent, and only the error panel is shown with its retry
            // button.
            imageViewError.setImageResource(R.drawable.ic_network_error);
            textViewErrorTitle.setText(getString(R.string.no_internet_connection));
            textViewErrorDescription.setText(getString(R.string.no_internet_connection_info));

            progressBar.setVisibility(View.GONE);
            constraintLayoutError.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a notice that cannot be dismissed by tapping outside it; OK opens the Stripe add-card
     * sheet. Any exception thrown while building or showing the dialog is swallowed.
     */
    private void alertPaymentSwitch(final Context context){
        try{
            new AlertDialog.Builder(context,R.style.AlertDialogStyle).setCancelable(false)
                    .setMessage(getString(R.string.remove_exisiting_card_add_new_card))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            stripeCard(context);
                        }
                    })
                    .show();
        }catch(Exception e){}
    }

    /**
     * Deletes every WorldPay card on the account. On success it empties the local list and goes on
     * to load the auto-reload setting, so that it can be moved to the new card. On an error the
     * error panel with its retry button shows.
     */
    private void removeWorldpayCard(final Context context) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);

            // Builds a separate ApiInterface in the same way as the field in onCreate; the request
            // targets the whole account through User.accountId.
            ApiInterface apiService = ApiClient.getAuthClient().create(ApiInterface.class);
            Call<StatusResponse> call = apiService.deleteWorldPayAllCard(User.accountId);
            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        if (response.body().getStatus() == 200) {
                            // The deleted cards leave the screen at once: the list is emptied and
                            // a new empty adapter is attached before the auto-reload lookup
                            // starts.
                            cardList.clear();
                            cardAdapter = new CardAdapter(context,cardList);
                            recyclerView.setAdapter(cardAdapter);
                            cardAdapter.notifyDataSetChanged();

                            getAutoReload(context);
                        } else {
                            Alert.alertOkButton(context,null,context.getString(R.string.somthing_went_wrong));
                            // The error panel comes back with whatever image and text loadPage
                            // last put in it, alongside the alert.
                            constraintLayoutError.setVisibility(View.VISIBLE);
                        }
                    } else if(response.code() == 401){
                        User.clear(context);
                        Alert.alertOkButtonWithFinishActivity(context,null,context.getString(R.string.session_expired));
                    } else {
                        Alert.alertOkButton(context,null,context.getString(R.string.somthing_went_wrong));
                        constraintLayoutError.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.alertOkButton(context,null,context.getString(R.string.server_failed));
                    constraintLayoutError.setVisibility(View.VISIBLE);
                }
            });
        } else {
            Alert.alertOkButton(context,null,context.getString(R.string.no_internet_connection));
            constraintLayoutError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the account's saved auto-reload setting, keeps it in autoReloadRequest when it has a
     * positive id, and then opens the Stripe sheet. Non-200 bodies, HTTP errors, failures and
     * offline state show an alert only and do not open the sheet.
     */
    private void getAutoReload(final Context context) {
        if (Utils.isOnline(ManageCardActivity.this)) {
            Alert.showProgress(context);
            apiService.worldPayAutoReload(User.userId, User.accountId, AppConfig.timestamp()).enqueue(new Callback<AutoReloadResponse>() {
                @Override
                public void onResponse(Call<AutoReloadResponse> call, Response<AutoReloadResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        if (response.body().getStatus() == 200) {
                            // The server data is copied into a new object first, so a partial or
                            // failed read never overwrites the setting already held in the field.
                            AutoReloadRequest request = new AutoReloadRequest();
                            // If getData() returns null, the first getter throws, the catch
                            // swallows it, and request keeps whatever values AutoReloadRequest
                            // starts with.
                            try{
                                request.id = response.body().getData().getId();
                                request.amount = response.body().getData().getAmount();
                                request.recurringAmount = response.body().getData().getRecurringAmount();
                                request.cardNo = response.body().getData().getCardNo();
                                request.paymentId = response.body().getData().getPaymentId();
                                request.cardId = response.body().getData().getCardId();
                                request.flag = response.body().getData().getFlag();
                            }catch (Exception e){}

                            Log.d("gdkjgdgdskjf",new Gson().toJson(request));

                            // Only a setting with a positive id replaces the field. Otherwise
                            // autoReloadRequest keeps its previous contents, and createStripeToken
                            // goes down its id == 0 branch when that id is still 0.
                            if(request.id > 0){
                                autoReloadRequest = request;
                            }
                            // The sheet opens whether or not a saved setting was found.
                            stripeCard(context);
                        } else {
                            Alert.alertOkButton(context,null,context.getString(R.string.server_failed));
                        }
                    } else {
                        Alert.alertOkButton(context,null,context.getString(R.string.server_failed));
                    }
                }

                @Override
                public void onFailure(Call<AutoReloadResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.alertOkButton(context,null,context.getString(R.string.server_failed));
                }
            });
        } else {
            Alert.alertOkButton(context,null,context.getString(R.string.no_internet_connection));
        }
    }

    /**
     * Starts a WorldPay card-registration transaction. It posts an XML setup request, reads
     * TransactionSetupID from the XML reply, and passes it as JSON to WorldPayActivity. OkHttp
     * runs these callbacks on a background thread, so the alerts are posted with runOnUiThread.
     */
    private void transactionSetup(final Context context) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);

            // amount and type are final so the anonymous callback below can read them. The setup
            // amount is zero because the transaction only registers a card.
            final Double amount = 0.00;
            final String type = AppConfig.ADD_CARD;
            String xmlBody = XmlBuilder.WorldPay.transactionSetup(amount,"2",User.address);

            RequestBody body = RequestBody.create(MediaType.parse("text"),xmlBody);

            Request request = new Request.Builder()
                    .url(PaymentConfig.WorldPay.API_URL())
                    .header("Accept", "text/xml")
                    .header("Content-Type", "text/xml")
                    .post(body)
                    .build();

            OkHttpClient client = new OkHttpClient();
            // FirebasePerfOkHttpClient.enqueue wraps the plain OkHttp enqueue so the call is timed
            // by Firebase Performance Monitoring. The callback semantics stay the same.
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Alert.hideProgress();
                    Alert.snackbarOk(buttonAddCard,getString(R.string.server_failed));
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    Alert.hideProgress();
                    Utils.printResponseTime(response);
                    try {
                        // The response body can be read only once; its string is parsed below. An
                        // empty reply falls through to the "something went wrong" alert.
                        String xmlResponse = response.body().string();
                        if(xmlResponse.length() > 0){
                            XmlPullParserFactory pullParserFactory;
                            try {
                                pullParserFactory = XmlPullParserFactory.newInstance();
                                XmlPullParser parser = pullParserFactory.newPullParser();
                                // With namespace processing off, getName returns the tag exactly
                                // as written, so the match below compares against the raw element
                                // name.
                                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                                parser.setInput(new ByteArrayInputStream(xmlResponse.getBytes(Charset.forName("UTF-8"))), null);

                                String transactionSetupID = "";
                                boolean transactionSetupIDTag = false;
                                int eventType = parser.getEventType();
                                // A TEXT event is kept only while the most recent start tag was
                                // TransactionSetupID. The next start tag clears the flag again. If
                                // several such elements occur, the last one's text is the one left
                                // in transactionSetupID.
                                while (eventType != XmlPullParser.END_DOCUMENT) {
                                    switch (eventType) {
                                        case XmlPullParser.START_TAG:
                                            if (parser.getName().equals("TransactionSetupID")) {
                                                transactionSetupIDTag = true;
                                            }else{
                                                transactionSetupIDTag = false;
                                            }
                                            break;
                                        case XmlPullParser.TEXT:
                                            String text = parser.getText();
                                            if (transactionSetupIDTag == true) {
                                                transactionSetupID = text;
                                            }
                                            break;
                                    }
                                    eventType = parser.next();
                                }

                                // An empty value here means the reply had no TransactionSetupID
                                // text, so the user gets an alert instead of the payment screen.
                                if(transactionSetupID.length() > 0){
                                    // canSaveCard is true and the amount is 0.00, matching the
                                    // zero-amount setup request. The whole request object travels
                                    // to WorldPayActivity as a JSON string under the
                                    // "worldPayRequest" extra.
                                    WorldPayRequest worldPayRequest = new WorldPayRequest();
                                    worldPayRequest.canSaveCard = true;
                                    worldPayRequest.type = type;
                                    worldPayRequest.amount = 0.00;
                                    worldPayRequest.transactionSetupID = transactionSetupID;
                                    worldPayRequest.address = User.address;

                                    Intent launchNextActivity = new Intent(getBaseContext(), WorldPayActivity.class);
                                    launchNextActivity.putExtra("worldPayRequest", new Gson().toJson(worldPayRequest));
                                    startActivity(launchNextActivity);
                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Alert.alertOkButton(context,null,getString(R.string.somthing_went_wrong));
                                        }
                                    });
                                }

                            } catch (XmlPullParserException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Alert.alertOkButton(context,null,getString(R.string.somthing_went_wrong));
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Alert.alertOkButton(context,null,getString(R.string.somthing_went_wrong));
                                    }
                                });
                            }
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Alert.alertOkButton(context,null,getString(R.string.somthing_went_wrong));
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any other exception in this block, such as a failure while reading the
                        // body, shows the server-failed alert instead of the parse-error one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Alert.alertOkButton(context,null,getString(R.string.server_failed));
                            }
                        });
                    }
                }
            });
        }else{
            // While offline no request is sent; a snackbar anchored to the add-card button reports
            // it.
            Alert.snackbarOk(buttonAddCard,getString(R.string.no_internet_connection));
        }
    }

    /**
     * Each call builds a new bottom sheet and stores it in bottomSheetDialog, so the close and
     * submit handlers cancel that particular sheet.
     */
    private void stripeCard(final Context context) {
        bottomSheetDialog = new BottomSheetDialog(context,R.style.BottomDialogThemeInputField);
        View bottomSheetView = getLayoutInflater().inflate(R.layout.layout_stripe_add_card, null);

        ImageButton imageButtonClose = bottomSheetView.findViewById(R.id.imageButtonClose);
        CardInputWidget cardInputWidget = bottomSheetView.findViewById(R.id.cardInputWidget);
        CheckBox checkBoxSaveCard = bottomSheetView.findViewById(R.id.checkBoxSaveCard);
        CheckBox checkBoxAutoReload = bottomSheetView.findViewById(R.id.checkBoxAutoReload);
        TextView textViewAutoReloadInfo = bottomSheetView.findViewById(R.id.textViewAutoReloadInfo);
        Button buttonSubmit = bottomSheetView.findViewById(R.id.buttonSubmit);

        // Saving the card is fixed on: the box is checked and hidden, so the user cannot untick
        // it.
        checkBoxSaveCard.setChecked(true);
        checkBoxSaveCard.setVisibility(View.GONE);

        // Auto-reload starts unticked, whether or not autoReloadRequest already holds a saved
        // setting. The explanatory text is shown only while the box is ticked.
        checkBoxAutoReload.setChecked(false);
        checkBoxAutoReload.setVisibility(View.VISIBLE);
        textViewAutoReloadInfo.setVisibility(View.GONE);
        // The first placeholder is filled with AUTO_RELOAD_MINIMUM_AMOUNT and the second with the
        // first entry of AUTO_RELOAD_RECURRING_AMOUNT_LIST, each prefixed with the user's currency
        // symbol. These are the same defaults createStripeToken uses.
        textViewAutoReloadInfo.setText(String.format(getString(R.string.s_will_be_loaded_to_wallet_once_balance_drop_s),
                Utils.fromHtml(User.currencySymbol)+Utils.currencyFormat(Double.valueOf(AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT)),
                Utils.fromHtml(User.currencySymbol)+Utils.currencyFormat(Double.valueOf(AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.get(0)))));

        checkBoxAutoReload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    textViewAutoReloadInfo.setVisibility(View.VISIBLE);
                }else{
                    textViewAutoReloadInfo.setVisibility(View.GONE);
                }
            }
        });

        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { bottomSheetDialog.cancel(); }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CardInputWidget.getCardParams() returns null while the entered card details are
                // incomplete or invalid, and that case only shows a toast.
                if(cardInputWidget.getCardParams() != null){
                    // The sheet is cancelled right after token creation starts. The widget's card
                    // params and the checkbox state are read before that, so closing the sheet
                    // does not affect the request.
                    Utils.avoidDoubleClick(buttonSubmit);
                    createStripeToken(context,cardInputWidget,checkBoxAutoReload.isChecked());
                    if (bottomSheetDialog != null){
                        bottomSheetDialog.cancel();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),getString(R.string.invalid_card_details),Toast.LENGTH_SHORT).show();
                }
            }
        });
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
    }

    /**
     * Turns the widget's card into a Stripe token and then registers it with the backend through
     * addStripeCard. The publishable key is chosen per currency and set as the global
     * PaymentConfiguration, which the Stripe instance then reads back.
     */
    private void createStripeToken(final Context context, CardInputWidget cardInputWidget, final Boolean autoReload) {
        Alert.showProgress(context);

        PaymentConfiguration.init(ManageCardActivity.this, PaymentConfig.Stripe.PUBLISHABLE_KEY(User.currencyCode));

        Stripe stripe = new Stripe(getApplicationContext(),PaymentConfiguration.getInstance(context).getPublishableKey());
        stripe.createCardToken(cardInputWidget.getCardParams(), new ApiResultCallback<Token>() {
            @Override
            public void onSuccess(Token result) {
                Alert.hideProgress();
                StripePaymentRequest request = new StripePaymentRequest();
                request.tokenId = result.getId();
                request.cardId = result.getCard().getId();
                request.cardNo = result.getCard().getLast4();
                request.expiryMonth = result.getCard().getExpMonth().toString();
                // Only the last two digits of the expiry year are sent; for example 2027 becomes
                // "27".
                String expiryYear = result.getCard().getExpYear().toString();
                expiryYear = expiryYear.substring(expiryYear.length() - 2);
                request.expiryYear = expiryYear;
                request.cardName = result.getCard().getName();
                request.cardType = result.getCard().getBrand().getDisplayName();
                // Cards added here are never marked as the default card, and their billing fields
                // come from User.address.
                request.defaultCard = false;
                request.billingAddress1 = User.address.addressLine1;
                request.billingZipcode = User.address.zipCode;
                request.currencyCode = User.currencyCode;

                Log.d("StripeTesting", "Token: "+new Gson().toJson(request));
                boolean hasAutoReload = false;
                // With no saved auto-reload setting, a request is built only when the box is
                // ticked. With a saved one, it is always re-sent against the new card with its
                // own amounts (the config ones only where it has none), and flag mirrors the
                // checkbox so that unticking turns it off.
                if(autoReloadRequest.id == 0){
                    if(autoReload){
                        autoReloadRequest.amount = AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT;
                        autoReloadRequest.recurringAmount = Double.valueOf(AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.get(0));
                        autoReloadRequest.cardNo = request.cardNo;
                        autoReloadRequest.cardId = request.cardId;
                        autoReloadRequest.flag = true;
                        hasAutoReload = true;
                    }
                }else{
                    autoReloadRequest.amount = autoReloadRequest.amount > 0 ? autoReloadRequest.amount : AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT;
                    autoReloadRequest.recurringAmount = autoReloadRequest.recurringAmount > 0 ? autoReloadRequest.recurringAmount : Double.valueOf(AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.get(0));
                    autoReloadRequest.cardNo = request.cardNo;
                    autoReloadRequest.cardId = request.cardId;
                    autoReloadRequest.flag = autoReload;
                    hasAutoReload = true;
                }

                // hasAutoReload tells addStripeCard whether to call setAutoReload after the card
                // is saved.
                addStripeCard(context,request,hasAutoReload);
            }
            @Override
            public void onError(Exception e) {
                Alert.hideProgress();
                Alert.alertOkButton(context,null,getString(R.string.server_failed));
            }
        });
    }

    /**
     * Sends the tokenised card to the backend. Success requires HTTP success, a body status of 200
     * and the message "success". Success then leads to setAutoReload when autoReload is true, or
     * straight to the success alert. Every failure path shows an alert and reloads nothing.
     */
    private void addStripeCard(final Context context, StripePaymentRequest request, final boolean autoReload) {
        if(Utils.isOnline(context)){
            Alert.showProgress(context);
            Call<StatusResponse> call = apiService.stripeAddCard(request);

            Log.d("addStripeCard",new Gson().toJson(request));
            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Alert.hideProgress();
                    if(response.isSuccessful()){
                        if(response.body().getStatus() == 200){
                            if(response.body().getMessage().equalsIgnoreCase("success")){
                                Log.d("sdfsdfds",new Gson().toJson(autoReloadRequest));
                                Log.d("sdfsdfds",String.valueOf(autoReload));
                                if(autoReload){
                                    setAutoReload(context);
                                }else{
                                    addCardSuccessAlert(context);
                                }
                            }else {
                                Alert.alertOkButton(context,null,getString(R.string.failed));
                            }
                        }else if(response.body().getStatus() == 401){
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context,null,getString(R.string.session_expired));
                        }else if(response.body().getMessage().equalsIgnoreCase(ResponseMessage.PAYMENT_FAILED)){
                            Alert.alertOkButton(context,null,getString(R.string.failed));
                        } else {
                            Alert.alertOkButton(context,null,getString(R.string.failed));
                        }
                    }else if(response.code() == 401){
                        // An HTTP 401 also clears the user and closes the screen, but the alert
                        // shows the generic "failed" text rather than "session expired".
                        User.clear(context);
                        Alert.alertOkButtonWithFinishActivity(context,null,getString(R.string.failed));
                    } else {
                        Alert.alertOkButton(context,null,getString(R.string.failed));
                    }
                }
                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.alertOkButton(context,null,getString(R.string.server_failed));
                }
            });
        }else{
            Alert.alertOkButton(context,null,getString(R.string.no_internet_connection));
        }
    }

    /**
     * Sends autoReloadRequest to the backend. The card is already saved at this point; every
     * outcome, including an error response, a transport failure or being offline, ends in
     * addCardSuccessAlert, and the response body is not inspected.
     */
    private void setAutoReload(final Context context) {
        if(Utils.isOnline(context)){
            Alert.showProgress(context);
            Call<StatusResponse> call = apiService.stripeAutoReload(autoReloadRequest);
            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Alert.hideProgress();
                    Utils.printResponseTime(response);

                    addCardSuccessAlert(context);
                }
                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    addCardSuccessAlert(context);
                }
            });
        }else{
            addCardSuccessAlert(context);
        }
    }

    /**
     * Confirms the new card with a dialog that cannot be dismissed by tapping outside it. The
     * dialog uses the activity as its context. OK clears paymentSwitch and reloads the list
     * through loadPage, which picks up the new card. Any exception while showing the dialog is
     * swallowed, and in that case no reload happens.
     */
    private void addCardSuccessAlert(final Context context){
        try{
            new AlertDialog.Builder(ManageCardActivity.this,R.style.AlertDialogStyle).setCancelable(false)
                    .setMessage(getString(R.string.card_added_successfully))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            paymentSwitch = false;
                            loadPage(context);
                        }
                    })
                    .show();
        }catch (Exception e){}
    }
}
