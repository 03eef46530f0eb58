/*
 * Holds one withdrawable account: number, type, display name, available amount, bonus percentage
 * and icon URL. All are strings with plain accessors that neither validate nor convert.
 */
package com.belvitro.obridex.bean;

public class WithdrawalAssetsBean {

    /**
     * 客户账户号
     */
    private String acctNo;
    /**
     * 账户类型
     */
    private String acctType;
    /**
     * 账户名称
     */
    private String acctTypeName;
    /**
     * 可提现金额
     */
    private String availableAmount;
    /**
     * 积分可用金额占总额百分比
     */
    private String bonusUseScale;
    /**
     * 图标地址
     */
    private String configUrl;

    public String getAcctNo() {
        return acctNo;
    }

    public String getAcctType() {
        return acctType;
    }

    public String getAcctTypeName() {
        return acctTypeName;
    }

    /**
     * The amount is text and may be null, so parse it before comparing amounts.
     */
    public String getAvailableAmount() {
        return availableAmount;
    }

    /**
     * A percentage held as text. This class does not fix its scale, so parse it and check the
     * range before use.
     */
    public String getBonusUseScale() {
        return bonusUseScale;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    public void setAcctTypeName(String acctTypeName) {
        this.acctTypeName = acctTypeName;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public void setBonusUseScale(String bonusUseScale) {
        this.bonusUseScale = bonusUseScale;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }
}
