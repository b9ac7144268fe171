/*
 * Rating variant that keeps ratingCount in its own field. The overridden accessors bypass Rating's
 * copy, and toString prints only this count.
 */
package com.selvomex.bbcommunity.model;

public class AggregateRating extends Rating {

    private int ratingCount;

    @Override
    public int getRatingCount() {
        return ratingCount;
    }

    @Override
    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public String toString() {
        return "AggregateRating [ratingCount=" + ratingCount + "]";
    }

}
