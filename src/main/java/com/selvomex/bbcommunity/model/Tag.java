/*
 * Holds the name of a picture tag, which callers may also set.
 */
package com.selvomex.bbcommunity.model;

/**
 * 图片标签
 */
public class Tag extends BaseModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
