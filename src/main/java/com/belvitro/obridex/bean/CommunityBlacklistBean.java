/*
 * Carries one blacklist entry's account type, flag, picture, id, name and classification through
 * getters and setters, with no validation and no Parcelable support.
 */
package com.belvitro.obridex.bean;

public class CommunityBlacklistBean {
    /**
     * Every field is a String that starts as null, and the type and flag values are kept as raw
     * text rather than enums or booleans.
     */
    private String acctType;
    private String authTypeFlag;
    private String custHeadPic;
    private String custId;
    private String custName;
    private String reportClassify;
    public String getAcctType() {
        return acctType;
    }

    public String getAuthTypeFlag() {
        return authTypeFlag;
    }

    public String getCustHeadPic() {
        return custHeadPic;
    }

    /**
     * Returns whatever id was last set, possibly null, and nothing here guarantees it is present
     * or unique.
     */
    public String getCustId() {
        return custId;
    }

    public String getCustName() {
        return custName;
    }

    public String getReportClassify() {
        return reportClassify;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    public void setAuthTypeFlag(String authTypeFlag) {
        this.authTypeFlag = authTypeFlag;
    }

    public void setCustHeadPic(String custHeadPic) {
        this.custHeadPic = custHeadPic;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setReportClassify(String reportClassify) {
        this.reportClassify = reportClassify;
    }
}
