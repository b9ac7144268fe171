package com.selvomex.bbcommunity.model;

/**
 * The shop as a booking or a voucher names it (placeId is the shop's id), with the display name
 * the server gives it there.
 */
public class Place extends Shop {

    /**
     * Declared here, not in Shop, so only a Place carries it.
     */
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

}
