/*
 * Holds a rating as a float value with best and worst bounds, a count and a summary object; no
 * value is checked against the bounds.
 */
package com.selvomex.bbcommunity.model;

public class Rating extends BaseModel {

    private float value;

    private float bestRating;

    private float worstRating;

    private int ratingCount;

    private RatingSummary ratingSummary;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getBestRating() {
        return bestRating;
    }

    public void setBestRating(float bestRating) {
        this.bestRating = bestRating;
    }

    public float getWorstRating() {
        return worstRating;
    }

    public void setWorstRating(float worstRating) {
        this.worstRating = worstRating;
    }

    /**
     * AggregateRating overrides this pair with its own field, so for that subclass the count here
     * stays at its default.
     */
    public int getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public RatingSummary getRatingSummary() {
        return ratingSummary;
    }

    public void setRatingSummary(RatingSummary ratingSummary) {
        this.ratingSummary = ratingSummary;
    }

}
