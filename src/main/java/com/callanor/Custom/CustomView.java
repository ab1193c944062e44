/*
 * Builds view hierarchies in code, here a horizontal rating row.
 */
package com.callanor.Custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callanor.Utils.Utils;

/**
 * Views built in code.
 */
public class CustomView {

    // Five stars, rounded to whole stars, followed by the rating as text, e.g. "4.5"
    public static View rating(Context context, Double rating) {
        // A null rating is treated as 0, giving five empty stars.
        double value = rating == null ? 0 : rating;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(context);
            // Math.round rounds halves up: 3.5 lights four stars, 3.49 three; anything from 4.5 up
            // lights all five, and below 0.5 none.
            imageView.setImageResource(i < Math.round(value) ? android.R.drawable.star_on : android.R.drawable.star_off);
            linearLayout.addView(imageView);
        }

        TextView textView = new TextView(context);
        textView.setText(Utils.ratingFormat(value));
        // Padding is in pixels, not dp.
        textView.setPadding(8, 0, 0, 0);
        linearLayout.addView(textView);

        return linearLayout;
    }
}
