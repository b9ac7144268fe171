package com.selvomex.bbcommunity.model;

/**
 * 附加项: an extra charged on an order, amount (a count) times price (in fen).
 */
public class Addition extends BaseModel {

    private String displayName;

    private int amount;

    private int price;

    public String getDisplayName() {
        return displayName;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Unit price in fen; the charge is amount times price: 2 × 1500 gives 3000 fen, 30 yuan.
     */
    public int getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "Addition [displayName=" + displayName + ", amount=" + amount + ", price=" + price + "]";
    }

}
