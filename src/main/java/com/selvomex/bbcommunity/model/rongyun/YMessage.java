package com.selvomex.bbcommunity.model.rongyun;

import io.rong.imlib.model.MessageContent;

/**
 * 话题私信: the chat message sent in place of the first text message about a topic. It carries
 * the typed text (content) with the topic's id, body and first image.
 */
public class YMessage extends MessageContent {

    // 话题id
    private String id;

    // 话题正文
    private String body;

    // 私信文字
    private String content;

    // 话题图片
    private String image;

    /**
     * The topic id goes out with the message; this class has no getter for it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * The typed text of the message. body is the topic's own text.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Only the topic's first image; any further images are not sent.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
