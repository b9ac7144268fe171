/*
 * Topic subtype for a channel or circle that adds a local icon, a topic type, counts of topics,
 * online users and subscribers, a subscribed flag, an owner id, a cover and a kind. It is a plain
 * bean with no validation, and Category extends it without adding anything.
 */
package com.selvomex.bbcommunity.model;

/**
 * 主版的话题
 * 
 */
public class Channel extends Topic {

    /**
     * 本地Icon
     */
    private String icon;

    /**
     * 该主题的类型
     */
    private String topicType;

    /**
     * 主题话题数
     */
    private int topicCount;

    /**
     * 当前在线用户数
     */
    private int concurrentUsers;

    /**
     * 是否是关注该主题
     */
    private boolean subscribed;
    /**
     * 订阅数
     */
    private int subscribeCount;

    /**
     * 所有者id
     */
    private String ownerId;

    /**
     * Kept as a plain string; this class does not resolve or check it.
     */
    private String cover;

    /**
     * 主题的种类
     */
    private String kind;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    /**
     * Counts are ints with no lower bound enforced here, so a negative value is stored as given.
     */
    public int getConcurrentUsers() {
        return concurrentUsers;
    }

    public void setConcurrentUsers(int concurrentUsers) {
        this.concurrentUsers = concurrentUsers;
    }

    /**
     * Set from the data given; changing it does not change subscribeCount.
     */
    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Prints this class's fields inside braces, then appends Topic's toString after the closing
     * brace.
     */
    @Override
    public String toString() {
        return "Channel{" + "icon='" + icon + '\'' + ", topicType='" + topicType + '\'' + ", topicCount=" + topicCount
                + ", concurrentUsers=" + concurrentUsers + ", subscribed=" + subscribed + ", subscribeCount="
                + subscribeCount + ", ownerId='" + ownerId + '\'' + ", cover='" + cover + '\'' + ", kind='" + kind
                + '\'' + '}' + super.toString();
    }
}
