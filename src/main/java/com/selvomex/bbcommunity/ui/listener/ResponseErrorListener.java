/*
 * Result callback with no payload that reports either success or an Error.
 */
package com.selvomex.bbcommunity.ui.listener;

public interface ResponseErrorListener {
	
	public void onSuccess();
	public void onFailure(com.selvomex.bbcommunity.model.Error error);
}
