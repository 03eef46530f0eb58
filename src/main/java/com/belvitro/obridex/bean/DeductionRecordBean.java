/*
 * Describes one points-deduction record linked to an order: title, item id, order status code,
 * date, deducted points, image, order id and order point total. Every value is held as a String
 * with a plain getter and setter.
 */
package com.belvitro.obridex.bean;

public class DeductionRecordBean {

    /**商品标题*/
    private String txtOrderTitle;

    /**商品ID*/
    private String codItemId;

    /**消费类型
     * 10已付款
     * 20待发货
     * 30待发货
     * 40待评价
     * 50交易成功
     * 80交易关闭
     */
    private String flgStatusOrder;

    /**交易日期*/
    private String datCreate;

    /**抵扣积分*/
    private String amtScore;

    /**图片地址*/
    private String codImageUrl;

    /**订单号*/
    private String codOrderId;

    /**订单积分总数*/
    private String codScoreTotal;

    public String getTxtOrderTitle() {
        return txtOrderTitle;
    }

    public void setTxtOrderTitle(String txtOrderTitle) {
        this.txtOrderTitle = txtOrderTitle;
    }

    public String getCodItemId() {
        return codItemId;
    }

    public void setCodItemId(String codItemId) {
        this.codItemId = codItemId;
    }

    /**
     * The status stays a raw String, so callers compare it as text, for example against "50",
     * rather than as a number.
     */
    public String getFlgStatusOrder() {
        return flgStatusOrder;
    }

    public void setFlgStatusOrder(String flgStatusOrder) {
        this.flgStatusOrder = flgStatusOrder;
    }

    public String getDatCreate() {
        return datCreate;
    }

    public void setDatCreate(String datCreate) {
        this.datCreate = datCreate;
    }

    /**
     * amtScore and codScoreTotal are Strings, so any arithmetic on points requires the caller to
     * parse them first.
     */
    public String getAmtScore() {
        return amtScore;
    }

    public void setAmtScore(String amtScore) {
        this.amtScore = amtScore;
    }

    public String getCodImageUrl() {
        return codImageUrl;
    }

    public void setCodImageUrl(String codImageUrl) {
        this.codImageUrl = codImageUrl;
    }

    public String getCodOrderId() {
        return codOrderId;
    }

    public void setCodOrderId(String codOrderId) {
        this.codOrderId = codOrderId;
    }

    public String getCodScoreTotal() {
        return codScoreTotal;
    }

    public void setCodScoreTotal(String codScoreTotal) {
        this.codScoreTotal = codScoreTotal;
    }
}
