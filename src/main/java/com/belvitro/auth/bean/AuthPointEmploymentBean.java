/*
 * Holds an employment review record: apply id, status string, error data, industry, job, income,
 * workplace address and times, and a list of proof image ids. Most coded values come in pairs of
 * an id field and a matching name field, such as workJob and workJobName or workProvId and
 * workProvName. Each setter writes only its own field, so an id and its name disagree unless the
 * caller sets both. Every field starts null and nothing is validated or derived.
 */
package com.belvitro.auth.bean;

import java.util.List;

public class AuthPointEmploymentBean {
    private String applyId;
    /**
     * Carries the rejection details as an ErrorObjectBean; null until set.
     */
    private ErrorObjectBean errorData;
    /**
     * A String status, not one of AuthPointBean's int codes.
     */
    private String employmentCertificationStatus;//审核状态
    /**
     * Dates are kept as strings in whatever format the caller supplies; no parsing or ordering
     * against workTime happens here.
     */
    private String graduationTime;//毕业时间
    /**
     * This is the industry id and industryTypeName is its text; industryType2 and
     * industryType2Name form a second pair of the same shape.
     */
    private String industryType;//行业状态ID
    private String industryType2;
    private String industryType2Name;//说明
    private String industryTypeName;//行业状态说明
    /**
     * Free-text address, separate from the province, city and district id-name pairs below.
     */
    private String workAddress;//公司地址
    private String workCityId;//公司市Id
    private String workCityName;//公司市
    private String workDistrictId;//公司地址区id
    private String workDistrictName;//公司地址区
    /**
     * Null until set; the getter hands back the stored list itself, so edits made through it
     * change this bean.
     */
    private List<String> workFileIdList;//在职证明图片列表
    private String workJob;//职务ID
    private String workJobName;//职务名称
    /**
     * Income is kept as an id plus a name, not as a number.
     */
    private String workMonthIncome;//收入ID
    private String workMonthIncomeName;//收入名称
    private String workName;//公司名称
    /**
     * Stored as given, with no format check.
     */
    private String workPhone;//公司电话
    private String workProvId;//公司地址省Id
    private String workProvName;//公司地址省
    /**
     * Like graduationTime, a string with no enforced format.
     */
    private String workTime;//入职时间

    public String getApplyId() {
        return applyId;
    }

    public String getEmploymentCertificationStatus() {
        return employmentCertificationStatus;
    }

    public ErrorObjectBean getErrorData() {
        return errorData;
    }

    public String getGraduationTime() {
        return graduationTime;
    }

    public String getIndustryType() {
        return industryType;
    }

    public String getIndustryType2() {
        return industryType2;
    }

    public String getIndustryType2Name() {
        return industryType2Name;
    }

    public String getIndustryTypeName() {
        return industryTypeName;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public String getWorkCityId() {
        return workCityId;
    }

    public String getWorkCityName() {
        return workCityName;
    }

    public String getWorkDistrictId() {
        return workDistrictId;
    }

    public String getWorkDistrictName() {
        return workDistrictName;
    }

    public List<String> getWorkFileIdList() {
        return workFileIdList;
    }

    public String getWorkJob() {
        return workJob;
    }

    public String getWorkJobName() {
        return workJobName;
    }

    public String getWorkMonthIncome() {
        return workMonthIncome;
    }

    public String getWorkMonthIncomeName() {
        return workMonthIncomeName;
    }

    public String getWorkName() {
        return workName;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public String getWorkProvId() {
        return workProvId;
    }

    public String getWorkProvName() {
        return workProvName;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setEmploymentCertificationStatus(String employmentCertificationStatus) {
        this.employmentCertificationStatus = employmentCertificationStatus;
    }

    public void setErrorData(ErrorObjectBean errorData) {
        this.errorData = errorData;
    }

    public void setGraduationTime(String graduationTime) {
        this.graduationTime = graduationTime;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    public void setIndustryType2(String industryType2) {
        this.industryType2 = industryType2;
    }

    public void setIndustryType2Name(String industryType2Name) {
        this.industryType2Name = industryType2Name;
    }

    public void setIndustryTypeName(String industryTypeName) {
        this.industryTypeName = industryTypeName;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public void setWorkCityId(String workCityId) {
        this.workCityId = workCityId;
    }

    public void setWorkCityName(String workCityName) {
        this.workCityName = workCityName;
    }

    public void setWorkDistrictId(String workDistrictId) {
        this.workDistrictId = workDistrictId;
    }

    public void setWorkDistrictName(String workDistrictName) {
        this.workDistrictName = workDistrictName;
    }

    public void setWorkFileIdList(List<String> workFileIdList) {
        this.workFileIdList = workFileIdList;
    }

    public void setWorkJob(String workJob) {
        this.workJob = workJob;
    }

    public void setWorkJobName(String workJobName) {
        this.workJobName = workJobName;
    }

    public void setWorkMonthIncome(String workMonthIncome) {
        this.workMonthIncome = workMonthIncome;
    }

    public void setWorkMonthIncomeName(String workMonthIncomeName) {
        this.workMonthIncomeName = workMonthIncomeName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public void setWorkProvId(String workProvId) {
        this.workProvId = workProvId;
    }

    public void setWorkProvName(String workProvName) {
        this.workProvName = workProvName;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }
}
