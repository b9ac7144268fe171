package com.selvomex.bbcommunity.model;

/**
 * How a voucher discounts: discountType "Discount" or "Sale", an amount ("%" off or "分" off) and
 * the restriction it applies under.
 */
public class PromotionStrategy extends BaseModel {

    /**
     * Exact strings "Discount" or "Sale"; read together with the unit of amount, "%" or "分".
     */
    private String discountType;

    private QuantitativeValue amount;

    private UName restriction;

    public String getDiscountType() {
        return discountType;
    }

    public QuantitativeValue getAmount() {
        return amount;
    }

    public UName getRestriction() {
        return restriction;
    }

}
