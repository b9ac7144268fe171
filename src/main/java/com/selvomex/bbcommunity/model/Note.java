/*
 * Server record of a checkup note linked to an order, a booking, a pet and a staff author. It
 * holds both the ids and the related objects, as separate fields that are independent, so setting
 * orderId does not update order, nor the reverse. getChecklist never returns null, so callers can
 * loop over its items without a check.
 */
package com.selvomex.bbcommunity.model;

import java.util.ArrayList;
import java.util.List;

public class Note extends BaseModel {

    // 是否有异常
    private boolean abnormal;

    // 术前
    private String beforeCheckup;
    // 术后
    private String afterCheckup;
    // 状态
    private String status;
    // 宠物的id
    private String petId;
    // 订单编号
    private String orderId;
    // 员工id
    private String authorByStaffId;
    // 备注内容
    private List<NoteItem> checklist;

    /**
     * Full staff object, separate from authorByStaffId; this class does not keep the two in step.
     */
    private Servant authorByStaff;
    private Order order;
    private Booking booking;
    private PetInfoModel pet;

    public boolean isAbnormal() {
        return abnormal;
    }

    public void setAbnormal(boolean abnormal) {
        this.abnormal = abnormal;
    }

    public String getBeforeCheckup() {
        return beforeCheckup;
    }

    public void setBeforeCheckup(String beforeCheckup) {
        this.beforeCheckup = beforeCheckup;
    }

    public String getAfterCheckup() {
        return afterCheckup;
    }

    public void setAfterCheckup(String afterCheckup) {
        this.afterCheckup = afterCheckup;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPetId() {
        return petId;
    }

    public void setPetId(String petId) {
        this.petId = petId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAuthorByStaffId() {
        return authorByStaffId;
    }

    public void setAuthorByStaffId(String authorByStaffId) {
        this.authorByStaffId = authorByStaffId;
    }

    /**
     * When no list is set, this returns a new empty list on each call that is not stored, so items
     * added to it are lost; use setChecklist to keep a list.
     */
    public List<NoteItem> getChecklist() {
        return checklist == null ? new ArrayList<NoteItem>() : checklist;
    }

    public void setChecklist(List<NoteItem> checklist) {
        this.checklist = checklist;
    }

    public Servant getAuthorByStaff() {
        return authorByStaff;
    }

    public void setAuthorByStaff(Servant authorByStaff) {
        this.authorByStaff = authorByStaff;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Booking getBooking() {
        return booking;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public PetInfoModel getPet() {
        return pet;
    }

    public void setPet(PetInfoModel pet) {
        this.pet = pet;
    }

    /**
     * Prints the raw checklist field, so an unset list shows as null even though getChecklist
     * returns an empty one; nested objects print through their own toString.
     */
    @Override
    public String toString() {
        return "Note [abnormal=" + abnormal + ", beforeCheckup=" + beforeCheckup + ", afterCheckup=" + afterCheckup
                + ", status=" + status + ", petId=" + petId + ", orderId=" + orderId + ", authorByStaffId="
                + authorByStaffId + ", checklist=" + checklist + ", authorByStaff=" + authorByStaff + ", order=" + order
                + ", booking=" + booking + ", pet=" + pet + "]";
    }
}
