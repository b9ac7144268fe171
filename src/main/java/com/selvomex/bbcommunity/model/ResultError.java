package com.selvomex.bbcommunity.model;

/**
 * The backend's error body as a whole, {"error": {...}}; the listeners get the inner Error.
 */
public class ResultError extends BaseModel {

    /**
     * The object under the "error" key; null if the body has none.
     */
    private Error error;

    public Error getError() {
        return error;
    }
}
