package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * 服务评价 of an order. rating.value is 3 推荐, 2 满意, 1 吐槽; skillRating and mannerRating are the
 * star scores.
 */
public class Review extends BaseModel {

    private User author;
    /**
     * The server's date-time string.
     */
    private String created;
    private String content;
    private Rating rating;
    // 专业
    private Rating skillRating;
    // 服务
    private Rating mannerRating;
    /**
     * Null, not empty, when the JSON has no images key, because Gson only builds the list when the
     * key is there.
     */
    private List<Picture> images;
    // 店长回复
    private Reply reply;

    public User getAuthor() {
        return author;
    }

    public String getCreated() {
        return created;
    }

    public String getContent() {
        return content;
    }

    public Rating getRating() {
        return rating;
    }

    public Rating getSkillRating() {
        return skillRating;
    }

    public Rating getMannerRating() {
        return mannerRating;
    }

    /**
     * Gson fills a List field with an ArrayList, which the adapters rely on.
     */
    public List<Picture> getImages() {
        return images;
    }

    public Reply getReply() {
        // Null when the JSON has no reply object, so check it before reading its content.
        return reply;
    }

}
