package com.selvomex.bbcommunity.model;

/**
 * 轮播图. type says what a tap opens: "web" opens the destination URL, "channel" the channel whose
 * id is the destination, "picture" nothing.
 */
public class Banner extends BaseModel {

    // 标题
    private String title;

    // 类型: web, channel, picture
    private String type;

    // 跳转目标: a URL or a channel id
    private String destination;

    // 图片
    private Picture image;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * A plain string, read as a URL or as a channel id depending on type.
     */
    public String getDestination() {
        return destination;
    }

    public Picture getImage() {
        return image;
    }

    @Override
    public String toString() {
        return "Banner{" + "title='" + title + '\'' + ", type='" + type + '\'' + ", destination='" + destination
                + '\'' + ", image=" + image + '}';
    }
}
