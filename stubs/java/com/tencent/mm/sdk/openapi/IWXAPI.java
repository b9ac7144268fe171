/*
 * Stands in for the WeChat SDK API (com.tencent.mm.sdk.openapi.IWXAPI), which can't be had here.
 * Instead WXAPIFactory makes a billing stand-in that answers every payment as not paid (see
 * WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands a result carried by the intent to the handler; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** The API level of the WeChat client on the device. */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
