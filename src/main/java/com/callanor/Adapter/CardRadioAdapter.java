/*
 * Shows the user's saved payment cards as a single-choice list and handles deleting a card. The
 * selected row is kept in lastSelectedPosition. Each change is broadcast to the host with an
 * Intent whose action string is the host context's class name, carrying the extras "action" =
 * "CARD_SELECTION" and "position". A delete runs through a fixed chain: a local balance check, a
 * confirmation dialog, a server check for an ongoing charging session, and then the deleteCard
 * request. On success the card leaves the shared list, the selection resets, and a "DELETE" action
 * is broadcast once no cards remain.
 */
package com.callanor.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.ChargingSessionResponse;
import com.callanor.API.StatusResponse;
import com.callanor.Class.Card;
import com.callanor.Class.User;
import com.callanor.R;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.ResponseMessage;
import com.callanor.Utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardRadioAdapter extends RecyclerView.Adapter<CardRadioAdapter.CardViewHolder> {

    private Context context;
    private ArrayList<Card> list;
    /**
     * Index of the checked row, or RecyclerView.NO_POSITION (-1) when nothing is checked.
     * onBindViewHolder compares each row against it, so at most one radio button shows as checked.
     */
    private int lastSelectedPosition = RecyclerView.NO_POSITION;

    public CardRadioAdapter(Context context, ArrayList<Card> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_card_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {

        Card card = list.get(position);
        // Utils.cardResource maps the card's cardType to the drawable for its card brand icon.
        holder.imageView.setImageResource(Utils.cardResource(context, card.cardType));

        // AppConfig.CARD_MASK is put in front of the stored cardNo, so only the stored part of the
        // number appears after the mask.
        holder.textViewCardNo.setText(AppConfig.CARD_MASK + card.cardNo);
        holder.textViewExpiry.setText(card.expiryMonth + "/" + card.expiryYear);
        // This is set on every bind, checked or not. Recycled holders would otherwise keep the
        // checked state of the row they showed before.
        holder.radioButton.setChecked(lastSelectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        private ImageButton imageButtonDelete;
        private ConstraintLayout constraintLayout;
        private ImageView imageView;
        private TextView textViewCardNo;
        private TextView textViewExpiry;
        private RadioButton radioButton;

        public CardViewHolder(final View view) {
            super(view);

            constraintLayout = view.findViewById(R.id.constraintLayout);
            imageView = view.findViewById(R.id.imageView);
            textViewCardNo = view.findViewById(R.id.textViewCardNo);
            textViewExpiry = view.findViewById(R.id.textViewExpiry);
            radioButton = view.findViewById(R.id.radioButton);
            imageButtonDelete = view.findViewById(R.id.imageButtonDelete);

            // Only the radio button and the row background both change the selection. The delete
            // button never does.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the holder has no adapter position at this moment, -1 is stored and
                    // broadcast, and the rebind leaves every row unchecked.
                    lastSelectedPosition = getAdapterPosition();
                    // A full rebind is needed because the row that was checked before must also be
                    // redrawn unchecked, and this adapter does not track which row that was.
                    notifyDataSetChanged();

                    // Because the action is the host's class name, only a receiver registered
                    // under that exact name gets the selection index.
                    context.sendBroadcast(new Intent(context.getClass().getName()).putExtra("action", "CARD_SELECTION").putExtra("position", lastSelectedPosition));
                }
            });

            constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is checked right away for instant feedback. The rebind that
                    // follows then confirms it from lastSelectedPosition.
                    radioButton.setChecked(true);
                    lastSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();

                    context.sendBroadcast(new Intent(context.getClass().getName()).putExtra("action", "CARD_SELECTION").putExtra("position", lastSelectedPosition));
                }

            });

            imageButtonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // A negative balance blocks deletion before any confirmation is shown. For
                        // example, -5.00 shows the pay-due message, while exactly 0.00 goes on to
                        // the delete flow.
                        if (User.accountBalance < 0.00){
                            new AlertDialog.Builder(context, R.style.AlertDialogStyle).setCancelable(false).setMessage(context.getString(R.string.pay_due_amount_to_delete_the_card))
                                    .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di, int i) {
                                            di.cancel();
                                        }
                                    }).show();
                        }else if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            // The position is checked against NO_POSITION first, because
                            // alertDeleteCard calls list.get with it and -1 would throw.
                            alertDeleteCard(v, getAdapterPosition());
                        }
                }
            });
        }
    }

    /**
     * Shows a non-cancelable yes/no dialog. Only "yes" continues to the session check. "no" just
     * closes the dialog.
     */
    private void alertDeleteCard(View v, int position) {
        final Card card = list.get(position);
        new AlertDialog.Builder(context, R.style.AlertDialogStyle).setCancelable(false).setMessage(context.getString(R.string.do_you_want_to_remove_card))
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.cancel();
                        // The card was taken when the delete button was tapped, so a list change
                        // before the user confirms cannot swap it for another.
                        checkActiveSession(v, position, card);
                    }
                }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.cancel();
            }
        }).show();
    }

    /**
     * Runs before any delete request, so a card cannot be removed while a charging session is in
     * progress. Offline devices get an alert and no request is sent. The request sends the user
     * id, the mobile number from the stored address, and a fresh AppConfig.timestamp().
     */
    private void checkActiveSession(View view, int position, Card card) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);

            ApiInterface apiInterface = ApiClient.getAuthClient().create(ApiInterface.class);
            apiInterface.chargingSession(User.userId, User.address.mobile, AppConfig.timestamp()).enqueue(new Callback<ChargingSessionResponse>() {
                @Override
                public void onResponse(Call<ChargingSessionResponse> call, Response<ChargingSessionResponse> response) {

                    // The progress dialog is hidden first on every response path, including the
                    // error branches below.
                    Alert.hideProgress();

                    Utils.printResponseTime(response);

                    if (response.isSuccessful()) {

                        Utils.printResponseTime(response);

                        if (response.body().getStatus() == 200) {
                            try {
                                Log.d("chargingSession", new Gson().toJson(response.body().getData()));
                                // A non-empty sessionId means a session is running, and the delete
                                // stops here. An empty one lets it proceed.
                                if (response.body().getData().getSessionId().length() > 0){
                                    Alert.alertOkButton(context, null, context.getString(R.string.session_going_on_try_again_later));
                                }else {
                                    remove(view, position, card);
                                }
                            } catch (Exception e) {
                                remove(view, position, card);
                            }
                        } else {
                            // A body status other than 200 and an HTTP error (the else branch
                            // below) both show the same server-failure alert.
                            Alert.alertOkButton(context, null, context.getString(R.string.server_failed));
                        }
                    } else {
                        Alert.alertOkButton(context, null, context.getString(R.string.server_failed));
                    }
                }

                @Override
                public void onFailure(Call<ChargingSessionResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.alertOkButton(context, null, context.getString(R.string.server_failed));
                }
            });
        }else {
            Alert.alertOkButton(context, null, context.getString(R.string.no_internet_connection));
        }
    }

    /**
     * Sends the delete for the given card and, on success, updates the list, the selection and the
     * host. The card object, not the position, decides what is removed locally.
     */
    private void remove(View view, int position, Card card) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);

            ApiInterface apiInterface = ApiClient.getAuthClient().create(ApiInterface.class);
            // The default identifier is paymentAccountId. Retrofit sends nothing until enqueue, so
            // replacing this call below still results in only one request.
            Call<StatusResponse> responseCall = apiInterface.deleteCard(User.accountId, card.paymentMethod, card.paymentAccountId);
            // Cards whose paymentMethod equals "Stripe" (case ignored) are deleted by cardId
            // instead of paymentAccountId.
            if (card.paymentMethod.equalsIgnoreCase("Stripe")){
                responseCall = apiInterface.deleteCard(User.accountId, card.paymentMethod, card.cardId);
            }
            responseCall.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {

                    Alert.hideProgress();

                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        if (response.body().getStatus() == 200) {
                            // Removes the card itself, wherever the list holds it now.
                            list.remove(card);
                            // The rows after it have moved up, so the selection is cleared
                            // here and in the host.
                            lastSelectedPosition = RecyclerView.NO_POSITION;
                            // The host receives position -1, so it can drop whatever card it had
                            // recorded as selected.
                            context.sendBroadcast(new Intent(context.getClass().getName()).putExtra("action", "CARD_SELECTION").putExtra("position", lastSelectedPosition));
                            notifyDataSetChanged();
                            // "DELETE" is broadcast only once the last card has gone, so the host
                            // can react to an empty card list.
                            if (list.size() == 0) {
                                context.sendBroadcast(new Intent(context.getClass().getName()).putExtra("action", "DELETE"));
                            }
                            Toast.makeText(context, context.getString(R.string.card_removed_successfully), Toast.LENGTH_SHORT).show();

                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.RECORD_NOT_FOUND)) {
                            Alert.alertOkButton(context, null, context.getString(R.string.record_not_found));
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.CARD_EXISTS_IN_AUTO_RELOAD)) {
                            Alert.alertOkButton(context, null, context.getString(R.string.card_exists_in_autorelad));
                        } else if (response.body().getMessage().equalsIgnoreCase("Negetive Balance")) {
                            Alert.alertOkButton(context, null, context.getString(R.string.pay_due_amount_to_delete_the_card));
                        } else {
                            Alert.alertOkButton(context, null, context.getString(R.string.somthing_went_wrong));
                        }
                    } else if (response.code() == 401) {
                        User.clear(context);
                        Alert.alertOkButtonWithFinishActivity(context, null, context.getString(R.string.session_expired));
                    } else {
                        // Other HTTP errors and network failures are shown as a snackbar on the
                        // tapped view instead of a dialog.
                        Alert.snackbarOk(view, context.getString(R.string.somthing_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.snackbarOk(view, context.getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(view, context.getString(R.string.no_internet_connection));
        }
    }
}
