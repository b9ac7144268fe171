/*
 * Stands in for the Rong IM conversation (io.rong.imlib.model.Conversation), which can't be had
 * here. Instead it is a snapshot of one in-memory one-to-one conversation of the connected user:
 * its target, latest message, unread count and when the latest message was sent.
 */
package io.rong.imlib.model;

public class Conversation {

    /** Only one-to-one chats exist in this stand-in. */
    public enum ConversationType {
        PRIVATE
    }

    private ConversationType conversationType;
    private String targetId;
    private MessageContent latestMessage;
    private int unreadMessageCount;
    private long sentTime;

    public Conversation(ConversationType conversationType, String targetId,
            MessageContent latestMessage, int unreadMessageCount, long sentTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
        this.unreadMessageCount = unreadMessageCount;
        this.sentTime = sentTime;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public long getSentTime() {
        return sentTime;
    }
}
