/*
 * A read-only order filled from the server's JSON, with getters only. The booking holds who, what
 * and when, the assignee does the work, and subtotal, total, discounts and additions make up the
 * money side.
 */
package com.selvomex.bbcommunity.model;

import java.util.List;

/**
 * 订单. Amounts are in fen. status is one of to-be-started, working, to-be-purchased,
 * to-be-reviewed, cancelled, finished. Passed between screens as a Serializable extra.
 */
public class Order extends BaseModel {

    /**
     * The record id, separate from sn.
     */
    private String id;
    // 订单编号
    private String sn;
    /**
     * Kept as the raw server string, so compare it with equals against the values listed above.
     */
    private String status;
    // 是否已评价
    private boolean reviewed;
    private Booking booking;
    // 服务人员
    private Assignee assignee;
    // 原价
    private int subtotal;
    // 实付
    private int total;
    // 优惠
    private List<Discount> discounts;
    // 附加项
    private List<Addition> additions;

    public String getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getStatus() {
        return status;
    }

    public boolean isReviewed() {
        return reviewed;
    }

    public Booking getBooking() {
        return booking;
    }

    public Assignee getAssignee() {
        return assignee;
    }

    public int getSubtotal() {
        return subtotal;
    }

    public int getTotal() {
        return total;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public List<Addition> getAdditions() {
        return additions;
    }

    @Override
    public String toString() {
        // Every field is printed, so the nested booking, assignee, discounts and additions each
        // use their own toString.
        return "Order [id=" + id + ", sn=" + sn + ", status=" + status + ", reviewed=" + reviewed + ", subtotal="
                + subtotal + ", total=" + total + ", booking=" + booking + ", assignee=" + assignee
                + ", discounts=" + discounts + ", additions=" + additions + "]";
    }

}
