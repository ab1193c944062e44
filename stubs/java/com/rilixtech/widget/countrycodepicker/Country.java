// Replacement for the country code picker's Country: one country with its calling code.
package com.rilixtech.widget.countrycodepicker;

public class Country {
    private final String iso;
    private final String phoneCode;
    private final String name;

    public Country(String iso, String phoneCode, String name) {
        this.iso = iso;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    // Calling code, digits only ("1" for the United States).
    public String getPhoneCode() {
        return phoneCode;
    }

    // ISO 3166 two-letter code, upper case.
    public String getIso() {
        return iso;
    }

    public String getName() {
        return name;
    }
}
