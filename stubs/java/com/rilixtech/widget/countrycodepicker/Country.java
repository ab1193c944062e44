// Replacement for the country code picker's Country: one country with its calling code.
package com.rilixtech.widget.countrycodepicker;

public class Country {
    private final String phoneCode;
    private final String name;

    public Country(String phoneCode, String name) {
        this.phoneCode = phoneCode;
        this.name = name;
    }

    // Calling code, digits only ("1" for the United States).
    public String getPhoneCode() {
        return phoneCode;
    }

    public String getName() {
        return name;
    }
}
