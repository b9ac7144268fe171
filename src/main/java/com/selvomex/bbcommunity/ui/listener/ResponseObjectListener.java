/*
 * Result callback that carries one T on success, or an Error on failure.
 */
package com.selvomex.bbcommunity.ui.listener;

public interface ResponseObjectListener<T> {
	
	public void onSuccess(T t);
	public void onFailure(com.selvomex.bbcommunity.model.Error error);
}
