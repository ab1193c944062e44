/*
 * Shows a paged list of past charging sessions with a progress row at the end while the next page
 * loads. The footer is a blank ChargingActivity appended to activityList. getItemViewType treats
 * the last entry as LOADING only while isLoadingAdded is true. The host must call addLoadingFooter
 * before fetching a page and removeLoadingFooter before appending its results, so the placeholder
 * stays last. Tapping a row opens ChargingActivityInfoActivity with that session serialized to
 * JSON. setItem swaps in an updated session matched by sessionId.
 */
package com.callanor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.ChargingActivityInfoActivity;
import com.callanor.Class.ChargingActivity;
import com.callanor.R;
import com.callanor.Utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ChargingActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private Context context;
    /**
     * The host's list is kept as given, so additions the host makes show up after it calls a
     * notify method.
     */
    private ArrayList<ChargingActivity> activityList = new ArrayList<>();
    /**
     * Set and cleared with the footer. While set, getItemViewType makes the last row LOADING.
     */
    private boolean isLoadingAdded = false;

    public ChargingActivityAdapter(Context context, ArrayList<ChargingActivity> activityList) {
        this.context = context;
        this.activityList = activityList;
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
        View view = inflater.inflate(R.layout.layout_charging_activity, parent, false);
        viewHolder = new ActivityViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The item is fetched before the type switch, so the footer placeholder is fetched as well
        // but only the ITEM branch reads it.
        ChargingActivity chargingActivity = activityList.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;

                activityViewHolder.textViewStationId.setText(chargingActivity.referNo);
                // Start time is converted to local date text and duration to hours:minutes:seconds
                // by Utils helpers.
                activityViewHolder.textViewDate.setText(Utils.localDate(chargingActivity.startTime));
                activityViewHolder.textViewDuration.setText(Utils.hHMMSS(chargingActivity.duration));
                // The price text is the currency symbol from the code and symbol pair, followed by
                // the formatted total.
                activityViewHolder.textViewPrice.setText(Utils.currencySymbol(chargingActivity.currencyCode, chargingActivity.currencySymbol) + Utils.currencyFormat(chargingActivity.total));

                activityViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ChargingActivityInfoActivity.class);
                        // The whole item is passed as Gson JSON in the "chargingActivity" extra,
                        // so the info screen has to parse it back.
                        intent.putExtra("chargingActivity", new Gson().toJson(chargingActivity));
                        context.startActivity(intent);
                    }
                });
                break;

            case LOADING:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                break;
        }
    }

    public class ActivityViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView textViewStationId;
        private TextView textViewDate;
        private TextView textViewDuration;
        private TextView textViewPrice;

        public ActivityViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.cardView);
            textViewStationId = view.findViewById(R.id.textViewStationId);
            textViewDate = view.findViewById(R.id.textViewDate);
            textViewDuration = view.findViewById(R.id.textViewDuration);
            textViewPrice = view.findViewById(R.id.textViewPrice);
        }
    }

    protected class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return activityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, 10 sessions plus a footer give size 11. Position 10 is then LOADING, and
        // positions 0–9 are ITEM.
        return (position == activityList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * This is a linear scan by sessionId. Only the first match is replaced and then every row is
     * rebound. If no session matches, nothing changes and nothing is notified.
     */
    public void setItem(ChargingActivity chargingActivity) {
        for (int i = 0; i < activityList.size(); i++) {
            if (activityList.get(i).sessionId.equals(chargingActivity.sessionId)) {
                activityList.set(i, chargingActivity);
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * The placeholder is appended and only its index is notified. For example, with 10 sessions it
     * is inserted at index 10.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        activityList.add(new ChargingActivity());
        notifyItemInserted(activityList.size() - 1);
    }

    /**
     * Expects the footer to be the last entry. Whatever sits at the end of the list is removed,
     * and that single index is notified.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = activityList.size() - 1;
        ChargingActivity activity = activityList.get(position);

        if (activity != null) {
            activityList.remove(position);
            notifyItemRemoved(position);
        }
    }
}
