package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * One day's schedule of a shop or a servant: the date ("yyyy-MM-dd") and its time spans.
 */
public class Schedule extends BaseModel {

    private String id;

    private String date;

    /**
     * Null when the JSON has no spans; a span takes this schedule's date only when it is picked.
     */
    private List<Time> spans;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public List<Time> getSpans() {
        return spans;
    }

}
