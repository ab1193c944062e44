package com.callanor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class GuestHomeTest extends ScreenTest {

    @Test
    public void aSuggestedStationIdOpensThatStation() throws Exception {
        GuestActivity guest = open(GuestActivity.class);
        EditText field = guest.findViewById(R.id.editTextStationId);
        RecyclerView suggestions = guest.findViewById(R.id.recyclerViewStationId);

        field.setText("1005");
        waitFor(() -> suggestions.getChildCount() == 1);
        suggestions.getChildAt(0).findViewById(R.id.constraintLayout).performClick();
        assertEquals("CN1005", field.getText().toString());
        guest.findViewById(R.id.buttonSubmit).performClick();

        Intent next = nextScreen(guest);
        assertEquals(GuestStationInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("stationId", 0));
    }

    @Test
    public void anUnknownStationIdShowsInvalidStationId() throws Exception {
        GuestActivity guest = open(GuestActivity.class);
        ((EditText) guest.findViewById(R.id.editTextStationId)).setText("CN9999");
        guest.findViewById(R.id.buttonSubmit).performClick();

        waitForDialog(context.getString(R.string.invalid_station_id));
    }
}
