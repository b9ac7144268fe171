/*
 * Stands in for the WeChat SDK pay request (com.tencent.mm.sdk.modelpay.PayReq), which can't be
 * had here. Instead it only holds the prepay fields that the app fills in from its backend.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    /** True when every field is filled in. */
    @Override
    public boolean checkArgs() {
        return isSet(appId) && isSet(partnerId) && isSet(prepayId) && isSet(nonceStr)
                && isSet(timeStamp) && isSet(packageValue) && isSet(sign);
    }

    private static boolean isSet(String value) {
        return value != null && value.length() > 0;
    }
}
