/*
 * Carries the status of six sections, named by the prefixes assetsInfo, contactInfo, contactLink,
 * jobAttr, jobCert and maritalInfo, as String fields. Every method only reads or assigns one
 * field, with no checks or derived values.
 */
package com.belvitro.auth.bean;

/**
 * 用户认证状态信息
 *
 */
public class AuthPointStatusBean {
    /**
     * Every section has a Flg and a Status field. Only assetsInfo, contactLink and jobAttr also
     * have a Forbid field, so code that treats the six sections alike must allow for the missing
     * Forbid on the other three.
     */
    private String assetsInfoFlg;
    private String assetsInfoForbid;
    private String assetsInfoStatus;
    /**
     * No contactInfoForbid field exists.
     */
    private String contactInfoFlg;
    private String contactInfoStatus;
    private String contactLinkFlg;
    private String contactLinkForbid;
    private String contactLinkStatus;
    private String jobAttrFlg;
    private String jobAttrForbid;
    private String jobAttrStatus;
    private String jobCertFlg;
    private String jobCertStatus;
    private String maritalInfoFlg;
    private String maritalInfoStatus;

    /**
     * Getters return null for any field that was never set. Values are not checked against any
     * fixed set.
     */
    public String getAssetsInfoFlg() {
        return assetsInfoFlg;
    }

    public String getAssetsInfoForbid() {
        return assetsInfoForbid;
    }

    public String getAssetsInfoStatus() {
        return assetsInfoStatus;
    }

    public String getContactInfoFlg() {
        return contactInfoFlg;
    }

    public String getContactInfoStatus() {
        return contactInfoStatus;
    }

    public String getContactLinkFlg() {
        return contactLinkFlg;
    }

    public String getContactLinkForbid() {
        return contactLinkForbid;
    }

    public String getContactLinkStatus() {
        return contactLinkStatus;
    }

    public String getJobAttrFlg() {
        return jobAttrFlg;
    }

    public String getJobAttrForbid() {
        return jobAttrForbid;
    }

    public String getJobAttrStatus() {
        return jobAttrStatus;
    }

    public String getJobCertFlg() {
        return jobCertFlg;
    }

    public String getJobCertStatus() {
        return jobCertStatus;
    }

    public String getMaritalInfoFlg() {
        return maritalInfoFlg;
    }

    public String getMaritalInfoStatus() {
        return maritalInfoStatus;
    }

    /**
     * Setters accept any String, including null or empty, without checks.
     */
    public void setAssetsInfoFlg(String assetsInfoFlg) {
        this.assetsInfoFlg = assetsInfoFlg;
    }

    public void setAssetsInfoForbid(String assetsInfoForbid) {
        this.assetsInfoForbid = assetsInfoForbid;
    }

    public void setAssetsInfoStatus(String assetsInfoStatus) {
        this.assetsInfoStatus = assetsInfoStatus;
    }

    public void setContactInfoFlg(String contactInfoFlg) {
        this.contactInfoFlg = contactInfoFlg;
    }

    public void setContactInfoStatus(String contactInfoStatus) {
        this.contactInfoStatus = contactInfoStatus;
    }

    public void setContactLinkFlg(String contactLinkFlg) {
        this.contactLinkFlg = contactLinkFlg;
    }

    public void setContactLinkForbid(String contactLinkForbid) {
        this.contactLinkForbid = contactLinkForbid;
    }

    public void setContactLinkStatus(String contactLinkStatus) {
        this.contactLinkStatus = contactLinkStatus;
    }

    public void setJobAttrFlg(String jobAttrFlg) {
        this.jobAttrFlg = jobAttrFlg;
    }

    public void setJobAttrForbid(String jobAttrForbid) {
        this.jobAttrForbid = jobAttrForbid;
    }

    public void setJobAttrStatus(String jobAttrStatus) {
        this.jobAttrStatus = jobAttrStatus;
    }

    public void setJobCertFlg(String jobCertFlg) {
        this.jobCertFlg = jobCertFlg;
    }

    public void setJobCertStatus(String jobCertStatus) {
        this.jobCertStatus = jobCertStatus;
    }

    public void setMaritalInfoFlg(String maritalInfoFlg) {
        this.maritalInfoFlg = maritalInfoFlg;
    }

    public void setMaritalInfoStatus(String maritalInfoStatus) {
        this.maritalInfoStatus = maritalInfoStatus;
    }


}
