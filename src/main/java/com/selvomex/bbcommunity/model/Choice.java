package com.selvomex.bbcommunity.model;

/**
 * 投票选项
 */
public class Choice extends BaseModel {

    // 选项文字
    private String body;

    // 得票数
    private int voteCount;

    /**
     * Screen state only: set once the user has voted on the topic, so the bars animate. It is
     * transient, so it is neither sent to the server nor kept across serialization.
     */
    private transient boolean startAnimation;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Updated by setVoteCount on the device, so a shown count need not match the server's until
     * reloaded.
     */
    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isStartAnimation() {
        return startAnimation;
    }

    public void setStartAnimation(boolean startAnimation) {
        this.startAnimation = startAnimation;
    }

    @Override
    public String toString() {
        // startAnimation is left out, being screen state only.
        return "Choice{" + "body='" + body + '\'' + ", voteCount=" + voteCount + '}';
    }
}
