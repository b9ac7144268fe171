/*
 * Click callback that receives a text value from its caller.
 */
package com.selvomex.bbcommunity.ui.listener;

public interface OnExtendLayoutOnclikListener {
	public void onClick(String text);
}
