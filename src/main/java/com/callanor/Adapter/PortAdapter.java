/*
 * Renders one cell per port of a single station and starts the port screen on a tap. For each cell
 * the price text is chosen first, from a combination price, a free price, a price per unit or a
 * bare price, then overwritten with the free label when the station mode is Freeven; status text,
 * colours and the connector icon follow from Utils. The click handler serializes the shared
 * station and the cell's port to JSON so the next activity can rebuild them.
 */
package com.callanor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.Class.Station;
import com.callanor.Class.StationShort;
import com.callanor.GuestFormActivity;
import com.callanor.PortActivity;
import com.callanor.R;
import com.callanor.Utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Binds a station's ports to the cells of R.layout.layout_port, with the same price and status
 * rules as StationAdapter. Tapping a port opens GuestFormActivity for a guest, else PortActivity,
 * with the extras "stationShort" and "port" (JSON) and "position".
 */
public class PortAdapter extends RecyclerView.Adapter<PortAdapter.PortViewHolder> {

    private Context context;
    private StationShort stationShort;
    private ArrayList<Station.Port> portList = new ArrayList<>();
    private boolean isGuest;

    /**
     * The list is stored by reference, not copied, so changes made by the caller appear only after
     * the caller notifies this adapter.
     */
    public PortAdapter(Context context, StationShort stationShort, ArrayList<Station.Port> portList, boolean isGuest) {
        this.context = context;
        this.stationShort = stationShort;
        this.portList = portList;
        this.isGuest = isGuest;
    }

    public class PortViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayoutPort;
        private ImageView imageViewType;
        private TextView textViewType, textViewPrice, textViewStatus;

        public PortViewHolder(View view) {
            super(view);

            linearLayoutPort = view.findViewById(R.id.linearLayoutPort);
            imageViewType = view.findViewById(R.id.imageViewType);
            textViewType = view.findViewById(R.id.textViewType);
            textViewPrice = view.findViewById(R.id.textViewPrice);
            textViewStatus = view.findViewById(R.id.textViewStatus);
        }
    }

    @NonNull
    @Override
    public PortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PortViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_port, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PortViewHolder holder, int position) {
        Station.Port port = portList.get(position);
        // As in StationAdapter, a failure partway leaves the cell half bound.
        try {
            // A case-insensitive match on Com selects the two-part price built from
            // portPrice1/portPriceUnit1 and portPrice2/portPriceUnit2; portPrice and portPriceUnit
            // are then not used for the text.
            if (port.portPriceUnit.equalsIgnoreCase("Com")) {
                holder.textViewPrice.setText(Utils.combinationPrice(context, stationShort.currencyCode, stationShort.currencySymbol, port.portPrice1, port.portPriceUnit1, port.portPrice2, port.portPriceUnit2));
            } else {
                // Zero and negative prices both show the free label; e.g. a price of 12.5 with
                // unit kWh instead shows the currency symbol, the formatted 12.5, then /kWh.
                if (port.portPrice <= 0) {
                    holder.textViewPrice.setText(context.getString(R.string.free));
                } else if (port.portPriceUnit.length() > 0) {
                    holder.textViewPrice.setText(Utils.currencySymbol(stationShort.currencyCode, stationShort.currencySymbol) + Utils.currencyFormat(port.portPrice) + "/" + port.portPriceUnit);
                } else {
                    holder.textViewPrice.setText(Utils.currencySymbol(stationShort.currencyCode, stationShort.currencySymbol) + Utils.currencyFormat(port.portPrice));
                }
            }
            // Runs after the price branch, so in Freeven mode it replaces any price set above,
            // combination prices included.
            if (stationShort.stationMode.equalsIgnoreCase("Freeven")) {
                holder.textViewPrice.setText(context.getString(R.string.free));
            }
            holder.textViewStatus.setText(Utils.portStatus(context, port.status));
            holder.linearLayoutPort.setBackground(Utils.portBackgroundColor(context, port.status));
            holder.textViewStatus.setTextColor(Utils.portTextColor(context, port.status));
            holder.imageViewType.setImageResource(Utils.connectorTypeResource(port.connectorType, stationShort.chagerType));
            holder.textViewType.setText(port.connectorName);
        } catch (Exception e) {
        }

        // Set outside the try, so a cell whose binding failed partway still opens the port screen.
        holder.linearLayoutPort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, isGuest ? GuestFormActivity.class : PortActivity.class);
                intent.putExtra("stationShort", new Gson().toJson(stationShort));
                intent.putExtra("port", new Gson().toJson(port));
                // Read when tapped, not the bind-time position, so the value follows later moves
                // of the cell; RecyclerView returns NO_POSITION (-1) while the cell has no
                // position.
                intent.putExtra("position", holder.getAdapterPosition());
                // NEW_TASK is needed when context is not an Activity, since starting an activity
                // from any other context without it throws.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        return portList.size();
    }
}
