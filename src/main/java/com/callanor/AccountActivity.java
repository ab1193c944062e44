/*
 * Shows an eight-row account menu in a vertical list and keeps it on screen only while a user
 * session exists. A broadcast whose action is this class's name makes the adapter rebind its rows;
 * the receiver is registered in onCreate and removed in onDestroy, and onResume closes the screen
 * whenever User.session() is false.
 */
package com.callanor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.Adapter.AccountAdapter;
import com.callanor.Class.Menu;
import com.callanor.Class.User;

import java.util.ArrayList;

/**
 * The account menu; AccountAdapter opens the screen of the tapped row.
 */
public class AccountActivity extends AppCompatActivity {
    private RecyclerView recyclerViewMenu;
    private AccountAdapter accountAdapter;
    /**
     * Handed to AccountAdapter as is; its order is the order of the rows.
     */
    private ArrayList<Menu> menuList = new ArrayList<>();

    /**
     * Uses accountAdapter, so it must not be registered before the adapter exists; onCreate
     * registers it only after creating the adapter.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent by AutoRefresh after a balance or profile update.
            if (intent.getAction().equals(AccountActivity.class.getName())) {
                // Rebinds every row from the unchanged menuList; the list itself is not edited
                // here.
                accountAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        recyclerViewMenu = findViewById(R.id.recyclerViewMenu);

        // The titles must equal the strings AccountAdapter compares them with.
        menuList.add(new Menu(android.R.drawable.ic_menu_myplaces, getString(R.string.my_profile)));
        menuList.add(new Menu(android.R.drawable.ic_menu_directions, getString(R.string.my_ev)));
        menuList.add(new Menu(android.R.drawable.ic_menu_agenda, getString(R.string.my_wallet)));
        menuList.add(new Menu(android.R.drawable.ic_menu_manage, getString(R.string.manage_rfid_cards)));
        menuList.add(new Menu(android.R.drawable.ic_menu_send, getString(R.string.rfid_requests)));
        menuList.add(new Menu(android.R.drawable.ic_menu_add, getString(R.string.promocode)));
        menuList.add(new Menu(android.R.drawable.ic_menu_recent_history, getString(R.string.promocode_history)));
        menuList.add(new Menu(android.R.drawable.ic_lock_lock, getString(R.string.change_password)));

        accountAdapter = new AccountAdapter(AccountActivity.this, menuList);
        recyclerViewMenu.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerViewMenu.setAdapter(accountAdapter);

        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, and the filter matches only
        // the action equal to this class's name.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter(AccountActivity.class.getName()), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!User.session()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that and any other exception are swallowed so closing always proceeds.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }
}
