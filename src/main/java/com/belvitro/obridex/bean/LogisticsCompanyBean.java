/*
 * Describes one courier company: its code, English and local names, phone, logo, tracking page
 * link and remark name, in private String fields with plain accessors.
 */
package com.belvitro.obridex.bean;

public class LogisticsCompanyBean{

    /**
     * Every field starts as an empty string, so a fresh bean returns "" rather than null from its
     * getters; a setter given null still stores null, because none of them checks.
     */
    private String codExpressId="";//物流快递code
    private String txtNameEn="";//英文
    private String txtNameLocal="";//当地语言名字
    private String codExpressPhone="";//联系电话
    private String codExpressLogo="";//logo地址
    private String codExpressUrl="";//跳转快递页面url
    private String codRemarksName="";//备注名称

    public String getCodExpressId() {
        return codExpressId;
    }

    public void setCodExpressId(String codExpressId) {
        this.codExpressId = codExpressId;
    }

    public String getTxtNameEn() {
        return txtNameEn;
    }

    public void setTxtNameEn(String txtNameEn) {
        this.txtNameEn = txtNameEn;
    }

    public String getTxtNameLocal() {
        return txtNameLocal;
    }

    public void setTxtNameLocal(String txtNameLocal) {
        this.txtNameLocal = txtNameLocal;
    }

    public String getCodExpressPhone() {
        return codExpressPhone;
    }

    public void setCodExpressPhone(String codExpressPhone) {
        this.codExpressPhone = codExpressPhone;
    }

    public String getCodExpressLogo() {
        return codExpressLogo;
    }

    public void setCodExpressLogo(String codExpressLogo) {
        this.codExpressLogo = codExpressLogo;
    }

    public String getCodExpressUrl() {
        return codExpressUrl;
    }

    public void setCodExpressUrl(String codExpressUrl) {
        this.codExpressUrl = codExpressUrl;
    }

    public String getCodRemarksName() {
        return codRemarksName;
    }

    public void setCodRemarksName(String codRemarksName) {
        this.codRemarksName = codRemarksName;
    }
}
