package com.selvomex.bbcommunity.ui.listener;

import com.selvomex.bbcommunity.model.User;

/**
 * Callbacks for topic actions: three take a position, and the others take a reason with bytes, a
 * vote flag, or a User.
 */
public interface TopicListener {
	public void onDelete(int position);
	public void onReprot(String reason, byte[] imageTransId);
	public void onVote(String object, boolean isUp);
	public void goUserInfo(User user);
	public void onShare(int position);
	public void onMessage(int position);
}
