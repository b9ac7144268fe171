package com.selvomex.bbcommunity.ui.listener;

import java.util.List;

/**
 * Result callback for requests that return a list of T, or an Error.
 */
public interface ResponseArrayListener<T> {
	
	public void onSuccess(List<T> list);
	public void onFailure(com.selvomex.bbcommunity.model.Error error);
	
}
