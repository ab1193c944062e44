/*
 * Shows the account menu as a list of icon-and-title rows and opens the matching screen when a row
 * is tapped. Each Menu entry supplies an image resource and a title. onBindViewHolder fills the
 * row and attaches a click listener that picks the destination by comparing the title with
 * localised string resources, so titles must be built from those same strings. The Context passed
 * in both inflates rows and starts each screen.
 */
package com.callanor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.ChangePasswordActivity;
import com.callanor.Class.Menu;
import com.callanor.EVListActivity;
import com.callanor.MyProfileActivity;
import com.callanor.PromoCodeActivity;
import com.callanor.PromoCodeHistoryActivity;
import com.callanor.R;
import com.callanor.RFIDListActivity;
import com.callanor.RFIDRequestListActivity;
import com.callanor.WalletActivity;

import java.util.ArrayList;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied; changes to it need a notify call before they show, and
     * getItemCount reads its current size.
     */
    private ArrayList<Menu> list;

    public AccountAdapter(Context context, ArrayList<Menu> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public AccountAdapter.AccountViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params without
        // being added twice; RecyclerView attaches it itself.
        return new AccountViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_account, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AccountAdapter.AccountViewHolder holder, final int position) {
        holder.imageView.setImageResource(list.get(position).image);
        holder.textView.setText(list.get(position).title);

        // Each rebind replaces the listener, so the position it reads is always the one from the
        // latest bind of this holder.
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Titles are compared with equals against the current locale's strings, and the
                // first match wins. For example, a row titled with the my_wallet string opens
                // WalletActivity, and a title that matches none of the eight does nothing.
                if (list.get(position).title.equals(context.getString(R.string.my_profile))) {
                    context.startActivity(new Intent(context, MyProfileActivity.class));
                } else if (list.get(position).title.equals(context.getString(R.string.my_ev))) {
                    context.startActivity(new Intent(context, EVListActivity.class));
                } else if (list.get(position).title.equals(context.getString(R.string.my_wallet))) {
                    context.startActivity(new Intent(context, WalletActivity.class));
                } else if (list.get(position).title.equals(context.getString(R.string.manage_rfid_cards))) {
                    context.startActivity(new Intent(context, RFIDListActivity.class));
                } else if (list.get(position).title.equals(context.getString(R.string.rfid_requests))) {
                    context.startActivity(new Intent(context, RFIDRequestListActivity.class));
                } else if (list.get(position).title.equals(context.getString(R.string.promocode))) {
                    context.startActivity(new Intent(context, PromoCodeActivity.class));
                } else if (list.get(position).title.equals(context.getString(R.string.promocode_history))) {
                    context.startActivity(new Intent(context, PromoCodeHistoryActivity.class));
                } else if (list.get(position).title.equals(context.getString(R.string.change_password))) {
                    context.startActivity(new Intent(context, ChangePasswordActivity.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout constraintLayout;
        private ImageView imageView;
        private TextView textView;

        public AccountViewHolder(@NonNull final View view) {
            super(view);

            constraintLayout = view.findViewById(R.id.constraintLayout);

            imageView = view.findViewById(R.id.imageView);

            textView = view.findViewById(R.id.textView);
        }
    }
}
