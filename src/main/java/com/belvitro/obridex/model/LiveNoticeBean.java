/*
 * Mutable record built either empty or from an order id, with every other field filled through its
 * own setter; nothing here checks or links the fields to each other.
 */
package com.belvitro.obridex.model;

/**
 * Plain holder for a live notice, carried in fields named for after-sale order detail text:
 * numbers, status, refund amount, tracking and contact data, and a cancel flag. The live notice
 * lists map a live onto these fields (see LiveNoticePagerView).
 */
public class LiveNoticeBean {

    /**
     * Amounts are held as text like the other fields, so refundAmount is stored and returned
     * without any parsing.
     */
    private String orderNo;
    private String refundAmount;
    private String orderId;
    private String remark;
    private String statusText;
    /**
     * canCancel is the only non-string field and starts false.
     */
    private boolean canCancel;
    private String imageUrl;
    /**
     * status and statusText are stored separately; setting one does not change the other.
     */
    private String status;
    private String trackingNo;
    private String serviceType;
    private String typeName;
    private String reason;
    private String contactPhone;
    /**
     * Sets only orderId; the other fields start null and canCancel false until set.
     */
    public LiveNoticeBean(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Setters simply assign, so any value can be replaced, or cleared to null, at any time.
     */
    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getReason() {
        return reason;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getRemark() {
        return remark;
    }

    public String getTrackingNo() {
        return trackingNo;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void resetDetails(String imagePath) {

    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Replaces the id given to the constructor, so the same instance can be pointed at another
     * order.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * This form leaves orderId null as well, so getOrderId() returns null until setOrderId is
     * called.
     */
    public LiveNoticeBean() {
    }


}
