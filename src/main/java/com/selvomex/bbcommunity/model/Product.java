package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * 服务套餐 (LoopBack model Service), listed per kind and shop. Passed back from the SPA list as a
 * Serializable extra.
 */
public class Product extends BaseModel {

    private String id;
    private String name;
    /**
     * Sent on as the booking's duration, as the server gives it.
     */
    private String duration;
    // 套餐内容
    private List<SpaDetails> details;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public List<SpaDetails> getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "Product [id=" + id + ", name=" + name + ", duration=" + duration + ", details=" + details + "]";
    }

}
