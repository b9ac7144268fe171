package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * 店铺位置, a GeoJSON point: coordinates hold longitude first, latitude second.
 */
public class LocationModel extends BaseModel {

    /**
     * Longitude first: for [121.47, 31.23], get(0) is the longitude and get(1) the latitude.
     */
    private List<Double> coordinates;

    public List<Double> getCoordinates() {
        return coordinates;
    }
}
