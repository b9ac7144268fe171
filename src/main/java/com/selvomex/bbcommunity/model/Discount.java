package com.selvomex.bbcommunity.model;

/**
 * 优惠: one discount of an order, in fen; voucherId names the voucher it comes from.
 */
public class Discount extends BaseModel {

    private String title;

    /**
     * In fen: 1500 is 15 yuan off.
     */
    private int amount;

    private String voucherId;

    public String getTitle() {
        return title;
    }

    public int getAmount() {
        return amount;
    }

    public String getVoucherId() {
        return voucherId;
    }

    @Override
    public String toString() {
        return "Discount [title=" + title + ", amount=" + amount + ", voucherId=" + voucherId + "]";
    }

}
