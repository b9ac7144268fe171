/*
 * Stands in for the WeChat SDK event handler (com.tencent.mm.sdk.openapi.IWXAPIEventHandler),
 * which can't be had here. Instead it is only the interface that the pay stand-in hands its
 * result to.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
