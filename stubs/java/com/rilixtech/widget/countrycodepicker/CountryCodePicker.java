// Replacement for the country code picker view (own code): shows "+<calling code>" of the selected
// country; a tap opens a dialog listing every country by name, and a choice updates the view and
// tells the OnCountryChangeListener. Countries and codes come from libphonenumber, names from Locale.
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {
    private static List<Country> countries;

    private Country selectedCountry;
    private OnCountryChangeListener onCountryChangeListener;

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    public CountryCodePicker(Context context) {
        super(context);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Country country = country(Locale.getDefault().getCountry());
        show(country != null ? country : country("US"));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    public void setCountryForNameCode(String nameCode) {
        Country country = country(nameCode);
        if (country != null) {
            show(country);
        }
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        onCountryChangeListener = listener;
    }

    public String getSelectedCountryCode() {
        return selectedCountry.getPhoneCode();
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + selectedCountry.getPhoneCode();
    }

    private void show(Country country) {
        selectedCountry = country;
        setText("+" + country.getPhoneCode());
    }

    private void showPicker() {
        final List<Country> list = countries();
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.get(i).getName() + " (+" + list.get(i).getPhoneCode() + ")";
        }
        new AlertDialog.Builder(getContext())
                .setTitle("Select country")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        show(list.get(which));
                        if (onCountryChangeListener != null) {
                            onCountryChangeListener.onCountrySelected(selectedCountry);
                        }
                    }
                })
                .show();
    }

    // Null when libphonenumber has no calling code for the region.
    private static Country country(String nameCode) {
        if (nameCode == null) {
            return null;
        }
        String iso = nameCode.toUpperCase(Locale.ROOT);
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso);
        if (code == 0) {
            return null;
        }
        return new Country(String.valueOf(code), new Locale("", iso).getDisplayCountry(Locale.ENGLISH));
    }

    private static synchronized List<Country> countries() {
        if (countries == null) {
            List<Country> list = new ArrayList<>();
            for (String region : PhoneNumberUtil.getInstance().getSupportedRegions()) {
                Country country = country(region);
                if (country != null) {
                    list.add(country);
                }
            }
            final Collator collator = Collator.getInstance(Locale.ENGLISH);
            Collections.sort(list, new Comparator<Country>() {
                @Override
                public int compare(Country a, Country b) {
                    return collator.compare(a.getName(), b.getName());
                }
            });
            countries = list;
        }
        return countries;
    }
}
