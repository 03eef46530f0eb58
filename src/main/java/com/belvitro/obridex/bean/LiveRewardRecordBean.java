/*
 * Describes one reward record in a live broadcast, either a gift or a red packet by its type
 * field, with titles in two languages, a grant window, a stock flag and share counts. Every field
 * is private behind a plain getter and setter, and no method checks or combines the values.
 */
package com.belvitro.obridex.bean;

public class LiveRewardRecordBean{

    private int bussinessType;//1 礼物，2红包
    private int codStatus;//1有库存  2没有库存
    /**
     * transient keeps this out of Java serialization and out of mappers that skip transient
     * fields, so it has to be filled through setDefinitionId.
     */
    private transient String definitionId;
    private String awardTitleEn;//礼物名字
    private String awardTitleTh;
    private String grantBegin;
    private String grantEnd;
    /**
     * grantBegin, grantEnd and nowDate are plain Strings; nothing here parses or compares them, so
     * checking whether the grant window is open is left to the caller.
     */
    private String nowDate;
    /**
     * This is a String while the share and total counts are ints, so comparing it with totalNumber
     * needs parsing first.
     */
    private String revicedNumber;
    private int revicedPart;//领取份数
    private int totalNumber;//红包总金额
    private int totalPart;//设置份数

    public int getBussinessType() {
        return bussinessType;
    }

    public void setBussinessType(int bussinessType) {
        this.bussinessType = bussinessType;
    }

    public int getCodStatus() {
        return codStatus;
    }

    public void setCodStatus(int codStatus) {
        this.codStatus = codStatus;
    }

    public String getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }

    public String getAwardTitleEn() {
        return awardTitleEn;
    }

    public void setAwardTitleEn(String awardTitleEn) {
        this.awardTitleEn = awardTitleEn;
    }

    public String getAwardTitleTh() {
        return awardTitleTh;
    }

    public void setAwardTitleTh(String awardTitleTh) {
        this.awardTitleTh = awardTitleTh;
    }

    public String getGrantBegin() {
        return grantBegin;
    }

    public void setGrantBegin(String grantBegin) {
        this.grantBegin = grantBegin;
    }

    public String getGrantEnd() {
        return grantEnd;
    }

    public void setGrantEnd(String grantEnd) {
        this.grantEnd = grantEnd;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public String getRevicedNumber() {
        return revicedNumber;
    }

    public void setRevicedNumber(String revicedNumber) {
        this.revicedNumber = revicedNumber;
    }

    public int getRevicedPart() {
        return revicedPart;
    }

    public void setRevicedPart(int revicedPart) {
        this.revicedPart = revicedPart;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getTotalPart() {
        return totalPart;
    }

    public void setTotalPart(int totalPart) {
        this.totalPart = totalPart;
    }
}
