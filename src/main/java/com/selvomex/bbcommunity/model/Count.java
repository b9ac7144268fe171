package com.selvomex.bbcommunity.model;

/**
 * The answer of a count request, {"count": n}.
 */
public class Count extends BaseModel {

    /**
     * 0 when the answer has no count key, the int keeping its default.
     */
    private int count;

    public int getCount() {
        return count;
    }
}
