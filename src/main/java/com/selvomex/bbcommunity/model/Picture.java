package com.selvomex.bbcommunity.model;

/**
 * 图片: an uploaded picture, a photo of the cloud album, or the image of a banner, shop or review.
 */
public class Picture extends BaseModel {

    private String id;

    // 图片地址
    private String url;

    // 上传时的排序, copied from the BitmapModel it was uploaded from
    private int index;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Copied from the BitmapModel, so the uploaded pictures keep the order they were picked in.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "Picture{" + "id='" + id + '\'' + ", url='" + url + '\'' + ", index=" + index + '}';
    }
}
