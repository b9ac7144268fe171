/*
 * Describes a shop as the backend sends it: name, pictures, tag lists for services, environment
 * and products, the service kinds offered, order count, address, three ratings, location,
 * telephone and opening hours. There are only getters, so a Shop keeps the values it was parsed
 * with, and a list or object the JSON leaves out stays null.
 */
package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * 店铺
 */
public class Shop extends BaseModel {

    private String id;
    // 店名
    private String name;
    // 店铺图片
    private List<Picture> images;
    // 服务类型: bath, style, spa, scaling
    private List<String> serviceKinds;
    // 服务标签
    private List<String> serviceTags;
    // 环境标签
    private List<String> environmentTags;
    // 产品标签
    private List<String> productTags;
    // 订单数
    private int orderCount;
    private Address address;
    /**
     * Overall rating, kept as a separate object from the skill and manner ratings below.
     */
    private Rating rating;
    // 技艺评分
    private Rating skillRating;
    // 服务评分
    private Rating mannerRating;
    /**
     * Coordinates are longitude first, latitude second.
     */
    private LocationModel location;
    /**
     * Kept as a plain string in whatever form the server sends it.
     */
    private String telephone;
    // 营业时间
    private String openingHours;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Picture> getImages() {
        return images;
    }

    public List<String> getServiceKinds() {
        return serviceKinds;
    }

    public List<String> getServiceTags() {
        return serviceTags;
    }

    public List<String> getEnvironmentTags() {
        return environmentTags;
    }

    public List<String> getProductTags() {
        return productTags;
    }

    /**
     * A count missing from the JSON stays at the int default of 0.
     */
    public int getOrderCount() {
        return orderCount;
    }

    public Address getAddress() {
        return address;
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

    public LocationModel getLocation() {
        return location;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getOpeningHours() {
        return openingHours;
    }

}
