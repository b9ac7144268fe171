package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * 价格表. The answer of /api/Offers/choose holds the rows in offers; each row has a title (the
 * weight range) and a price.
 */
public class Offer extends BaseModel {

    private String title;

    /**
     * In fen, as a numeric string.
     */
    private String price;

    /**
     * The same class serves the answer and its rows: the answer fills offers, a row fills title
     * and price.
     */
    private List<Offer> offers;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    @Override
    public String toString() {
        return "Offer [title=" + title + ", price=" + price + ", offers=" + offers + "]";
    }

}
