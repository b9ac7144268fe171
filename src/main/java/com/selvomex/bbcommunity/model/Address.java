package com.selvomex.bbcommunity.model;

/**
 * 地址: a user's city, or a shop's district and street.
 */
public class Address extends BaseModel {

    // 城市
    private String city;

    // 区
    private String district;

    // 街道
    private String street;

    public String getCity() {
        return city;
    }

    /**
     * Only the city can be set here; district and street come from the server alone.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
