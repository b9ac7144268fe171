/*
 * Holds one user's voucher and draw state as returned by the server: counters for grapped, spent,
 * wasted, available and drawn, a total amount, a used flag, and timestamps kept as unparsed
 * strings. It is a plain bean with no checks, and the class does not relate the counters to each
 * other, so a balance such as available against amount is whatever was set.
 */
package com.selvomex.bbcommunity.model;

/**
 * 卡券
 * 
 */
public class AggregateVoucher extends BaseModel {
    // 领取( 赠送的宝贵宝贵卡id)
    private long grapped;
    // 花费（员工点击赠送宝贵宝贵卡后的条数）
    private long spent;
    // 浪费（根据distribute 次数，当前时间 ，distributePeriod判定浪费条数）
    private long wasted;
    // 当前抽奖剩余的积分
    private long available;
    // 获取日期
    private String grappedTime;
    // 默认的抽奖卡的积分总数
    private long amount;
    // 最后一次抽奖的时间
    private String lastDrawAt;
    // 是否已经抽奖 每天一次 true 表示已经中奖
    private boolean isDrawn;

    /**
     * Kept as a string, like every time field here; this class does no parsing or comparison.
     */
    private String validUntil;
    // 卡券是否使用
    private boolean used;
    // 卡券使用日期
    private String usedAt;
    // 抽奖积分总数
    private long drawn;

    /**
     * Both setDrawnBollean and setDrawned set the isDrawn flag; setDrawn, which takes a long, sets
     * the separate drawn total instead.
     */
    public void setDrawnBollean(boolean isDrawn) {
        this.isDrawn = isDrawn;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public String getUsedAt() {
        return usedAt;
    }

    public void setUsedAt(String usedAt) {
        this.usedAt = usedAt;
    }

    public long getGrapped() {
        return grapped;
    }

    public void setGrapped(long grapped) {
        this.grapped = grapped;
    }

    public long getSpent() {
        return spent;
    }

    public void setSpent(long spent) {
        this.spent = spent;
    }

    public long getWasted() {
        return wasted;
    }

    public void setWasted(long wasted) {
        this.wasted = wasted;
    }

    public long getAvailable() {
        return available;
    }

    public void setAvailable(long available) {
        this.available = available;
    }

    public String getGrappedTime() {
        return grappedTime;
    }

    public void setGrappedTime(String grappedTime) {
        this.grappedTime = grappedTime;
    }

    public long getDrawn() {
        return drawn;
    }

    public void setDrawn(long drawn) {
        this.drawn = drawn;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getLastDrawAt() {
        return lastDrawAt;
    }

    public void setLastDrawAt(String lastDrawAt) {
        this.lastDrawAt = lastDrawAt;
    }


    /**
     * Reads the isDrawn flag, not the drawn total returned by getDrawn.
     */
    public boolean isDrawn() {
        return isDrawn;
    }

    public void setDrawned(boolean isDrawn) {
        this.isDrawn = isDrawn;
    }

    /**
     * Lists every field declared in this class, but no inherited ones.
     */
    @Override
    public String toString() {
        return "AggregateVoucher{" +
                "grapped=" + grapped +
                ", spent=" + spent +
                ", wasted=" + wasted +
                ", drawn=" + drawn +
                ", available=" + available +
                ", grappedTime='" + grappedTime + '\'' +
                ", amount=" + amount +
                ", lastDrawAt='" + lastDrawAt + '\'' +
                ", isDrawn=" + isDrawn +
                ", validUntil='" + validUntil + '\'' +
                ", used=" + used +
                ", usedAt='" + usedAt + '\'' +
                '}';
    }
}
