/*
 * Callback that requests a reply, given a name and a position.
 */
package com.selvomex.bbcommunity.ui.listener;

public interface ReplyListener {
	public void reply(String name, int position);
}
