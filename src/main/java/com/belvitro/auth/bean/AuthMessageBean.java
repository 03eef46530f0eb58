/*
 * Holds one applicant record as flat String properties plus two nested types, filled and read
 * through getters and setters by fastjson. Its JSONField annotations rename two of the properties.
 * Every scalar field is a String, so ids, dates and the repayment day are carried as text, and any
 * parsing is left to callers. ErrorDataBean groups an error type string with a list of
 * AuthErrorBean entries. DataListBean holds one contact entry and also implements Parcelable, so
 * it can be passed through an Android Parcel. No method validates or derives anything: each
 * accessor reads or writes exactly one field.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * No constructor is declared, so the implicit public no-argument constructor is how an instance is
 * made. Every field starts as null and stays null until its setter runs.
 */
public class AuthMessageBean {

    /**
     * The setters store whatever they are given, including null or an empty string, without
     * checks. Code reading any property must expect null when the input omitted that key.
     */
    private String applyId;
    /**
     * Id and name pairs such as city, district, province, grade, major, career, education and sex
     * are separate fields. Setting one never updates its partner, so code that changes a selection
     * must set both to keep them consistent.
     */
    private String cityId;
    private String cityName;
    private String collegeNo;
    private String customerId;
    private String customerName;
    private String customerSurname;
    private String dataName;
    private String dataType;
    private String districtId;
    private String districtName;
    private String grade;
    private String gradeName;
    /**
     * Like bornDate and the student card start and end dates, this date is a plain String. Nothing
     * in this class parses it or checks its format or range.
     */
    private String idCardDueDate;
    private String idCardNo;
    private String major;
    private String orgName;
    private String orgPhone;
    private String phoneOne;
    private String phoneTwo;
    private String presentAddress;
    private String provId;
    private String provName;
    /**
     * Stored as text, not a number. A value such as "15" must be parsed by the caller before any
     * arithmetic.
     */
    private String repaymentDay;
    private String schoolDistrict;
    /**
     * fastjson reads and writes this field under the JSON key exactly as written in the
     * annotation, not under the Java name. If the annotation is removed or its value changed, that
     * key no longer maps here and the field stays null after parsing.
     */
    @JSONField(name = "schoodFaculty")
    private String schoolFaculty;
    private String schoolName;
    private String schoolNo;
    private String sex;
    private String stuCardEndDate;
    private String stuCardStartDate;
    private String studentId;
    private String bornDate;
    private String email;
    private String lineAcct;
    private String facebookAcct;
    private String instagramAcct;
    private String education;
    private String educationName;
    /**
     * Each uploaded image has a URL field here and a matching file id field below, for the
     * idFront, holdId, studentCard and income images. The two halves are set separately, and
     * nothing keeps them in agreement.
     */
    private String idFrontUrl;
    private String holdIdUrl;
    private String studentCardUrl;
    private String incomeUrl;
    private String idFrontFileId;
    private String holdIdFileId;
    private String studentCardFileId;
    private String incomeFileId;
    /**
     * These two are plain Strings kept apart from collegeNo and majorId/majorName. The class does
     * not tie them to those fields or clear one when another is set.
     */
    private String otherCollegeNm;
    private String otherMajorNm;
    private String gradeId;
    private String sexName;
    private String majorId;
    private String majorName;
    private String careerType;
    private String careerName;
    private String educationId;
    private String idCardDistrict;
    /**
     * Renamed in JSON the same way as schoolFaculty above. The annotation value must match the key
     * the other side sends, or this field stays null.
     */
    @JSONField(name = "schoodFacultyName")
    private String schoolFacultyName;

    /**
     * Null unless the input carries an error block. Callers must null-check before reading its
     * type string or details.
     */
    private ErrorDataBean errorData;
    /**
     * Holds the list reference given to setDataList or produced by parsing, not a copy. Each
     * element is a contact entry.
     */
    private List<DataListBean> dataList;

