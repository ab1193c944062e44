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
        int two = Integer.parseInt(number.substring(0, 2));
        int four = number.length() >= 4 ? Integer.parseInt(number.substring(0, 4)) : 0;
        if (two == 34 || two == 37) {
            return AmericanExpress;
        } else if (four == 6011 || two == 65 || (four >= 6440 && four <= 6499)) {
            return Discover;
        } else if (two == 35) {
            return JCB;
        } else if (two == 30 || two == 36 || two == 38 || two == 39) {
            return DinersClub;
        } else if (number.startsWith("4")) {
            return Visa;
        } else if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return MasterCard;
        }
        return Unknown;
    }
}
