/*
 * Lists the strings that match typed text and reports the tapped one through
 * FilterAdapterListener. The full list is kept as given. getFilter builds a Filter whose result
 * replaces listFiltered, and only listFiltered drives the row count and binding. A filter must run
 * before any rows appear.
 */
package com.callanor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.R;

import java.util.ArrayList;
import java.util.List;

public class AutoFillAdapter extends RecyclerView.Adapter<AutoFillAdapter.FilterViewHolder> implements Filterable {
    private Context context;
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Starts empty, so getItemCount is 0 until publishResults first assigns a result.
     */
    private List<String> listFiltered = new ArrayList<>();

    private FilterAdapterListener listener;

    public interface FilterAdapterListener {
        void onFilterSelected(String text);
    }

    public AutoFillAdapter(Context context, ArrayList<String> list, FilterAdapterListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_station_id, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterViewHolder holder, final int position) {
        holder.textView.setText(listFiltered.get(position));

        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads listFiltered at tap time using the bind-time position, so the callback
                // gets whatever string sits at that index now.
                listener.onFilterSelected(listFiltered.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return listFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<String> filteredList;
                if (charString.isEmpty()) {
                    // An empty query shows everything by reusing the source list itself, not a
                    // copy, so later edits to that list show up in listFiltered too.
                    filteredList = list;
                } else {
                    filteredList = new ArrayList<>();
                    // For example, list ["ST-01", "st-02", "AB-9"] with query "St" yields
                    // ["ST-01", "st-02"]; the order follows the source list and duplicates are
                    // kept.
                    for (String row : list) {
                        // case-insensitive substring match
                        if (row.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                }

                // performFiltering runs on a worker thread, so it leaves listFiltered alone; only
                // publishResults assigns it, on the main thread, right before notifying.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because both branches produce an ArrayList: either the source
                // list or the new one built above.
                listFiltered = (ArrayList<String>) filterResults.values;
                // A full refresh, since the whole filtered list is replaced at once.
                notifyDataSetChanged();
            }
        };
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout constraintLayout;
        private TextView textView;

        public FilterViewHolder(@NonNull final View view) {
            super(view);

            constraintLayout = view.findViewById(R.id.constraintLayout);

            textView = view.findViewById(R.id.textView);
        }
    }
}
