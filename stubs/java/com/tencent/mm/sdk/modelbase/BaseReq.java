/*
 * Stands in for the WeChat SDK request base (com.tencent.mm.sdk.modelbase.BaseReq), which can't be
 * had here. Instead it is the plain base of the requests that the pay stand-in takes.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Whether the request holds all it needs to be sent. */
    public abstract boolean checkArgs();
}
