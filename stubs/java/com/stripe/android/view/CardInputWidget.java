// Stand-in for Stripe's CardInputWidget: a small card form with three fields (card number,
// expiry MM/YY, CVC). getCardParams() is null until all three are complete and valid.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.CardParams;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardInputWidget extends LinearLayout {
    private static final Pattern EXPIRY = Pattern.compile("(\\d{1,2})/(\\d{2}|\\d{4})");

    private EditText cardNumberEditText;
    private EditText expiryDateEditText;
    private EditText cvcEditText;

    public CardInputWidget(Context context) {
        super(context);
        init(context);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        cardNumberEditText = field(context, "Card number", InputType.TYPE_CLASS_NUMBER, 2f);
        expiryDateEditText = field(context, "MM/YY", InputType.TYPE_CLASS_DATETIME, 1f);
        cvcEditText = field(context, "CVC", InputType.TYPE_CLASS_NUMBER, 1f);
    }

    private EditText field(Context context, String hint, int inputType, float weight) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return editText;
    }

    public void setCardNumber(String cardNumber) {
        cardNumberEditText.setText(cardNumber);
    }

    public void setExpiryDate(int month, int year) {
        expiryDateEditText.setText(String.format(Locale.US, "%02d/%02d", month, year % 100));
    }

    public void setCvcCode(String cvcCode) {
        cvcEditText.setText(cvcCode);
    }

    public CardParams getCardParams() {
        String number = cardNumberEditText.getText().toString().replace(" ", "");
        // This stub takes any 12 to 19 digits that pass the Luhn check, unlike Stripe, which also
        // checks the length the brand needs.
        if (!number.matches("\\d{12,19}") || !luhn(number)) {
            return null;
        }
        Matcher expiry = EXPIRY.matcher(expiryDateEditText.getText().toString().trim());
        if (!expiry.matches()) {
            return null;
        }
        int month = Integer.parseInt(expiry.group(1));
        int year = Integer.parseInt(expiry.group(2));
        // Only the month range is checked in this stub, unlike Stripe's widget, which also refuses
        // an expiry already past.
        if (month < 1 || month > 12) {
            return null;
        }
        if (year < 100) {
            year += 2000;
        }
        String cvc = cvcEditText.getText().toString().trim();
        // Three or four digits pass for any brand in this stub, unlike Stripe, which wants four
        // only for American Express.
        if (!cvc.matches("\\d{3,4}")) {
            return null;
        }
        return new CardParams(number, month, year, cvc);
    }

    private static boolean luhn(String number) {
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
