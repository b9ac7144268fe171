package com.selvomex.bbcommunity.model;

/**
 * 融云token: the chat token the backend hands out for the current user.
 */
public class RYToken extends BaseModel {

    /**
     * toString isn't overridden, so logging the object doesn't print the token.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
