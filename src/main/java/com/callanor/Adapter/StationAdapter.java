/*
 * Binds a list of Station objects to rows of layout_station in a RecyclerView, one card per
 * station. The constructor fixes two flags that hold for every row: whether the second text line
 * shows a miles distance or a connector level, and whether the divider line gets a gray color.
 * Each bind writes the station id, that line, the HTML address and up to three port blocks with
 * price, status, colors and connector icon, then makes the card open StationInfoActivity. Price,
 * status and icon values come from Utils helpers called with the adapter's context.
 */
package com.callanor.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.Class.Station;
import com.callanor.R;
import com.callanor.StationInfoActivity;
import com.callanor.Utils.Utils;

import java.util.ArrayList;

/**
 * Holds no selection or filter state; the row count and content come straight from the list given
 * to the constructor, read by position on each bind.
 */
public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder>{

    /**
     * The initial empty list is overwritten by the constructor.
     */
    private ArrayList<Station> stationList = new ArrayList<>();
    private Context context;
    /**
     * Boxed flags, read with auto-unboxing in onBindViewHolder; distance picks miles over
     * connector level, and withBackground false gives the divider its light gray color.
     */
    private Boolean distance, withBackground;

    /**
     * Keeps the caller's list reference itself, so later changes to that list reach the rows once
     * the adapter is notified; context is also used to inflate rows, read strings and colors, and
     * start the info activity.
     */
    public StationAdapter(Context context, ArrayList<Station> stationList, Boolean distance, Boolean withBackground) {
        this.context = context;
        this.stationList = stationList;
        this.distance = distance;
        this.withBackground = withBackground;
    }

    /**
     * Caches every view of one row once, so binding never searches the layout again; the three
     * port groups are laid out the same way and differ only by their ids.
     */
    public class StationViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout constraintLayout;
        private TextView textViewStationId, textViewDistance, textViewAddress;
        private ConstraintLayout constraintLayoutPort1, constraintLayoutPort1Background;
        private ImageView imageViewPort1Type;
        private TextView textViewPort1Type, textViewPort1Status, textViewPort1Price;
        private ConstraintLayout constraintLayoutPort2, constraintLayoutPort2Background;
        private ImageView imageViewPort2Type;
        private TextView textViewPort2Type, textViewPort2Status, textViewPort2Price;
        private ConstraintLayout constraintLayoutPort3, constraintLayoutPort3Background;
        private ImageView imageViewPort3Type;
        private TextView textViewPort3Type, textViewPort3Status, textViewPort3Price;
        private View viewLine;

        public StationViewHolder(View view) {
            super(view);

            constraintLayout = view.findViewById(R.id.constraintLayout);
            textViewStationId = view.findViewById(R.id.textViewStationId);
            textViewDistance = view.findViewById(R.id.textViewDistance);
            textViewAddress = view.findViewById(R.id.textViewAddress);

            constraintLayoutPort1 = view.findViewById(R.id.constraintLayoutPort1);
            constraintLayoutPort1Background = view.findViewById(R.id.constraintLayoutPort1Background);
            imageViewPort1Type = view.findViewById(R.id.imageViewPort1Type);
            textViewPort1Type = view.findViewById(R.id.textViewPort1Type);
            textViewPort1Status = view.findViewById(R.id.textViewPort1Status);
            textViewPort1Price = view.findViewById(R.id.textViewPort1Price);

            constraintLayoutPort2 = view.findViewById(R.id.constraintLayoutPort2);
            constraintLayoutPort2Background = view.findViewById(R.id.constraintLayoutPort2Background);
            imageViewPort2Type = view.findViewById(R.id.imageViewPort2Type);
            textViewPort2Type = view.findViewById(R.id.textViewPort2Type);
            textViewPort2Status = view.findViewById(R.id.textViewPort2Status);
            textViewPort2Price = view.findViewById(R.id.textViewPort2Price);

            constraintLayoutPort3 = view.findViewById(R.id.constraintLayoutPort3);
            constraintLayoutPort3Background = view.findViewById(R.id.constraintLayoutPort3Background);
            imageViewPort3Type = view.findViewById(R.id.imageViewPort3Type);
            textViewPort3Type = view.findViewById(R.id.textViewPort3Type);
            textViewPort3Status = view.findViewById(R.id.textViewPort3Status);
            textViewPort3Price = view.findViewById(R.id.textViewPort3Price);

            viewLine = view.findViewById(R.id.viewLine);
        }
    }

    @NonNull
    @Override
    public StationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params resolve against it.
        return new StationViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_station,parent,false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull StationViewHolder holder, int position) {
        // Everything after this is inside a catch. A failure partway leaves the row half bound, so
        // the catch clears what the earlier station of a recycled row could have left behind.
        Station station = stationList.get(position);
        try {
            // The station_id_s format string gets referNo as its one argument.
            holder.textViewStationId.setText(String.format(context.getString(R.string.station_id_s), station.referNo));
            // With distance true the line reads as miles from Utils.distance; otherwise the same
            // view shows the connector level text, so its content depends on the adapter's flag,
            // not on the station.
            if(distance) {
                holder.textViewDistance.setText(String.format(context.getString(R.string.s_miles), Utils.distance(station.distance)));
            }else {
                holder.textViewDistance.setText(Utils.connectorLevel(context, station.level));
            }
            // A null or empty address hides the view instead of leaving it blank; a recycled row
            // that hid it needs the VISIBLE set below to bring it back.
            if(station.stationAddress!=null) {
                if (station.stationAddress.length() > 0) {
                    // Html.fromHtml with a mode flag exists from Android N (API 24); older
                    // versions only have the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.textViewAddress.setText(Html.fromHtml(station.stationAddress, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.textViewAddress.setText(Html.fromHtml(station.stationAddress));
                    }
                    holder.textViewAddress.setVisibility(View.VISIBLE);
                } else {
                    holder.textViewAddress.setVisibility(View.GONE);
                }
            }else{
                holder.textViewAddress.setVisibility(View.GONE);
            }
            // Only the false case sets a color; with true the divider keeps whatever the layout
            // gives it, the same for every row since the flag is fixed per adapter.
            if (!withBackground) {
                holder.viewLine.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightGray));
            }
            // All three port blocks are hidden first so a recycled row that showed three ports for
            // its last station does not keep them; the size checks below then reveal only as many
            // as this station has, and ports past the third are not shown.
            holder.constraintLayoutPort1.setVisibility(View.GONE);
            holder.constraintLayoutPort2.setVisibility(View.GONE);
            holder.constraintLayoutPort3.setVisibility(View.GONE);
            // Example: a station with two ports passes this check and the next one but fails the
            // check for a third, so blocks 1 and 2 end VISIBLE and block 3 stays GONE.
            if (station.ports.size() > 0) {
                Station.Port port = station.ports.get(0);
                holder.constraintLayoutPort1.setVisibility(View.VISIBLE);
                // A null portPriceUnit is not "Com" and shows the price with no unit. "Com"
                // selects the two-part combination price built from portPrice1/portPriceUnit1 and
                // portPrice2/portPriceUnit2.
                if ("Com".equalsIgnoreCase(port.portPriceUnit)) {
                    holder.textViewPort1Price.setText(Utils.combinationPrice(context, station.currencyCode, station.currencySymbol, port.portPrice1, port.portPriceUnit1, port.portPrice2, port.portPriceUnit2));
                } else{
                    // Zero and negative prices both show the free string; a positive price takes
                    // the symbol from Utils.currencySymbol followed by Utils.currencyFormat of the
                    // price.
                    if(port.portPrice<=0) {
                        holder.textViewPort1Price.setText(context.getString(R.string.free));
                    } else {
                        // With a unit such as kWh the text ends in /kWh; a null or empty unit
                        // drops the slash as well.
                        if (port.portPriceUnit != null && port.portPriceUnit.length() > 0) {
                            holder.textViewPort1Price.setText(Utils.currencySymbol(station.currencyCode, station.currencySymbol) + Utils.currencyFormat(port.portPrice) + "/" + port.portPriceUnit);
                        } else {
                            holder.textViewPort1Price.setText(Utils.currencySymbol(station.currencyCode, station.currencySymbol) + Utils.currencyFormat(port.portPrice));
                        }
                    }
                }
                // Runs after the price was set and overwrites it, so a Freeven station shows free
                // on every port whatever the Com or plain price gave; a null stationMode throws
                // here and the catch then hides the ports.
                if(station.stationMode.equalsIgnoreCase("Freeven")) {
                    holder.textViewPort1Price.setText(context.getString(R.string.free));
                }
                // Status text, block background and text color are all derived from the same
                // port.status, so they stay in step for each status Utils maps.
                holder.textViewPort1Status.setText(Utils.portStatus(context, port.status));
                holder.constraintLayoutPort1Background.setBackground(Utils.portBackgroundColor(context, port.status));
                holder.textViewPort1Status.setTextColor(Utils.portTextColor(context, port.status));
                // The icon depends on both the port's connectorType and the station's chagerType,
                // while the label beside it is the port's own connectorName.
                holder.imageViewPort1Type.setImageResource(Utils.connectorTypeResource(port.connectorType, station.chagerType));
                holder.textViewPort1Type.setText(port.connectorName);
            }
            // Second port, bound the same way as the first into the Port2 views.
            if (station.ports.size() > 1) {
                Station.Port port = station.ports.get(1);
                holder.constraintLayoutPort2.setVisibility(View.VISIBLE);
                if ("Com".equalsIgnoreCase(port.portPriceUnit)) {
                    holder.textViewPort2Price.setText(Utils.combinationPrice(context, station.currencyCode, station.currencySymbol, port.portPrice1, port.portPriceUnit1, port.portPrice2, port.portPriceUnit2));
                } else{
                    if(port.portPrice<=0) {
                        holder.textViewPort2Price.setText(context.getString(R.string.free));
                    } else {
                        if (port.portPriceUnit != null && port.portPriceUnit.length() > 0) {
                            holder.textViewPort2Price.setText(Utils.currencySymbol(station.currencyCode, station.currencySymbol) + Utils.currencyFormat(port.portPrice) + "/" + port.portPriceUnit);
                        } else {
                            holder.textViewPort2Price.setText(Utils.currencySymbol(station.currencyCode, station.currencySymbol) + Utils.currencyFormat(port.portPrice));
                        }
                    }
                }
                if(station.stationMode.equalsIgnoreCase("Freeven")) {
                    holder.textViewPort2Price.setText(context.getString(R.string.free));
                }
                holder.textViewPort2Status.setText(Utils.portStatus(context, port.status));
                holder.constraintLayoutPort2Background.setBackground(Utils.portBackgroundColor(context, port.status));
                holder.textViewPort2Status.setTextColor(Utils.portTextColor(context, port.status));
                holder.imageViewPort2Type.setImageResource(Utils.connectorTypeResource(port.connectorType, station.chagerType));
                holder.textViewPort2Type.setText(port.connectorName);
            }
            // Third and last port block; the layout has no slot for a fourth port.
            if (station.ports.size() > 2) {
                Station.Port port = station.ports.get(2);
                holder.constraintLayoutPort3.setVisibility(View.VISIBLE);
                if ("Com".equalsIgnoreCase(port.portPriceUnit)) {
                    holder.textViewPort3Price.setText(Utils.combinationPrice(context, station.currencyCode, station.currencySymbol, port.portPrice1, port.portPriceUnit1, port.portPrice2, port.portPriceUnit2));
                } else {
                    if(port.portPrice<=0) {
                        holder.textViewPort3Price.setText(context.getString(R.string.free));
                    } else {
                        if (port.portPriceUnit != null && port.portPriceUnit.length() > 0) {
                            holder.textViewPort3Price.setText(Utils.currencySymbol(station.currencyCode, station.currencySymbol) + Utils.currencyFormat(port.portPrice) + "/" + port.portPriceUnit);
                        } else {
                            holder.textViewPort3Price.setText(Utils.currencySymbol(station.currencyCode, station.currencySymbol) + Utils.currencyFormat(port.portPrice));
                        }
                    }
                }
                if(station.stationMode.equalsIgnoreCase("Freeven")) {
                    holder.textViewPort3Price.setText(context.getString(R.string.free));
                }
                holder.textViewPort3Status.setText(Utils.portStatus(context, port.status));
                holder.constraintLayoutPort3Background.setBackground(Utils.portBackgroundColor(context, port.status));
                holder.textViewPort3Status.setTextColor(Utils.portTextColor(context, port.status));
                holder.imageViewPort3Type.setImageResource(Utils.connectorTypeResource(port.connectorType, station.chagerType));
                holder.textViewPort3Type.setText(port.connectorName);
            }
            // The listener captures this station, so each bind replaces the one a recycled row
            // kept from its previous station.
            holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity; StationInfoActivity receives the station under the extra key
                    // stationId.
                    context.startActivity(new Intent(context, StationInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("stationId", station.stationId));
                }
            });
        }catch (Exception e){
            // The station id text is not reset here; only the distance line, address, ports and
            // click action are cleared.
            holder.textViewDistance.setText("");
            holder.textViewAddress.setVisibility(View.GONE);
            holder.constraintLayoutPort1.setVisibility(View.GONE);
            holder.constraintLayoutPort2.setVisibility(View.GONE);
            holder.constraintLayoutPort3.setVisibility(View.GONE);
            holder.constraintLayout.setOnClickListener(null);
        }
    }

    /**
     * One row per station in the list; an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return stationList.size();
    }

}
