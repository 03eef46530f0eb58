/*
 * Models one payment method: its codes, name, logo and note URLs, recommend and last-pay flags,
 * jump type, an optional activity and a list of branch entries of type CashierMethodsBranchBean.
 * Unlike its branch and activity beans, it does not implement Parcelable, so it cannot be put into
 * a Parcel or Bundle as a Parcelable. Three transient fields hold a card-pay bean and a selected
 * branch number and jump type alongside the regular fields.
 */
package com.belvitro.obridex.bean;

import com.belvitro.obridex.model.CashierCardPayBean;

import java.util.List;

public class CashierMethodsBean {

    private String payWayNo;
    private String payWayName;
    private String payWayBranchNo;
    private String pcLogoUrl;
    private String mobileLogoUrl;
    private String pcNoteUrls;
    private String mobileNoteUrls;
    private String ifRecommend;
    private String ifLastPay;
    private String jumpType;

    /**
     * Being transient, this field is skipped by Java serialization and by mappers that honor the
     * modifier, so it stays null after such deserialization until setCardPayBean is called. The
     * two selection fields below behave the same way.
     */
    private transient CashierCardPayBean cardPayBean;
    private transient String selectPayBranchNo;
    private transient String selectJumpType;
    /**
     * Not transient, so it is read and written with the regular fields. It has the same
     * CashierMethodsActivityBean type that each branch entry carries.
     */
    private CashierMethodsActivityBean payActivityDataDTO;

    /**
     * Branch entries reuse most of this bean's field names. The list is null when none was set,
     * and the getter returns the stored list itself, so changing it changes this bean.
     */
    private List<CashierMethodsBranchBean> branchDataDTOList;

    public List<CashierMethodsBranchBean> getBranchDataDTOList() {
        return branchDataDTOList;
    }

    public CashierCardPayBean getCardPayBean() {
        return cardPayBean;
    }

    public String getIfLastPay() {
        return ifLastPay;
    }

    public String getIfRecommend() {
        return ifRecommend;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getMobileLogoUrl() {
        return mobileLogoUrl;
    }

    public String getMobileNoteUrls() {
        return mobileNoteUrls;
    }

    public CashierMethodsActivityBean getPayActivityDataDTO() {
        return payActivityDataDTO;
    }

    public String getPayWayBranchNo() {
        return payWayBranchNo;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public String getPayWayNo() {
        return payWayNo;
    }

    public String getPcLogoUrl() {
        return pcLogoUrl;
    }

    public String getPcNoteUrls() {
        return pcNoteUrls;
    }

    /**
     * Kept apart from jumpType; nothing in this class copies one into the other, so the two may
     * differ.
     */
    public String getSelectJumpType() {
        return selectJumpType;
    }

    /**
     * Kept apart from payWayBranchNo; neither setter touches the other field, so reading one does
     * not reflect changes to the other.
     */
    public String getSelectPayBranchNo() {
        return selectPayBranchNo;
    }

    public void setBranchDataDTOList(List<CashierMethodsBranchBean> branchDataDTOList) {
        this.branchDataDTOList = branchDataDTOList;
    }

    public void setCardPayBean(CashierCardPayBean cardPayBean) {
        this.cardPayBean = cardPayBean;
    }

    public void setIfLastPay(String ifLastPay) {
        this.ifLastPay = ifLastPay;
    }

    public void setIfRecommend(String ifRecommend) {
        this.ifRecommend = ifRecommend;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setMobileLogoUrl(String mobileLogoUrl) {
        this.mobileLogoUrl = mobileLogoUrl;
    }

    public void setMobileNoteUrls(String mobileNoteUrls) {
        this.mobileNoteUrls = mobileNoteUrls;
    }

    public void setPayActivityDataDTO(CashierMethodsActivityBean payActivityDataDTO) {
        this.payActivityDataDTO = payActivityDataDTO;
    }

    public void setPayWayBranchNo(String payWayBranchNo) {
        this.payWayBranchNo = payWayBranchNo;
    }

    public void setPayWayName(String payWayName) {
        this.payWayName = payWayName;
    }

    public void setPayWayNo(String payWayNo) {
        this.payWayNo = payWayNo;
    }

    public void setPcLogoUrl(String pcLogoUrl) {
        this.pcLogoUrl = pcLogoUrl;
    }

    public void setPcNoteUrls(String pcNoteUrls) {
        this.pcNoteUrls = pcNoteUrls;
    }

    public void setSelectJumpType(String selectJumpType) {
        this.selectJumpType = selectJumpType;
    }

    public void setSelectPayBranchNo(String selectPayBranchNo) {
        this.selectPayBranchNo = selectPayBranchNo;
    }
}
