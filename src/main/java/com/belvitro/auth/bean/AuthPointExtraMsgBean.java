/*
 * Holds a supplementary-information record of twenty-eight string fields covering address,
 * education, grade, holder name, income, marital status, office, relation, phone, type and time
 * ranges. Most coded values pair a value field with a Name field, for example marital and
 * maritalName. Each setter writes only its own field, so the two stay consistent only if the
 * caller sets both. Every field starts null, and the class has no logic beyond getters and
 * setters.
 */
package com.belvitro.auth.bean;

/**
 * 补充信息
 */
public class AuthPointExtraMsgBean {
    /**
     * address and detailAddress are two independent strings; neither is built from the other or
     * from the location ids.
     */
    private String address;
    /**
     * cityId, districtId and proId are the location ids; unlike most coded fields, they have no
     * matching name field here.
     */
    private String cityId;
    private String detailAddress;
    private String districtId;
    /**
     * education holds the value and educationName its text; the same pattern holds for grade,
     * income, isHolder, marital, office, relation and type.
     */
    private String education;
    private String educationName;
    /**
     * startTime and endTime are plain strings; nothing here parses either or checks that start
     * comes before end.
     */
    private String endTime;
    private String frameNum;
    private String grade;
    private String gradeName;
    /**
     * The holder name is split into first and last parts, each set on its own.
     */
    private String holderFirst;
    private String holderLast;
    private String income;
    private String incomeName;
    /**
     * A String rather than a boolean, paired with isHolderName; whatever text the caller stores is
     * kept as is.
     */
    private String isHolder;
    private String isHolderName;
    private String marital;
    private String maritalName;
    private String office;
    private String officeName;
    /**
     * No format check; the value is stored as given.
     */
    private String phone;
    private String proId;
    private String relation;
    private String relationName;
    private String startTime;
    private String type;
    private String typeName;
    /**
     * Separate from startTime and endTime; no link between them is kept.
     */
    private String workTime;


    public String getAddress() {
        return address;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getEducation() {
        return education;
    }

    public String getEducationName() {
        return educationName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFrameNum() {
        return frameNum;
    }

    public String getGrade() {
        return grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getHolderFirst() {
        return holderFirst;
    }

    public String getHolderLast() {
        return holderLast;
    }

    public String getIncome() {
        return income;
    }

    public String getIncomeName() {
        return incomeName;
    }

    public String getIsHolder() {
        return isHolder;
    }

    public String getIsHolderName() {
        return isHolderName;
    }

    public String getMarital() {
        return marital;
    }

    public String getMaritalName() {
        return maritalName;
    }

    public String getOffice() {
        return office;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getPhone() {
        return phone;
    }

    public String getProId() {
        return proId;
    }

    public String getRelation() {
        return relation;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFrameNum(String frameNum) {
        this.frameNum = frameNum;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setHolderFirst(String holderFirst) {
        this.holderFirst = holderFirst;
    }

    public void setHolderLast(String holderLast) {
        this.holderLast = holderLast;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIncomeName(String incomeName) {
        this.incomeName = incomeName;
    }

    public void setIsHolder(String isHolder) {
        this.isHolder = isHolder;
    }

    public void setIsHolderName(String isHolderName) {
        this.isHolderName = isHolderName;
    }

    public void setMarital(String marital) {
        this.marital = marital;
    }

    public void setMaritalName(String maritalName) {
        this.maritalName = maritalName;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }
}
