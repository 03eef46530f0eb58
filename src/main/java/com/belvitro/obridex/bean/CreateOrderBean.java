/*
 * Plain holder of private fields with matching getters and setters: a parent order id, sub-order
 * ids, several flag strings, an installment id, a nullable Boolean and a list of error items. No
 * method checks or converts a value.
 */
package com.belvitro.obridex.bean;

import java.util.ArrayList;
import java.util.List;

public class CreateOrderBean {


    /**
     * A Boolean object, not a boolean, so it may be null. Unboxing null into a boolean throws
     * NullPointerException, so test for null first.
     */
    private Boolean bolBigPay;
    /**
     * Text, not a number: compare with "1".equals(isFree), since == on Strings compares
     * references.
     */
    private String isFree;//1是0否
    private String orderParentId;//订单id
    /**
     * Declared as ArrayList rather than List, so setSubOrderList accepts only an ArrayList.
     */
    private ArrayList<String> subOrderList;
    /**
     * Boolean.parseBoolean on this text gives true only for "true" in any letter case; "1" gives
     * false.
     */
    private String flgZeroDownPayment;//Boolean
    private String flgInvokeSP371;
    private String actExpirationReminderCode;
    private String installmentId;

    /**
     * Null until set. getErrorItemList hands back the stored list itself, so a caller's changes to
     * it show up in this bean.
     */
    private List<ErrorItemListBean> errorItemList;

    public List<ErrorItemListBean> getErrorItemList() {
        return errorItemList;
    }

    public void setErrorItemList(List<ErrorItemListBean> errorItemList) {
        this.errorItemList = errorItemList;
    }

    public Boolean getBolBigPay() {
        return bolBigPay;
    }

    public void setBolBigPay(Boolean bolBigPay) {
        this.bolBigPay = bolBigPay;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getOrderParentId() {
        return orderParentId;
    }

    public void setOrderParentId(String orderParentId) {
        this.orderParentId = orderParentId;
    }

    public ArrayList<String> getSubOrderList() {
        return subOrderList;
    }

    public void setSubOrderList(ArrayList<String> subOrderList) {
        this.subOrderList = subOrderList;
    }

    public String getFlgZeroDownPayment() {
        return flgZeroDownPayment;
    }

    public void setFlgZeroDownPayment(String flgZeroDownPayment) {
        this.flgZeroDownPayment = flgZeroDownPayment;
    }

    public String getFlgInvokeSP371() {
        return flgInvokeSP371;
    }

    public void setFlgInvokeSP371(String flgInvokeSP371) {
        this.flgInvokeSP371 = flgInvokeSP371;
    }

    public String getActExpirationReminderCode() {
        return actExpirationReminderCode;
    }

    public void setActExpirationReminderCode(String actExpirationReminderCode) {
        this.actExpirationReminderCode = actExpirationReminderCode;
    }

    public String getInstallmentId() {
        return installmentId;
    }

    public void setInstallmentId(String installmentId) {
        this.installmentId = installmentId;
    }
}
