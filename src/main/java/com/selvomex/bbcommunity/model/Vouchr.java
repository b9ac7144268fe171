package com.selvomex.bbcommunity.model;

/**
 * 优惠券. The dates are the server's date strings.
 */
public class Vouchr extends BaseModel {

    private String title;
    private String validSince;
    private String validUntil;
    /**
     * How the voucher discounts; the dates and place limit where and when it applies.
     */
    private PromotionStrategy strategy;
    // 适用店铺
    private Place place;
    /**
     * Uses left; zero or less means no limit.
     */
    private int available;

    public String getTitle() {
        return title;
    }

    public String getValidSince() {
        return validSince;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public PromotionStrategy getStrategy() {
        return strategy;
    }

    public Place getPlace() {
        return place;
    }

    /**
     * Zero or less means unlimited, so test for > 0 before showing a number of uses left.
     */
    public int getAvailable() {
        return available;
    }

}
