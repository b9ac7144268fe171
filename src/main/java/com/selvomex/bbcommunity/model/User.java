/*
 * Models a user profile as the backend sends it: names, avatar, gender, phone, address, the pet
 * title and role tags, experience, score, topic count, and the two channels that hold the user's
 * notices and score entries. Only nickname, image, gender and address have setters; every other
 * field keeps its parsed value.
 */
package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * 用户
 */
public class User extends BaseModel {

    private String id;

    // 昵称
    private String nickname;

    // 显示名
    private String displayName;

    // 头像地址
    private String image;

    // 性别: male, female
    private String gender;

    // 联系手机
    private String cellphone;

    private Address address;

    // 宠物标签, set by the backend from the pet test; empty until the test is done
    private String title;

    // 用户标签: lover, nutritionist, doctor, expert, trainer
    private List<String> tags;

    // 经验值
    private int EXP;

    // 积分 (粑币)
    private int babi;

    // 发表的话题数
    private int topicCount;

    // 通知频道
    private Channel noticeChannel;

    // 积分频道
    private Channel scoreChannel;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * A separate field from nickname, with no setter, so changing the nickname leaves this value
     * as it was.
     */
    public String getDisplayName() {
        return displayName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCellphone() {
        return cellphone;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getEXP() {
        return EXP;
    }

    /**
     * A score missing from the JSON stays at 0.
     */
    public int getBabi() {
        return babi;
    }

    public int getTopicCount() {
        return topicCount;
    }

    /**
     * The channel whose topics are this user's notices, in the shape Topic describes.
     */
    public Channel getNoticeChannel() {
        return noticeChannel;
    }

    public Channel getScoreChannel() {
        return scoreChannel;
    }
}
