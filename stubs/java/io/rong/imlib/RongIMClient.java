/*
 * Stands in for the Rong IM client library (io.rong.imlib.RongIMClient), a chat service that can't
 * be had here. Instead the service lives in memory in this process: each user's one-to-one
 * conversations and their messages, unread counts, blacklists and the messages still to be handed
 * to a user who is not connected. A token issued by the app's backend names the user before its
 * first ':' (the whole token when it has none); any non-empty token is accepted, an empty one is
 * reported as incorrect. One user is connected at a time. Callbacks run on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {

    public enum ErrorCode {
        NOT_CONNECTED("not connected"),
        PARAMETER_ERROR("parameter error"),
        REJECTED_BY_BLACKLIST("rejected by the receiver's blacklist");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class GetBlacklistCallback {
        public abstract void onSuccess(String[] userIds);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many received messages still follow this one
         */
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    /** Per user: per target user, the conversation's messages, oldest first. */
    private static final Map<String, Map<String, List<Message>>> MESSAGES =
            new HashMap<String, Map<String, List<Message>>>();
    /** Per user: per target user, how many received messages are unread. */
    private static final Map<String, Map<String, Integer>> UNREAD =
            new HashMap<String, Map<String, Integer>>();
    /** Per user: the users whose messages they refuse. */
    private static final Map<String, Set<String>> BLACKLISTS = new HashMap<String, Set<String>>();
    /** Per user: messages received while they were not connected. */
    private static final Map<String, List<Message>> PENDING = new HashMap<String, List<Message>>();
    private static int lastMessageId;

    private static OnReceiveMessageListener receiveMessageListener;

    /** The connected user, null before the first connect. */
    private String currentUserId;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * Connects the user that the token names; the messages received while they were away then go
     * to the receive listener.
     */
    public static RongIMClient connect(String token, final ConnectCallback callback) {
        if (token == null || token.length() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return INSTANCE;
        }
        int end = token.indexOf(':');
        final String userId = end < 0 ? token : token.substring(0, end);
        final List<Message> pending;
        synchronized (RongIMClient.class) {
            INSTANCE.currentUserId = userId;
            List<Message> waiting = PENDING.remove(userId);
            pending = waiting == null ? new ArrayList<Message>() : waiting;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
                for (int i = 0; i < pending.size(); i++) {
                    hand(pending.get(i), pending.size() - 1 - i);
                }
            }
        });
        return INSTANCE;
    }

    /**
     * Sends a one-to-one message from the connected user to message's target. It is kept in the
     * sender's conversation with the target and, unless the target has blacklisted the sender, in
     * the target's conversation with the sender as unread. Returns null once sent, else why not.
     */
    public ErrorCode sendMessage(Message message) {
        synchronized (RongIMClient.class) {
            String sender = currentUserId;
            if (sender == null) {
                return ErrorCode.NOT_CONNECTED;
            }
            String target = message.getTargetId();
            if (target == null || target.length() == 0) {
                return ErrorCode.PARAMETER_ERROR;
            }
            long now = System.currentTimeMillis();
            message.setConversationType(Conversation.ConversationType.PRIVATE);
            message.setMessageId(++lastMessageId);
            message.setSenderUserId(sender);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentTime(now);
            messagesOf(sender, target).add(message);

            Set<String> targetBlacklist = BLACKLISTS.get(target);
            if (targetBlacklist != null && targetBlacklist.contains(sender)) {
                message.setSentStatus(Message.SentStatus.FAILED);
                return ErrorCode.REJECTED_BY_BLACKLIST;
            }
            message.setSentStatus(Message.SentStatus.SENT);
            if (target.equals(sender)) {
                return null;
            }

            Message received = Message.obtain(sender, Conversation.ConversationType.PRIVATE,
                    message.getContent());
            received.setMessageId(++lastMessageId);
            received.setSenderUserId(sender);
            received.setMessageDirection(Message.MessageDirection.RECEIVE);
            received.setSentStatus(Message.SentStatus.SENT);
            received.setSentTime(now);
            messagesOf(target, sender).add(received);
            Map<String, Integer> unread = unreadOf(target);
            Integer count = unread.get(sender);
            unread.put(sender, count == null ? 1 : count + 1);

            // Only one user is connected at a time, and it is the sender, so the target gets the
            // message when it next connects.
            List<Message> waiting = PENDING.get(target);
            if (waiting == null) {
                waiting = new ArrayList<Message>();
                PENDING.put(target, waiting);
            }
            waiting.add(received);
        }
        return null;
    }

    /**
     * The connected user's latest messages with targetId, oldest first; empty when not connected.
     */
    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId,
            int count) {
        synchronized (RongIMClient.class) {
            Map<String, List<Message>> conversations =
                    currentUserId == null ? null : MESSAGES.get(currentUserId);
            List<Message> all = conversations == null ? null : conversations.get(targetId);
            if (all == null) {
                return new ArrayList<Message>();
            }
            return new ArrayList<Message>(all.subList(Math.max(0, all.size() - count), all.size()));
        }
    }

    /** The connected user's conversations, the one with the latest message first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>();
        List<Message> latest = new ArrayList<Message>();
        synchronized (RongIMClient.class) {
            if (currentUserId == null || !MESSAGES.containsKey(currentUserId)) {
                return list;
            }
            Map<String, Integer> unread = unreadOf(currentUserId);
            for (Map.Entry<String, List<Message>> entry : MESSAGES.get(currentUserId).entrySet()) {
                List<Message> messages = entry.getValue();
                Message last = messages.get(messages.size() - 1);
                int i = 0;
                while (i < latest.size() && latest.get(i).getMessageId() > last.getMessageId()) {
                    i++;
                }
                latest.add(i, last);
                Integer count = unread.get(entry.getKey());
                list.add(i, new Conversation(Conversation.ConversationType.PRIVATE, entry.getKey(),
                        last.getContent(), count == null ? 0 : count, last.getSentTime()));
            }
        }
        return list;
    }

    /** Unread received messages over all the connected user's conversations. */
    public int getTotalUnreadCount() {
        synchronized (RongIMClient.class) {
            int total = 0;
            if (currentUserId != null) {
                for (Integer count : unreadOf(currentUserId).values()) {
                    total += count;
                }
            }
            return total;
        }
    }

    /** Marks the connected user's conversation with targetId as read. */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (RongIMClient.class) {
            if (currentUserId == null) {
                return false;
            }
            unreadOf(currentUserId).remove(targetId);
            return true;
        }
    }

    public void getBlacklist(final GetBlacklistCallback callback) {
        final boolean connected;
        final String[] ids;
        synchronized (RongIMClient.class) {
            connected = currentUserId != null;
            Set<String> blacklist = connected ? BLACKLISTS.get(currentUserId) : null;
            ids = blacklist == null ? new String[0] : blacklist.toArray(new String[blacklist.size()]);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                } else {
                    callback.onSuccess(ids);
                }
            }
        });
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, true, callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, false, callback);
    }

    private void changeBlacklist(String userId, boolean add, final OperationCallback callback) {
        final ErrorCode error;
        synchronized (RongIMClient.class) {
            if (currentUserId == null) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (userId == null || userId.length() == 0) {
                error = ErrorCode.PARAMETER_ERROR;
            } else {
                Set<String> blacklist = BLACKLISTS.get(currentUserId);
                if (blacklist == null) {
                    blacklist = new LinkedHashSet<String>();
                    BLACKLISTS.put(currentUserId, blacklist);
                }
                if (add) {
                    blacklist.add(userId);
                } else {
                    blacklist.remove(userId);
                }
                error = null;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    private static List<Message> messagesOf(String userId, String targetId) {
        Map<String, List<Message>> conversations = MESSAGES.get(userId);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, List<Message>>();
            MESSAGES.put(userId, conversations);
        }
        List<Message> messages = conversations.get(targetId);
        if (messages == null) {
            messages = new ArrayList<Message>();
            conversations.put(targetId, messages);
        }
        return messages;
    }

    private static Map<String, Integer> unreadOf(String userId) {
        Map<String, Integer> unread = UNREAD.get(userId);
        if (unread == null) {
            unread = new HashMap<String, Integer>();
            UNREAD.put(userId, unread);
        }
        return unread;
    }

    private static void hand(Message message, int left) {
        OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) {
            listener.onReceived(message, left);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
