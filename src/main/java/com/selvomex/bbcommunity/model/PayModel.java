package com.selvomex.bbcommunity.model;

/**
 * The prepay answer of /api/orders/{id}/purchase with method wxpay: the fields a WeChat PayReq
 * takes.
 */
public class PayModel extends BaseModel {

    private String partnerid;

    private String prepayid;

    private String noncestr;

    /**
     * Seconds since the epoch.
     */
    private long timestamp;

    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        // Prints prepayid and sign, so a logged PayModel carries the whole payment request.
        return "PayModel [partnerid=" + partnerid + ", prepayid=" + prepayid + ", noncestr=" + noncestr
                + ", timestamp=" + timestamp + ", sign=" + sign + "]";
    }

}
