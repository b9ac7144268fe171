package com.selvomex.bbcommunity.model;

/**
 * 城市列表的一项: the city name and the group it is listed under (its first pinyin letter, "#",
 * or "热门").
 */
public class SortModel {

    /**
     * Unlike the other models this is not a BaseModel, and the setters let the city list fill each
     * entry in code.
     */
    private String name;

    // 分组字母
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