    public String getPhoneOne() {
        return phoneOne;
    }

    public void setPhoneOne(String phoneOne) {
        this.phoneOne = phoneOne;
    }

    public String getSchoolFacultyName() {
        return schoolFacultyName;
    }

    public void setSchoolFacultyName(String schoolFacultyName) {
        this.schoolFacultyName = schoolFacultyName;
    }

    public String getIdCardDistrict() {
        return idCardDistrict;
    }

    public void setIdCardDistrict(String idCardDistrict) {
        this.idCardDistrict = idCardDistrict;
    }

    public String getEducationId() {
        return educationId;
    }

    public void setEducationId(String educationId) {
        this.educationId = educationId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getMajorId() {
        return majorId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public String getCareerType() {
        return careerType;
    }

    public void setCareerType(String careerType) {
        this.careerType = careerType;
    }

    public String getCareerName() {
        return careerName;
    }

    public void setCareerName(String careerName) {
        this.careerName = careerName;
    }

    public String getOtherCollegeNm() {
        return otherCollegeNm;
    }

    public void setOtherCollegeNm(String otherCollegeNm) {
        this.otherCollegeNm = otherCollegeNm;
    }

    public String getOtherMajorNm() {
        return otherMajorNm;
    }

    public void setOtherMajorNm(String otherMajorNm) {
        this.otherMajorNm = otherMajorNm;
    }

    /**
     * Returns null when no error block was set, so getErrorData().getErrorDetails() throws a
     * NullPointerException in that case.
     */
    public ErrorDataBean getErrorData() {
        return errorData;
    }

    public void setErrorData(ErrorDataBean errorData) {
        this.errorData = errorData;
    }

    /**
     * Returns the stored list itself. Adding or removing entries through the returned list changes
     * what this bean holds.
     */
    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * Keeps the caller's list reference without copying. Later changes the caller makes to that
     * list show up here.
     */
    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public String getIdFrontFileId() {
        return idFrontFileId;
    }

    public void setIdFrontFileId(String idFrontFileId) {
        this.idFrontFileId = idFrontFileId;
    }

    public String getHoldIdFileId() {
        return holdIdFileId;
    }

    public void setHoldIdFileId(String holdIdFileId) {
        this.holdIdFileId = holdIdFileId;
    }

    public String getStudentCardFileId() {
        return studentCardFileId;
    }

    public void setStudentCardFileId(String studentCardFileId) {
        this.studentCardFileId = studentCardFileId;
    }

    public String getIncomeFileId() {
        return incomeFileId;
    }

    public void setIncomeFileId(String incomeFileId) {
        this.incomeFileId = incomeFileId;
    }

    public String getIdFrontUrl() {
        return idFrontUrl;
    }

    public void setIdFrontUrl(String idFrontUrl) {
        this.idFrontUrl = idFrontUrl;
    }

    public String getHoldIdUrl() {
        return holdIdUrl;
    }

    public void setHoldIdUrl(String holdIdUrl) {
        this.holdIdUrl = holdIdUrl;
    }

    public String getStudentCardUrl() {
        return studentCardUrl;
    }

    public void setStudentCardUrl(String studentCardUrl) {
        this.studentCardUrl = studentCardUrl;
    }

    public String getIncomeUrl() {
        return incomeUrl;
    }

    public void setIncomeUrl(String incomeUrl) {
        this.incomeUrl = incomeUrl;
    }

    public String getEducationName() {
        return educationName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getBornDate() {
        return bornDate;
    }

    public void setBornDate(String bornDate) {
        this.bornDate = bornDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLineAcct() {
        return lineAcct;
    }

    public void setLineAcct(String lineAcct) {
        this.lineAcct = lineAcct;
    }

    public String getFacebookAcct() {
        return facebookAcct;
    }

    public void setFacebookAcct(String facebookAcct) {
        this.facebookAcct = facebookAcct;
    }

    public String getInstagramAcct() {
        return instagramAcct;
    }

    public void setInstagramAcct(String instagramAcct) {
        this.instagramAcct = instagramAcct;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCollegeNo() {
        return collegeNo;
    }

    public void setCollegeNo(String collegeNo) {
        this.collegeNo = collegeNo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerSurname() {
        return customerSurname;
    }

    public void setCustomerSurname(String customerSurname) {
        this.customerSurname = customerSurname;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getIdCardDueDate() {
        return idCardDueDate;
    }

    public void setIdCardDueDate(String idCardDueDate) {
        this.idCardDueDate = idCardDueDate;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgPhone() {
        return orgPhone;
    }

    public void setOrgPhone(String orgPhone) {
        this.orgPhone = orgPhone;
    }

    public String getPhoneTwo() {
        return phoneTwo;
    }

    public void setPhoneTwo(String phoneTwo) {
        this.phoneTwo = phoneTwo;
    }

    public String getPresentAddress() {
        return presentAddress;
    }

    public void setPresentAddress(String presentAddress) {
        this.presentAddress = presentAddress;
    }

    public String getProvId() {
        return provId;
    }

    public void setProvId(String provId) {
        this.provId = provId;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getRepaymentDay() {
        return repaymentDay;
    }

    public void setRepaymentDay(String repaymentDay) {
        this.repaymentDay = repaymentDay;
    }

    public String getSchoolDistrict() {
        return schoolDistrict;
    }

    public void setSchoolDistrict(String schoolDistrict) {
        this.schoolDistrict = schoolDistrict;
    }

    public String getSchoolFaculty() {
        return schoolFaculty;
    }

    public void setSchoolFaculty(String schoolFaculty) {
        this.schoolFaculty = schoolFaculty;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolNo() {
        return schoolNo;
    }

    public void setSchoolNo(String schoolNo) {
        this.schoolNo = schoolNo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getStuCardEndDate() {
        return stuCardEndDate;
    }

    public void setStuCardEndDate(String stuCardEndDate) {
        this.stuCardEndDate = stuCardEndDate;
    }

    public String getStuCardStartDate() {
        return stuCardStartDate;
    }

    public void setStuCardStartDate(String stuCardStartDate) {
        this.stuCardStartDate = stuCardStartDate;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    /**
     * Declared static, so it can be created without an enclosing AuthMessageBean instance. Both of
     * its fields are null until set.
     */
    public static class ErrorDataBean {

        private String errorTypeStr;
        /**
         * Element type AuthErrorBean is used as given. The list may be null or empty, and no
         * ordering is imposed here.
         */
        private List<AuthErrorBean> errorDetails;


        public List<AuthErrorBean> getErrorDetails() {
            return errorDetails;
        }

        public String getErrorTypeStr() {
            return errorTypeStr;
        }

        public void setErrorDetails(List<AuthErrorBean> errorDetails) {
            this.errorDetails = errorDetails;
        }

        public void setErrorTypeStr(String errorTypeStr) {
            this.errorTypeStr = errorTypeStr;
        }

    }

    /**
     * One contact entry. Being Parcelable, it can be written to and rebuilt from an Android
     * Parcel, for example when handed between components in a Bundle. The outer AuthMessageBean is
     * not Parcelable, so only these entries travel that way.
     */
    public static class DataListBean implements Parcelable {

        /**
         * The only non-String field, so it defaults to 0 when never set. A stored 0 therefore
         * cannot be told apart from a missing age, and the value is parceled with writeInt and
         * readInt rather than as a String.
         */
        private int contactAge;
        private String contactCareer;
        private String contactCareerName;
        private String contactIncome;
        private String contactIncomeName;
        private String contactName;
        private String contactPhone;
        private String contactRelation;
        private String contactRelationName;
        private String contactSurname;
        /**
         * The career and relation values each come as a plain value, an id and a name, all set
         * independently. Parceling copies all three of each, so none is lost across a Parcel.
         */
        private String contactCareerId;
        private String contactRelationId;

        public int getContactAge() {
            return contactAge;
        }

        public void setContactAge(int contactAge) {
            this.contactAge = contactAge;
        }

        public String getContactCareer() {
            return contactCareer;
        }

        public void setContactCareer(String contactCareer) {
            this.contactCareer = contactCareer;
        }

        public String getContactCareerName() {
            return contactCareerName;
        }

        public void setContactCareerName(String contactCareerName) {
            this.contactCareerName = contactCareerName;
        }

        public String getContactIncome() {
            return contactIncome;
        }

        public void setContactIncome(String contactIncome) {
            this.contactIncome = contactIncome;
        }

        public String getContactIncomeName() {
            return contactIncomeName;
        }

        public void setContactIncomeName(String contactIncomeName) {
            this.contactIncomeName = contactIncomeName;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public String getContactRelation() {
            return contactRelation;
        }

        public void setContactRelation(String contactRelation) {
            this.contactRelation = contactRelation;
        }

        public String getContactRelationName() {
            return contactRelationName;
        }

        public void setContactRelationName(String contactRelationName) {
            this.contactRelationName = contactRelationName;
        }

        public String getContactSurname() {
            return contactSurname;
        }

        public void setContactSurname(String contactSurname) {
            this.contactSurname = contactSurname;
        }

        public String getContactCareerId() {
            return contactCareerId;
        }

        public void setContactCareerId(String contactCareerId) {
            this.contactCareerId = contactCareerId;
        }

        public String getContactRelationId() {
            return contactRelationId;
        }

        public void setContactRelationId(String contactRelationId) {
            this.contactRelationId = contactRelationId;
        }

        /**
         * Must be declared explicitly, because declaring the Parcel constructor below removes the
         * implicit default one. It is the only public way to create an empty entry with all
         * Strings null and age 0.
         */
        public DataListBean() {
        }

        @Override
        public int describeContents() {
            // Returns 0 because only Strings and an int are written, with no file descriptors that
            // would need the CONTENTS_FILE_DESCRIPTOR flag.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.contactName);
            dest.writeString(this.contactSurname);
            // The int sits third, after name and surname. For an entry of name "A", surname "B"
            // and age 30, the parcel holds "A", "B", then 30, and the reader must call readString,
            // readString and readInt in exactly that order.
            dest.writeInt(this.contactAge);
            dest.writeString(this.contactRelation);
            dest.writeString(this.contactPhone);
            dest.writeString(this.contactCareer);
            dest.writeString(this.contactIncome);
            dest.writeString(this.contactIncomeName);
            dest.writeString(this.contactRelationId);
            dest.writeString(this.contactRelationName);
            dest.writeString(this.contactCareerId);
            dest.writeString(this.contactCareerName);
        }

        /**
         * Rebuilds an entry value by value in the order writeToParcel wrote them. It is protected,
         * so code outside this package and subclasses reaches it only through CREATOR.
         */
        protected DataListBean(Parcel in) {
            this.contactName = in.readString();
            this.contactSurname = in.readString();
            this.contactAge = in.readInt();
            this.contactRelation = in.readString();
            this.contactPhone = in.readString();
            this.contactCareer = in.readString();
            this.contactIncome = in.readString();
            this.contactIncomeName = in.readString();
            this.contactRelationId = in.readString();
            this.contactRelationName = in.readString();
            this.contactCareerId = in.readString();
            this.contactCareerName = in.readString();
        }

        /**
         * Android locates this public static field by the name CREATOR when reading a DataListBean
         * back from a Parcel. Renaming it or making it non-static breaks unparceling.
         */
        public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
            @Override
            public DataListBean createFromParcel(Parcel source) {
                return new DataListBean(source);
            }

            @Override
            public DataListBean[] newArray(int size) {
                // Returns an array of the requested size filled with nulls, which the Parcel
                // machinery then fills when reading a typed array of entries.
                return new DataListBean[size];
            }
        };
    }


}
