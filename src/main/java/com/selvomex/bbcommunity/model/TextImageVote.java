/*
 * Models a channel post of type Text, Picture or Poll, adding to Topic the author, channel, image
 * addresses, poll choices, the viewer's vote state and counts, rank, share icon and link. Only
 * images, choices, voted, voteCount, icon and URL have setters; the rest keep the values parsed
 * from the server. PublishVoteActivity builds one with just a body from Topic and a list of
 * choices before sending it.
 */
package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * 图文投票: a user's post in a channel, text, picture or poll (objectType "Text", "Picture",
 * "Poll"). A poll carries its choices.
 */
public class TextImageVote extends Topic {

    // 类型: Text, Picture, Poll
    private String objectType;

    // 作者id
    private String authorId;

    // 作者
    private User user;

    // 所属频道id
    private String channelId;

    // 所属频道
    private Channel channel;

    // 图片地址
    private List<String> images;

    // 投票选项
    private List<Choice> choices;

    // 当前用户是否已铲/已投
    private boolean voted;

    // 铲数/投票总数
    private int voteCount;

    // 阅览次数
    private int viewCount;

    // 排名, 0 when not ranked
    private int top;

    // 分享用的图标
    private String icon;

    // 分享链接, used when the topic has no id
    private String URL;

    public String getObjectType() {
        return objectType;
    }

    public String getAuthorId() {
        return authorId;
    }

    public User getUser() {
        return user;
    }

    public String getChannelId() {
        return channelId;
    }

    public Channel getChannel() {
        return channel;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Null when the JSON has no choices field.
     */
    public List<Choice> getChoices() {
        return choices;
    }

    public void setChoices(List<Choice> choices) {
        this.choices = choices;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getTop() {
        return top;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    /**
     * Topic's own toString is appended after the closing brace, so the output reads
     * TextImageVote{...}Topic{...}.
     */
    @Override
    public String toString() {
        return "TextImageVote{" + "objectType='" + objectType + '\'' + ", authorId='" + authorId + '\''
                + ", channelId='" + channelId + '\'' + ", images=" + images + ", choices=" + choices + ", voted="
                + voted + ", voteCount=" + voteCount + ", viewCount=" + viewCount + ", top=" + top + ", icon='"
                + icon + '\'' + ", URL='" + URL + '\'' + '}' + super.toString();
    }
}
