/*
 * Stands in for the Rong IM message content base class (io.rong.imlib.model.MessageContent), which
 * can't be had here. Instead it is a plain base type for what a message carries; it is never
 * encoded, since the stand-in keeps messages in memory.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
