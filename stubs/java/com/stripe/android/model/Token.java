// Stand-in for Stripe's Token: a card token id and the card it stands for.
package com.stripe.android.model;

public final class Token {
    private final String id;
    private final Card card;

    public Token(String id, Card card) {
        this.id = id;
        this.card = card;
    }

    public String getId() {
        return id;
    }

    public Card getCard() {
        return card;
    }
}
