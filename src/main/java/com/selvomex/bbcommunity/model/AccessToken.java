package com.selvomex.bbcommunity.model;

/**
 * 登录凭证: the token the backend returns on login or registration. id is the token itself,
 * sent back as the Authorization header; userId is the signed-in user.
 */
public class AccessToken extends BaseModel {

    /**
     * toString isn't overridden, so logging the object doesn't print the token.
     */
    private String id;

    private String userId;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }
}
