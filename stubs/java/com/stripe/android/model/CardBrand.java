// Stand-in for Stripe's CardBrand: the card network, told by the number's first digits.
package com.stripe.android.model;

public enum CardBrand {
    AmericanExpress("American Express"),
    Discover("Discover"),
    JCB("JCB"),
    DinersClub("Diners Club"),
    Visa("Visa"),
    MasterCard("Mastercard"),
    Unknown("Unknown");

    private final String displayName;

    CardBrand(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static CardBrand fromCardNumber(String number) {
        if (number == null || number.length() < 2) {
            return Unknown;
        }
        // Leading non-digits throw NumberFormatException here, while Stripe's lookup answers
        // Unknown.
        int firstTwoDigits = Integer.parseInt(number.substring(0, 2));
        int firstFourDigits = number.length() >= 4 ? Integer.parseInt(number.substring(0, 4)) : 0;
        if (firstTwoDigits == 34 || firstTwoDigits == 37) {
            return AmericanExpress;
        } else if (firstFourDigits == 6011 || firstTwoDigits == 65 || (firstFourDigits >= 6440 && firstFourDigits <= 6499)) {
            return Discover;
        } else if (firstTwoDigits == 35) {
            return JCB;
        } else if (firstTwoDigits == 30 || firstTwoDigits == 36 || firstTwoDigits == 38 || firstTwoDigits == 39) {
            return DinersClub;
        } else if (number.startsWith("4")) {
            return Visa;
        } else if ((firstTwoDigits >= 51 && firstTwoDigits <= 55) || (firstFourDigits >= 2221 && firstFourDigits <= 2720)) {
            return MasterCard;
        }
        return Unknown;
    }
}
