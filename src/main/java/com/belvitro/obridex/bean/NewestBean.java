/*
 * Getter and setter holder for the newest shipping status of an order. It keeps a shop number, an
 * order id, and a waybill status code with default, Thai and English names. It also keeps the
 * latest date and description, a list of FlowBean steps and an image URL. Values are stored and
 * returned unchanged, and the date text is never parsed.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class NewestBean {

    private String codShopNo;
    private String orderId;
    private String waybillStatus;
    private String newestDate;
    private String newestDesc;
    private String waybillStatusName;
    /**
     * The three status names are separate fields; nothing here picks one by language.
     */
    private String waybillStatusThaiName;
    private String waybillStatusEngName;
    /**
     * getDataList returns this same list, so changes made by a caller show up in the bean.
     */
    private List<FlowBean> dataList;
    private String imagUrl;

    public String getCodShopNo() {
        return codShopNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getWaybillStatus() {
        return waybillStatus;
    }

    public String getNewestDate() {
        return newestDate;
    }

    public String getNewestDesc() {
        return newestDesc;
    }

    public String getWaybillStatusName() {
        return waybillStatusName;
    }

    public String getWaybillStatusThaiName() {
        return waybillStatusThaiName;
    }

    public String getWaybillStatusEngName() {
        return waybillStatusEngName;
    }

    public List<FlowBean> getDataList() {
        return dataList;
    }

    public String getImagUrl() {
        return imagUrl;
    }

    public void setCodShopNo(String codShopNo) {
        this.codShopNo = codShopNo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setWaybillStatus(String waybillStatus) {
        this.waybillStatus = waybillStatus;
    }

    public void setNewestDate(String newestDate) {
        this.newestDate = newestDate;
    }

    public void setNewestDesc(String newestDesc) {
        this.newestDesc = newestDesc;
    }

    public void setWaybillStatusName(String waybillStatusName) {
        this.waybillStatusName = waybillStatusName;
    }

    public void setWaybillStatusThaiName(String waybillStatusThaiName) {
        this.waybillStatusThaiName = waybillStatusThaiName;
    }

    public void setWaybillStatusEngName(String waybillStatusEngName) {
        this.waybillStatusEngName = waybillStatusEngName;
    }

    public void setDataList(List<FlowBean> dataList) {
        this.dataList = dataList;
    }

    public void setImagUrl(String imagUrl) {
        this.imagUrl = imagUrl;
    }
}
