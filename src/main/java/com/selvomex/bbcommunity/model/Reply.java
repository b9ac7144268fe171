package com.selvomex.bbcommunity.model;

/**
 * 店长回复 to a review.
 */
public class Reply extends BaseModel {

    /**
     * Only a getter exists; the text comes in with the parsed review.
     */
    private String content;

    public String getContent() {
        return content;
    }

}
