/*
 * Stands in for the Rong IM kit (io.rong.imkit.RongIM), which can't be had here. Instead it is a
 * thin layer over the in-memory RongIMClient stand-in: it connects, keeps the listeners the app
 * sets, sends messages through the app's send listener, and opens the app's own chat screen for a
 * private chat with the view intent rong://<package>/conversation/private?targetId=..&title=..
 * (the app's manifest routes it to its ConversationActivity), and keeps the item providers that
 * the app registers. Its one view is the conversation view, io.rong.imkit.fragment.ConversationFragment.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    public enum SentMessageErrorCode {
        NOT_CONNECTED, PARAMETER_ERROR, REJECTED_BY_BLACKLIST
    }

    public interface OnSendMessageListener {
        /** May change the message before it is sent; returning null sends nothing. */
        Message onSend(Message message);

        /** After a send; the error code is null when the message was sent. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type,
                UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type,
                UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> TEMPLATES =
            new HashMap<Class<?>, IContainerItemProvider.MessageProvider<?>>();

    private OnSendMessageListener sendMessageListener;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    /** Shows the messages whose content is the class that the provider's ProviderTag names. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        TEMPLATES.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The provider registered for content's class, or null. */
    public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(MessageContent content) {
        return content == null ? null : TEMPLATES.get(content.getClass());
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * Sends content to targetId from the connected user, first through the send listener. Returns
     * the message as sent (its status says whether it went), or null when the listener dropped it.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId,
            MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        final OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return null;
            }
        }
        RongIMClient.ErrorCode error = getRongIMClient().sendMessage(message);
        final SentMessageErrorCode errorCode =
                error == null ? null : SentMessageErrorCode.valueOf(error.name());
        final Message sent = message;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSent(sent, errorCode);
                }
            });
        }
        return sent;
    }

    /** Opens the chat with targetId; its messages count as read from then on. */
    public void startPrivateChat(Context context, String targetId, String title) {
        getRongIMClient().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId);
        Uri.Builder builder = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath("private");
        if (targetId != null) {
            builder.appendQueryParameter("targetId", targetId);
        }
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
