/*
 * RecyclerView adapter that lists the user's saved payment cards, each with its masked number,
 * expiry, an auto-reload marker and an overflow menu. The menu leads to one of two chains. Removal
 * goes through a confirm dialog, then checkActiveSession, then remove, which deletes on the server
 * and then edits the list. Enabling or disabling auto-reload goes through a confirm dialog and
 * then setAutoReload. Both chains tell the hosting screen about list changes with a broadcast
 * whose action is the context's class name and whose "action" extra is DELETE or REFRESH.
 */
package com.callanor.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.AutoReloadRequest;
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

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * The empty list set here is replaced by the constructor with the caller's list object, so
     * card removals in remove() change that same list the caller holds.
     */
    private ArrayList<Card> list = new ArrayList<>();
    /**
     * Used to inflate rows, build dialogs and toasts, read strings and check connectivity; its
     * class name is also the broadcast action the host listens for.
     */
    private Context context;

    public CardAdapter(Context context, ArrayList<Card> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself; parent is still
        // passed so the row's layout params are honoured.
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_card, parent, false));

    }

    @Override
    public void onBindViewHolder(CardViewHolder viewHolder, int position) {
        final Card card = list.get(position);
        viewHolder.imageView.setImageResource(Utils.cardResource(context, card.cardType));
        // The mask constant is prefixed for display; menu() strips the same text from the card
        // number before sending it to the server.
        viewHolder.textViewCardNo.setText(AppConfig.CARD_MASK+card.cardNo);
        viewHolder.textViewExpiry.setText(card.expiryMonth+"/"+ card.expiryYear);
        // Reset to GONE before the flag check because row views are recycled; a row that last
        // showed an auto-reload card would otherwise keep the marker for a card without it.
        viewHolder.textViewAutoReload.setVisibility(View.GONE);
        if (card.autoReload.getFlag())
            viewHolder.textViewAutoReload.setVisibility(View.VISIBLE);
        viewHolder.imageButtonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card bound to this row is what a delete later removes from the list, so a
                // list change before the delete response arrives cannot remove another card.
                menu(v, card, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * One AutoReloadRequest is built per menu opening from the card's ids and the config defaults;
     * the enable and disable dialogs share it and differ only in the flag they set before sending.
     */
    private void menu(View v, Card card, int position) {
        AutoReloadRequest request = new AutoReloadRequest();
        request.amount = AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT;
        // The recurring amount is the first entry of the configured amount list parsed as a
        // Double, so that list must hold at least one numeric string or this throws before the
        // popup appears.
        request.recurringAmount = Double.valueOf(AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.get(0));
        // replace drops every occurrence of the mask text, so a stored number that carries the
        // mask is sent without it and one that lacks it is sent unchanged.
        request.cardNo = card.cardNo.replace(AppConfig.CARD_MASK, "");
        request.paymentId = card.paymentAccountId;
        request.cardId = card.cardId;
        request.flag = true;
        PopupMenu popup = new PopupMenu(context, v);
        popup.getMenuInflater().inflate(R.menu.menu_card, popup.getMenu());
        // A card with auto-reload on offers only "disable"; remove and enable are hidden, so such
        // a card has to have auto-reload turned off before it can be removed from here.
        if (card.autoReload.getFlag()) {
            popup.getMenu().findItem(R.id.nav_remove).setVisible(false);
            popup.getMenu().findItem(R.id.nav_enable_auto_reload).setVisible(false);
            popup.getMenu().findItem(R.id.nav_disable_auto_reload).setVisible(true);
        } else {
            {
                popup.getMenu().findItem(R.id.nav_remove).setVisible(true);
                popup.getMenu().findItem(R.id.nav_enable_auto_reload).setVisible(true);
                popup.getMenu().findItem(R.id.nav_disable_auto_reload).setVisible(false);
            }
        }
        // A single builder serves whichever item is picked; each branch sets its own message and
        // buttons and calls show(), and only one item is handled per popup.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.nav_remove) {
                    builder.setCancelable(false)
                            .setMessage(context.getString(R.string.do_you_want_to_remove_card))
                            .setPositiveButton(context.getString(R.string.remove), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // The dialog is dismissed first, then the removal chain starts
                                    // with the session check rather than the delete call.
                                    checkActiveSession(v, position, card);
                                }
                            })
                            .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                    return true;
                } else if (id == R.id.nav_enable_auto_reload) {
                    // The two amounts fill the format placeholders in order, minimum amount first
                    // and first recurring amount second, each prefixed by the currency symbol
                    // after HTML conversion.
                    String message = context.getString(R.string.do_you_want_to_enable_auto_reload) + "\n\n" +
                            String.format(context.getString(R.string.s_will_be_loaded_to_wallet_once_balance_drop_s),
                                    Utils.fromHtml(User.currencySymbol)+Utils.currencyFormat(Double.valueOf(AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT)),
                                    Utils.fromHtml(User.currencySymbol)+Utils.currencyFormat(Double.valueOf(AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.get(0))));
                    builder.setCancelable(false)
                            .setMessage(message)
                            .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // The flag is set at confirm time; setAutoReload later reads
                                    // it from the same request to choose the success toast.
                                    request.flag = true;
                                    setAutoReload(context, request, card.paymentMethod);
                                }
                            })
                            .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                    return true;
                } else if (id == R.id.nav_disable_auto_reload) {
                    builder.setCancelable(false)
                            .setMessage(context.getString(R.string.do_you_want_to_disable_auto_reload))
                            .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    request.flag = false;
                                    setAutoReload(context, request, card.paymentMethod);
                                }
                            })
                            .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                    return true;
                } else {
                    // Returning false marks unknown menu items as not handled by this listener.
                    return false;
                }
            }
        });
        popup.show();
    }

    // A card is only removed when no charging session is in progress
    private void checkActiveSession(View v, int position, Card card) {

        // Without a connection no request is made and only an alert is shown.
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            ApiInterface apiInterface = ApiClient.getAuthClient().create(ApiInterface.class);
            // Asks the server for the user's current charging session; the query uses the user id,
            // the stored mobile number and a fresh timestamp.
            Call<ChargingSessionResponse> call = apiInterface.chargingSession(User.userId, User.address.mobile, AppConfig.timestamp());
            call.enqueue(new Callback<ChargingSessionResponse>() {
                @Override
                public void onResponse(Call<ChargingSessionResponse> call, Response<ChargingSessionResponse> response) {
                    // Progress is hidden before any branching so every outcome clears the spinner;
                    // remove() shows its own.
                    Alert.hideProgress();
                    Utils.printResponseTime(response);
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        if (response.body().getStatus() == 200) {
                            try {
                                Log.d("chargingSession", new Gson().toJson(response.body().getData()));
                                // A non-empty session id means a session is running and removal
                                // stops with a "try again later" alert; an empty id lets removal
                                // go ahead.
                                if (response.body().getData().getSessionId().length() > 0) {
                                    Alert.alertOkButton(context, null, context.getString(R.string.session_going_on_try_again_later));
                                } else {
                                    remove(v, position, card);
                                }
                            } catch (Exception ex) {
                                // Any exception while reading the session data, such as missing
                                // data or a missing session id, is treated as "no session" and
                                // removal continues.
                                remove(v, position, card);
                            }
                        } else {
                            // A body status other than 200 and an unsuccessful HTTP response both
                            // end the chain with the same server-failed alert.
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
        } else {
            Alert.alertOkButton(context, null, context.getString(R.string.no_internet_connection));
        }
    }

    private void remove(View v, int position, Card card) {

        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            ApiInterface apiInterface = ApiClient.getAuthClient().create(ApiInterface.class);
            // By default the card is deleted by its payment account id; for Stripe cards
            // (case-insensitive match) the call is replaced by one using cardId. A Retrofit call
            // does nothing until enqueued, so only the chosen request is sent.
            Call<StatusResponse> deleteCall = apiInterface.deleteCard(User.accountId, card.paymentMethod, card.paymentAccountId);
            if (card.paymentMethod.equalsIgnoreCase("Stripe")) {
                deleteCall = apiInterface.deleteCard(User.accountId, card.paymentMethod, card.cardId);
            }
            deleteCall.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Alert.hideProgress();
                    Utils.printResponseTime(response);
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 200) {
                            list.remove(card);
                            // The whole list is redrawn rather than one position being notified,
                            // since the removed card is found by object, not by the position
                            // captured at bind time.
                            notifyDataSetChanged();
                            // After the last card is deleted the host is sent a DELETE broadcast,
                            // so a receiver registered for the context's class name can react to
                            // the now empty list.
                            if (list.size() == 0) {
                                context.sendBroadcast(new Intent(context.getClass().getName()).putExtra("action", "DELETE"));
                            }
                            Toast.makeText(context, context.getString(R.string.card_removed_successfully), Toast.LENGTH_SHORT).show();
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.RECORD_NOT_FOUND)) {
                            Alert.alertOkButton(context, null, context.getString(R.string.record_not_found));
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.CARD_EXISTS_IN_AUTO_RELOAD)) {
                            Alert.alertOkButton(context, null, context.getString(R.string.card_exists_in_autorelad));
                        }else if (response.body().getMessage().equalsIgnoreCase("Negetive Balance")) {
                            Alert.alertOkButton(context, null, context.getString(R.string.pay_due_amount_to_delete_the_card));
                        } else {
                            Alert.alertOkButton(context, null, context.getString(R.string.somthing_went_wrong));
                        }
                    } else {
                        // An HTTP 401 clears the stored user and shows an alert that finishes the
                        // activity; other HTTP errors show a snackbar on the menu button view.
                        if (response.code() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, context.getString(R.string.session_expired));
                        } else {
                            Alert.snackbarOk(v, context.getString(R.string.somthing_went_wrong));
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    // Transport failures and the offline case in this method report through a
                    // snackbar anchored on v, whereas checkActiveSession and setAutoReload use
                    // dialogs.
                    Alert.snackbarOk(v, context.getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(v, context.getString(R.string.no_internet_connection));
        }
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind only sets values on
     * cached references.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textViewCardNo, textViewExpiry, textViewAutoReload;
        private ImageButton imageButtonMore;

        public CardViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textViewCardNo = itemView.findViewById(R.id.textViewCardNo);
            textViewExpiry = itemView.findViewById(R.id.textViewExpiry);
            textViewAutoReload = itemView.findViewById(R.id.textViewAutoReload);
            imageButtonMore = itemView.findViewById(R.id.imageButtonMore);
        }
    }

    /**
     * The context parameter hides the field of the same name; menu() passes the field, so both
     * refer to the same object.
     */
    private void setAutoReload(Context context, AutoReloadRequest request, String paymentMethod) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            ApiInterface apiInterface = ApiClient.getAuthClient().create(ApiInterface.class);
            // The WorldPay endpoint is the default and is replaced by the Stripe endpoint when the
            // card's payment method is "Stripe", ignoring case; either endpoint takes the same
            // request body.
            Call<StatusResponse> autoReloadCall = apiInterface.worldPayAutoReload(request);
            if (paymentMethod.equalsIgnoreCase("Stripe")) {
                autoReloadCall = apiInterface.stripeAutoReload(request);
            }

            Log.d("setAutoReload", new Gson().toJson(request));
            autoReloadCall.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        // A body status of 200 is success; request.flag, set by the confirming
                        // dialog, picks the activated or deactivated toast.
                        if (response.body().getStatus() == 200) {
                            if (request.flag)
                                Toast.makeText(context, context.getString(R.string.auto_reload_activated_successfully), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(context, context.getString(R.string.auto_reload_deactivated_successfully), Toast.LENGTH_SHORT).show();
                            // The adapter does not update card.autoReload itself; the row's marker
                            // and menu choices change only when the host reloads cards after this
                            // REFRESH broadcast.
                            context.sendBroadcast(new Intent(context.getClass().getName()).putExtra("action", "REFRESH"));
                        } else if (response.body().getStatus() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, context.getString(R.string.session_expired));
                        } else {
                            Alert.alertOkButton(context, null, context.getString(R.string.somthing_went_wrong));
                        }
                    } else {
                        if (response.code() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, context.getString(R.string.session_expired));
                        } else {
                            Alert.alertOkButton(context, null, context.getString(R.string.server_failed));
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    // Network failures only hide the progress and show an alert; the request is
                    // not retried and the list is left as it was.
                    Alert.hideProgress();
                    Alert.alertOkButton(context, null, context.getString(R.string.server_failed));
                }
            });
        } else {
            Alert.alertOkButton(context, null, context.getString(R.string.no_internet_connection));
        }
    }
}
