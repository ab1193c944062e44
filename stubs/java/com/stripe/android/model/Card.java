// Stand-in for Stripe's Card: what a token tells about the card (never the full number).
package com.stripe.android.model;

public final class Card {
    private final String id;
    private final String last4;
    private final Integer expMonth;
    private final Integer expYear;
    private final String name;
    private final CardBrand brand;

    public Card(String id, String last4, Integer expMonth, Integer expYear, String name, CardBrand brand) {
        this.id = id;
        this.last4 = last4;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.name = name;
        this.brand = brand;
    }

    public String getId() {
        return id;
    }

    public String getLast4() {
        return last4;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    public String getName() {
        return name;
    }

    public CardBrand getBrand() {
        return brand;
    }
}
