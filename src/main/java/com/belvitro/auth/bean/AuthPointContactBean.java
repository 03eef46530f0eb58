/*
 * A plain holder for a contact-info review record: an apply id, a status string, error data and
 * several contact channels. Every field starts null and each setter stores its value unchanged, so
 * nothing is checked or derived.
 */
package com.belvitro.auth.bean;

/**
 * 常用联系人信息
 */
public class AuthPointContactBean {
    private String applyId;
    /**
     * Kept as a String; this class does not convert it to the int states used by AuthPointBean.
     */
    private String contactStatus;//审核状态
    /**
     * Holds error details as an ErrorObjectBean; null until setErrorData is called.
     */
    private ErrorObjectBean errorData;
    private String phone1;
    private String phone2;
    private String line1;
    private String line2;
    private String  ins;
    private String facebook;
    /**
     * Any code that maps this field by name must use the spelling contcatTel.
     */
    private String contcatTel;

    public String getApplyId() {
        return applyId;
    }

    public String getContactStatus() {
        return contactStatus;
    }

    public String getContcatTel() {
        return contcatTel;
    }

    public ErrorObjectBean getErrorData() {
        return errorData;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getIns() {
        return ins;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setContactStatus(String contactStatus) {
        this.contactStatus = contactStatus;
    }

    public void setContcatTel(String contcatTel) {
        this.contcatTel = contcatTel;
    }

    public void setErrorData(ErrorObjectBean errorData) {
        this.errorData = errorData;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setIns(String ins) {
        this.ins = ins;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }
}
