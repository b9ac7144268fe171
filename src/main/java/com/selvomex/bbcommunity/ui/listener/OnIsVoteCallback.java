/*
 * Callback that gives a position together with up and down values.
 */
package com.selvomex.bbcommunity.ui.listener;

public interface OnIsVoteCallback {
	public void onIsVote(int position, int up, int down);
}
