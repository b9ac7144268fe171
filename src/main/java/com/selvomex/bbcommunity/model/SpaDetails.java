/*
 * Holds one titled entry of a product's details, a title and its body text; toString shows both.
 */
package com.selvomex.bbcommunity.model;

/**
 * One entry of a product's details.
 */
public class SpaDetails extends BaseModel {

    private String title;

    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "SpaDetails [title=" + title + ", body=" + body + "]";
    }

}
