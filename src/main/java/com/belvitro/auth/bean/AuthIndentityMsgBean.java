/*
 * Holds one identity-verification record as plain strings and lets Android pass it between
 * components as a Parcelable. Callers build it with the empty constructor and the setters, or
 * rebuild it from a Parcel through CREATOR, which calls the protected Parcel constructor.
 * writeToParcel and that constructor share one fixed field order, and that order is the whole wire
 * format: nothing is tagged, so each value is matched to a field only by its position. Any field
 * added, removed or moved must change both methods at the same place.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthIndentityMsgBean implements Parcelable {
	/**
	 * A static field, so it is not written to or read from the Parcel and is the same for every
	 * instance; it is meant to be compared against workType.
	 */
	public static String WORK_TYPE_STUDENT = "5";//学生
	
	/**
	 * Every instance field is a String, including ids and numbers, so each one goes through Parcel
	 * writeString/readString and may be null.
	 */
	private String workType;
    private String workId;
    private String firstName;
    private String lastName;
    /** 性别 ***/
    private String sex;
    /** 性别id ***/
    private String sexId;
    private String idCardNo;
    private String address;
    /**  单位信息***/
    private String orgName;
    private String orgPhone;
    private String school;
    private String schoolId;//学校id
    private String college;
    private String collegeId;
    private String major;
    /**
     * Sits between major and majorId in the Parcel order, not after them, and both methods must
     * keep it there.
     */
    private String majorOld;//老的专业标识
    private String majorId;//专业id
    /** 学历 ***/
    private String education;
    private String educationId;
    private String grade;
    /**
     * Like majorOld, parcelled between grade and gradeId.
     */
    private String gradeOld;//老的年级标识
    private String gradeId;//年级标识
    private String studentNum;
    private String provId;
    private String provName;
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    /**
     * The three Url fields and the three Id fields below are parcelled as two blocks, all urls
     * first and then all ids, rather than each url next to its id.
     */
    private String idCardUrl;
    private String groupUrl;
    private String otherUrl;
    private String idCardId;
    private String groupId;
    private String otherId;
    private String payDay;
    
    /**
     * Leaves every field null until a setter fills it; a null field still parcels correctly
     * because writeString records null and readString returns it.
     */
    public AuthIndentityMsgBean() {
    }

    public String getAddress() {
        return address;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCollege() {
        return college;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getEducation() {
        return education;
    }

    public String getEducationId() {
        return educationId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGrade() {
        return grade;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeOld() {
        return gradeOld;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public String getIdCardId() {
        return idCardId;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMajor() {
        return major;
    }

    public String getMajorId() {
        return majorId;
    }

    public String getMajorOld() {
        return majorOld;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgPhone() {
        return orgPhone;
    }

    public String getOtherId() {
        return otherId;
    }

    public String getOtherUrl() {
        return otherUrl;
    }

    public String getPayDay() {
        return payDay;
    }

    public String getProvId() {
        return provId;
    }

    public String getProvName() {
        return provName;
    }

    public String getSchool() {
        return school;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSex() {
        return sex;
    }

    public String getSexId() {
        return sexId;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public String getWorkId() {
        return workId;
    }

    public String getWorkType() {
        return workType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEducationId(String educationId) {
        this.educationId = educationId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeOld(String gradeOld) {
        this.gradeOld = gradeOld;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupUrl(String groupUrl) {
        this.groupUrl = groupUrl;
    }

    public void setIdCardId(String idCardId) {
        this.idCardId = idCardId;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setIdCardUrl(String idCardUrl) {
        this.idCardUrl = idCardUrl;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    public void setMajorOld(String majorOld) {
        this.majorOld = majorOld;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgPhone(String orgPhone) {
        this.orgPhone = orgPhone;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public void setOtherUrl(String otherUrl) {
        this.otherUrl = otherUrl;
    }

    public void setPayDay(String payDay) {
        this.payDay = payDay;
    }

    public void setProvId(String provId) {
        this.provId = provId;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSexId(String sexId) {
        this.sexId = sexId;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    /**
     * Returns 0 because the bean holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.workType);
        dest.writeString(this.workId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.sex);
        dest.writeString(this.sexId);
        dest.writeString(this.idCardNo);
        dest.writeString(this.address);
        dest.writeString(this.orgName);
        dest.writeString(this.orgPhone);
        dest.writeString(this.school);
        dest.writeString(this.schoolId);
        dest.writeString(this.college);
        dest.writeString(this.collegeId);
        dest.writeString(this.major);
        // Order here must match the read of majorOld in the Parcel constructor exactly.
        dest.writeString(this.majorOld);
        dest.writeString(this.majorId);
        dest.writeString(this.education);
        dest.writeString(this.educationId);
        dest.writeString(this.grade);
        dest.writeString(this.gradeOld);
        dest.writeString(this.gradeId);
        dest.writeString(this.studentNum);
        dest.writeString(this.provId);
        dest.writeString(this.provName);
        dest.writeString(this.cityId);
        dest.writeString(this.cityName);
        dest.writeString(this.districtId);
        dest.writeString(this.districtName);
        // Url block written before the id block; the constructor reads them in the same grouping.
        dest.writeString(this.idCardUrl);
        dest.writeString(this.groupUrl);
        dest.writeString(this.otherUrl);
        dest.writeString(this.idCardId);
        dest.writeString(this.groupId);
        dest.writeString(this.otherId);
        dest.writeString(this.payDay);
    }

    /**
     * Reads the 36 strings back in exactly the order writeToParcel wrote them. There is no check:
     * if, for example, the read of sexId were dropped, idCardNo would receive the sexId string,
     * address would receive idCardNo, and so on, with payDay ending up holding otherId.
     */
    protected AuthIndentityMsgBean(Parcel in) {
        this.workType = in.readString();
        this.workId = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.sex = in.readString();
        this.sexId = in.readString();
        this.idCardNo = in.readString();
        this.address = in.readString();
        this.orgName = in.readString();
        this.orgPhone = in.readString();
        this.school = in.readString();
        this.schoolId = in.readString();
        this.college = in.readString();
        this.collegeId = in.readString();
        this.major = in.readString();
        this.majorOld = in.readString();
        this.majorId = in.readString();
        this.education = in.readString();
        this.educationId = in.readString();
        this.grade = in.readString();
        this.gradeOld = in.readString();
        this.gradeId = in.readString();
        this.studentNum = in.readString();
        this.provId = in.readString();
        this.provName = in.readString();
        this.cityId = in.readString();
        this.cityName = in.readString();
        this.districtId = in.readString();
        this.districtName = in.readString();
        this.idCardUrl = in.readString();
        this.groupUrl = in.readString();
        this.otherUrl = in.readString();
        this.idCardId = in.readString();
        this.groupId = in.readString();
        this.otherId = in.readString();
        this.payDay = in.readString();
    }

    /**
     * Required by Parcelable: Android looks up this static field to rebuild instances, and
     * AuthItemErrorBean-style owners can pass it to createTypedArrayList.
     */
    public static final Creator<AuthIndentityMsgBean> CREATOR = new Creator<AuthIndentityMsgBean>() {
        @Override
        public AuthIndentityMsgBean createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes the next 36 strings from
            // source.
            return new AuthIndentityMsgBean(source);
        }

        @Override
        public AuthIndentityMsgBean[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new AuthIndentityMsgBean[size];
        }
    };
}
