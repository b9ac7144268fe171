package com.selvomex.bbcommunity.model;

/**
 * A finding of a check: the symptom (name) and the advice (desc).
 */
public class NoteTags extends BaseModel {

    private String name;

    /**
     * The advice for the symptom in name; null when the JSON omits it.
     */
    private String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "NoteTags [name=" + name + ", desc=" + desc + "]";
    }

}
