/*
 * Carries an arrival date and time, a pay end time, a business type and a delivery description as
 * plain fields with getters and setters. All values but businessType are strings stored as given,
 * with no date parsing or checks.
 */
package com.belvitro.obridex.bean;

public class ArrivalTimeBean {

    /**
     * arrivalDate : str
     * arrivalTime : str
     * payEndTime : str
     * businessType : 0
     * txtExpectDeliveryDesc : str
     */

    private String arrivalDate;
    private String arrivalTime;
    private String payEndTime;
    /**
     * A boxed Integer, not an int, so it can be null; a caller that unboxes it into an int without
     * a null check throws a NullPointerException.
     */
    private Integer businessType;
    private String txtExpectDeliveryDesc;

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public String getPayEndTime() {
        return payEndTime;
    }

    public String getTxtExpectDeliveryDesc() {
        return txtExpectDeliveryDesc;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public void setPayEndTime(String payEndTime) {
        this.payEndTime = payEndTime;
    }

    public void setTxtExpectDeliveryDesc(String txtExpectDeliveryDesc) {
        this.txtExpectDeliveryDesc = txtExpectDeliveryDesc;
    }
}
