/*
 * Stands in for the WeChat SDK response (com.tencent.mm.sdk.modelbase.BaseResp), which can't be
 * had here. Instead it only carries the result that the pay stand-in hands back: errCode 0 when
 * paid, -2 when not paid (the user cancelled).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;

    @Override
    public String toString() {
        return "BaseResp{errCode=" + errCode + ", errStr=" + errStr + ", transaction=" + transaction
                + "}";
    }
}
