/*
 * Lists the user's vehicles, each with an overflow menu for editing or removing it, and supports a
 * loading footer added by the host. The footer is a blank EV appended to the shared list. A bound
 * row passes its EV and position into menu(). "Edit" opens EditEVActivity with the vehicle as
 * JSON. "Remove" asks for confirmation, sends deleteEV for the vehicle's evId, and on success
 * removes that vehicle locally. When the list becomes empty, AppConfig.DELETE is broadcast to the
 * host under its class name.
 */
package com.callanor.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.StatusResponse;
import com.callanor.Class.EV;
import com.callanor.Class.User;
import com.callanor.EditEVActivity;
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

public class EVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private Context context;
    /**
     * The host's list is used directly, so the host and this adapter both change the same list.
     */
    private ArrayList<EV> evList = new ArrayList<>();
    private boolean isLoadingAdded = false;

    public EVAdapter(Context context, ArrayList<EV> evList) {
        this.context = context;
        this.evList = evList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View loadingView = inflater.inflate(R.layout.layout_progress, parent, false);
                viewHolder = new LoadingViewHolder(loadingView);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View view = inflater.inflate(R.layout.layout_ev, parent, false);
        viewHolder = new EVViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The item is read before the switch. The ITEM branch needs vehicleType and connectorType
        // to be non-null for the calls below.
        EV ev = evList.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                EVViewHolder evViewHolder = (EVViewHolder) holder;
                evViewHolder.textViewMake.setText(ev.make);
                // The model line is the model and year joined by ", ".
                evViewHolder.textViewModel.setText(ev.model + ", " + ev.year);

                // An empty vehicleType leaves only the connector. Otherwise both are joined, for
                // example "SUV" and "CCS" give "SUV, CCS".
                if (ev.vehicleType.length() > 0) {
                    evViewHolder.textViewType.setText(ev.vehicleType + ", " + ev.connectorType);
                } else {
                    evViewHolder.textViewType.setText(ev.connectorType);
                }

                // The listener is replaced on every bind, so it always captures the EV and
                // position of the current binding rather than those from an earlier one.
                evViewHolder.imageButtonMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menu(view, ev, position);
                    }
                });

                evViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                break;

            case LOADING:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                break;
        }
    }

    public class EVViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView textViewMake;
        private TextView textViewModel;
        private TextView textViewType;
        private ImageButton imageButtonMore;

        public EVViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.cardView);
            textViewMake = view.findViewById(R.id.textViewMake);
            textViewModel = view.findViewById(R.id.textViewModel);
            textViewType = view.findViewById(R.id.textViewType);
            imageButtonMore = view.findViewById(R.id.imageButtonMore);
        }
    }

    /**
     * Holds the inflated layout_progress view. onBindViewHolder binds nothing to it.
     */
    protected class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return evList.size();
    }

    /**
     * Appends a blank EV as the footer and notifies only its index. For example, 4 vehicles put
     * the footer at index 4.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        evList.add(new EV());
        notifyItemInserted(evList.size() - 1);
    }

    /**
     * Removes whatever entry is last and notifies that index. It expects the footer to have been
     * added last.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = evList.size() - 1;
        EV ev = evList.get(position);

        if (ev != null) {
            evList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Builds a PopupMenu from menu_ev anchored to the tapped button. Handled items return true,
     * and any other item returns false so it is not consumed.
     */
    private void menu(View view, EV ev, int position) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_ev, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.nav_edit:
                        Intent intent = new Intent(context, EditEVActivity.class);
                        // The vehicle is sent as Gson JSON in the "ev" extra, and the edit screen
                        // parses it back.
                        intent.putExtra("ev", new Gson().toJson(ev));
                        context.startActivity(intent);
                        return true;

                    case R.id.nav_remove:

                        // A non-cancelable confirmation. Only "yes" sends the delete request, and
                        // "no" just closes it.
                        new AlertDialog.Builder(context, R.style.AlertDialogStyle).setCancelable(false).setMessage(context.getString(R.string.do_you_want_to_remove_ev_from_ev_list))
                                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int i) {
                                        di.cancel();
                                        // Deletes by evId on the server and removes the
                                        // vehicle with that evId locally.
                                        remove(view, position, ev.evId);
                                    }
                                }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                di.cancel();
                            }
                        }).show();
                        return true;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Deletes one vehicle on the server by evId. The local list is updated only after a body
     * status of 200. Offline devices get a snackbar and no request is made.
     */
    private void remove(View v, int position, int evId) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);

            ApiInterface apiInterface = ApiClient.getAuthClient().create(ApiInterface.class);
            Call<StatusResponse> responseCall = apiInterface.deleteEV(evId);
            responseCall.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {

                    // The progress dialog is hidden before any branch, so it closes on success and
                    // on every error.
                    Alert.hideProgress();

                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        if (response.body().getStatus() == 200) {
                            // Removes the vehicle by its evId, so a list changed since bind time
                            // loses no other row.
                            for (int i = 0; i < evList.size(); i++) {
                                if (evList.get(i).evId == evId) {
                                    evList.remove(i);
                                    break;
                                }
                            }
                            // A full rebind is used because the removed index is not tracked here.
                            notifyDataSetChanged();
                            if (evList.size() == 0) {
                                // The empty-list broadcast lets the host switch to its empty state
                                // once the last vehicle is gone.
                                context.sendBroadcast(new Intent(context.getClass().getName()).putExtra("action", AppConfig.DELETE));
                            }
                            Toast.makeText(context, context.getString(R.string.ev_removed_successfully), Toast.LENGTH_SHORT).show();

                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.RECORD_NOT_FOUND)) {
                            Alert.alertOkButton(context, null, context.getString(R.string.record_not_found));
                        } else {
                            Alert.alertOkButton(context, null, context.getString(R.string.somthing_went_wrong));
                        }
                    } else if (response.code() == 401) {
                        User.clear(context);
                        Alert.alertOkButtonWithFinishActivity(context, null, context.getString(R.string.session_expired));
                    } else {
                        // Other HTTP errors and network failures appear as a snackbar on the
                        // menu's anchor view.
                        Alert.snackbarOk(v, context.getString(R.string.somthing_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.snackbarOk(v, context.getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(v, context.getString(R.string.no_internet_connection));
        }
    }
}
