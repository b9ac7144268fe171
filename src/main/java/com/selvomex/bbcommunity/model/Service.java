package com.selvomex.bbcommunity.model;

/**
 * The service of a booking (serviceId is the id of the chosen Product), with its kind: bath, style,
 * spa or scaling.
 */
public class Service extends Product {

    /**
     * One of bath, style, spa or scaling, the same values Shop.serviceKinds uses.
     */
    private String kind;

    private String displayName;

    public String getKind() {
        return kind;
    }

    public String getDisplayName() {
        return displayName;
    }

}
