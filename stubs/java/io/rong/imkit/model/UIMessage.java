/*
 * Stands in for the Rong IM kit's displayed message (io.rong.imkit.model.UIMessage), which can't
 * be had here. Instead it only wraps the message that a message item shows.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage {

    private Message message;

    public static UIMessage obtain(Message message) {
        UIMessage uiMessage = new UIMessage();
        uiMessage.message = message;
        return uiMessage;
    }

    public Message getMessage() {
        return message;
    }
}
