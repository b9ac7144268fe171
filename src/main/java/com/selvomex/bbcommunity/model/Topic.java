package com.selvomex.bbcommunity.model;

/**
 * 话题: one item of a channel's topic list. Channels, the notices of a user's notice channel and
 * the entries of the score channel come in the same shape; a notice names its sender (from),
 * what was done (action) and the topic it is about (source), a score entry its event and amount.
 */
public class Topic extends BaseModel {

    /**
     * Null for a topic built in code until the server gives one; TextImageVote then shares by its
     * URL.
     */
    private String id;

    // 标题
    private String title;

    // 显示名
    private String displayName;

    // 正文
    private String body;

    // 活动内容 (HTML)
    private String content;

    // 创建时间, the date string as the server sends it
    private String created;

    // 通知动作: vote, poll, ...
    private String action;

    // 通知的发送者; null for a system notice
    private User from;

    // 通知所指的话题
    private TextImageVote source;

    // 积分事件
    private String event;

    // 积分数额, negative when spent
    private int amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * HTML, so render it as markup, not as plain text.
     */
    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public String getAction() {
        return action;
    }

    public User getFrom() {
        return from;
    }

    /**
     * Null when the JSON has no source. The source is a TextImageVote, which itself extends Topic.
     */
    public TextImageVote getSource() {
        return source;
    }

    public String getEvent() {
        return event;
    }

    /**
     * An int field, so an absent amount reads as 0; spending entries are negative.
     */
    public int getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        // content, from and source are left out, so a notice prints without its sender or topic.
        return "Topic{" + "id='" + id + '\'' + ", title='" + title + '\'' + ", displayName='" + displayName + '\''
                + ", body='" + body + '\'' + ", created='" + created + '\'' + ", action='" + action + '\''
                + ", event='" + event + '\'' + ", amount=" + amount + '}';
    }
}
