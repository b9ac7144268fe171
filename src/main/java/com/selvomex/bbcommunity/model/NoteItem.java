package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * One check of a service note: what was checked, the findings (none means no exception) and up
 * to three photos.
 */
public class NoteItem extends BaseModel {

    private String title;

    /**
     * null and an empty list both mean the check found nothing, so test for both.
     */
    private List<NoteTags> items;

    private List<String> images;

    public String getTitle() {
        return title;
    }

    public List<NoteTags> getItems() {
        return items;
    }

    public List<String> getImages() {
        return images;
    }

    @Override
    public String toString() {
        return "NoteItem [title=" + title + ", items=" + items + ", images=" + images + "]";
    }

}
