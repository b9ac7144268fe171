package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * 美容师 (LoopBack model Expert). Passed between screens as a Serializable extra.
 */
public class Servant extends BaseModel {

    private String id;
    private String name;
    // 照片, the first is the avatar; the works grid shows them all
    private List<String> photos;
    private List<String> tags;
    // 订单数
    private int orderCount;
    private Rating rating;
    // 简介
    private String bio;
    // 职称: A 高级, B 中级, C 初级
    private String professionalTitle;
    // 证书图片
    private List<String> certificates;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Can be null or empty, so check its size before taking the first photo as the avatar.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * An int field, so a count missing from the JSON reads as 0, not null.
     */
    public int getOrderCount() {
        return orderCount;
    }

    public Rating getRating() {
        return rating;
    }

    public String getBio() {
        return bio;
    }

    public String getProfessionalTitle() {
        return professionalTitle;
    }

    public List<String> getCertificates() {
        return certificates;
    }

    @Override
    public String toString() {
        // Prints only the identity fields and the order count; the lists and bio are left out.
        return "Servant [id=" + id + ", name=" + name + ", professionalTitle=" + professionalTitle
                + ", orderCount=" + orderCount + "]";
    }

}
