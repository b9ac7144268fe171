package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * A restriction by a list of allowed values, e.g. the service kinds a voucher applies to.
 */
public class EnumerativeValue extends BaseModel {

    /**
     * Allowed values as plain strings; null when the JSON omits include.
     */
    private List<String> include;

    public List<String> getInclude() {
        return include;
    }

}
