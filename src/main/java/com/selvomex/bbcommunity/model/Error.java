package com.selvomex.bbcommunity.model;

/**
 * 服务器错误: the object inside the backend's error body {"error": {...}}. status is the HTTP
 * status, code the backend's own error code, e.g. "VCODE_CELLPHONE_HAS_REGISTERED".
 */
public class Error extends BaseModel {

    private int status;

    private String code;

    /**
     * Has no getter; it only shows in toString, for logs.
     */
    private String message;

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Error{" + "status=" + status + ", code='" + code + '\'' + ", message='" + message + '\'' + '}';
    }
}
