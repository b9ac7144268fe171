package com.selvomex.bbcommunity.model;

/**
 * A value with its unit, e.g. 20 "%" or 1500 "分".
 */
public class QuantitativeValue extends BaseModel {

    /**
     * Read with unit: 20 with "%" is 20% off, 1500 with "分" is 15 yuan off.
     */
    private int value;

    private String unit;

    public int getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

}
