/*
 * Carries an application record between Android components by value, holding dozens of string
 * fields, several string lists, two int fields, a list of nested contact entries and one further
 * Parcelable, all settable through plain setters. writeToParcel flattens the record, and the
 * Parcel constructor, called through CREATOR, rebuilds it. Both walk the fields in one fixed
 * sequence, so that sequence is the wire format. Nested DataListBean entries follow the same
 * pattern on a smaller scale and sit inline inside the outer record's sequence. Getters and
 * setters neither validate nor copy, so null values and shared list references pass through
 * unchanged.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Mutable bean implementing Parcelable, so an instance can be put into an Intent or Bundle and
 * recreated on the other side. Values cross a process boundary only through the parcel sequence
 * below, not through the getters.
 */
public class AuthMsgBean implements Parcelable {

    /**
     * applyId : 申请Id
     * customerId : 用户id
     * applyStatus : 状态
     * careerType : 职业类型
     * customerName : 客戶姓
     * customerSurname : 客戶名
     * customerNameEn : 客戶英文姓
     * customerSurnameEn : 客戶英文名
     * sex : 性別
     * sexName : 性別中文
     * nationalityId : 國籍id
     * nationalityName : 國籍名称
     * bornDate : 出生日期
     * idCardDueDate : 身份证到期时间
     * idCardNo : 身份证号
     * idFrontFileId : 身份证正面图片id
     * idBackFileId : 身份证背面图片id
     * holdIdFileId : 手持身份证照片id
     * idCardProvId : 省id
     * idCardProvName : 省名称
     * idCardCityId : 市区id
     * idCardCityName : 市区名称
     * idCardDistrictId : 地區id
     * idCardDistrictName : 地區名称
     * idCardAddress : 地址
     * idCardBackCode : 身份证背面码
     * provId : 省(现居住)
     * provName : 省名称(现居住)
     * cityId : 市(现居住)
     * cityName : 市名称(现居住)
     * districtId : 地區id(现居住)
     * districtName : 地区名称(现居住)
     * presentAddress : 居住地址
     * email : 邮箱
     * post : 邮编
     * dataType : 数据类型
     * dataName : 数据类型名称
     * schoolNo : 学校码
     * schoolName : 学校名称
     * schoodFaculty : 院系/专业码
     * schoodFacultyName : 院系专业码名称
     * majorId : 院系/专业id
     * majorName : 院系/专业名称
     * educationId : 学历
     * educationName : 学历名称
     * gradeId : 年级数据id
     * gradeName : 年级名称
     * studentId : 学号
     * stuCardStartDate : 学生证生效时间
     * stuCardEndDate : 学生证到期时间
     * studentFileIdList : 学生证图片文件id列表
     * workName : 公司名称
     * workPhone : 公司电话
     * workJob : 职位
     * workJobName : 职位名称
     * workProvId : 省
     * workProvName : 省名称
     * workCityId : 市
     * workCityName : 市名称
     * workDistrictId : 地区
     * workDistrictName : 地区名称
     * workAddress : 地址
     * workTime : 入职时间
     * workMonthIncome : 月收入
     * workMonthIncomeName : 月收入(中文)
     * studentFileType : 上传文件类型
     * netWageIncome : 净工资收入
     * schoolFileIdList : 学生证图片id列表
     * bankFlowFileIdList : 银行流水图片id列表
     * reedsecUrl : 视频地址
     * referenceCode : 推荐码
     * admissionTime : 报名时间
     * religion : 宗教信仰
     * religionNo : 宗教信仰编号
     * faceCheck : 是否人脸认证 Y 是 N 否
     * flgBinding : 是否绑定联系人 Y 是 N 否
     * professionId : 职业id
     * professionId2 : 第二职业id
     * professionIdName : 职业名称
     * professionIdName2 : 第二职业名称
     * creditIncomeVideo : 征信录屏
     * workFileType : 工作信息下上传文件类型
     * tzgzdFileIdList : 工作信息上传文件id列表
     * bankStatementFileIdList : 银行流水上传文件id列表
     * dataList : 联系人数据
     */

    private String applyId;
    /**
     * A String field is null on a bean built with the no-argument constructor and stays null until
     * its setter or the Parcel constructor fills it. Parcel.writeString and readString carry null
     * through, so a null field is still null after a round trip.
     */
    private String customerId;
    private String applyStatus;
    private String careerType;
    private String customerName;
    private String customerSurname;
    private String customerNameEn;
    private String customerSurnameEn;
    private String sex;
    private String sexName;
    private String nationalityId;
    private String nationalityName;
    private String bornDate;
    private String idCardDueDate;
    private String idCardNo;
    private String idFrontFileId;
    private String idBackFileId;
    private String holdIdFileId;
    private String idCardProvId;
    private String idCardProvName;
    private String idCardCityId;
    private String idCardCityName;
    private String idCardDistrictId;
    private String idCardDistrictName;
    private String idCardAddress;
    private String idCardBackCode;
    private String provId;
    private String provName;
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    private String presentAddress;
    private String email;
    private String post;
    private String dataType;
    private String dataName;
    private String schoolNo;
    private String schoolName;
    private String schoodFaculty;
    private String schoodFacultyName;
    private String majorId;
    private String majorName;
    private String educationId;
    private String educationName;
    private String gradeId;
    private String gradeName;
    private String studentId;
    private String stuCardStartDate;
    private String stuCardEndDate;
    /**
     * First of five List<String> fields. writeStringList and createStringArrayList carry a null
     * list as null. A non-null list is rebuilt on the reading side as a new ArrayList rather than
     * the sender's object.
     */
    private List<String> studentFileIdList;
    private String workName;
    private String workPhone;
    private String workJob;
    private String workJobName;
    private String workProvId;
    private String workProvName;
    private String workCityId;
    private String workCityName;
    private String workDistrictId;
    private String workDistrictName;
    private String workAddress;
    private String workTime;
    private String workMonthIncome;
    private String workMonthIncomeName;
    /**
     * One of the two int fields. Unlike the strings it cannot be null and reads 0 until set, so 0
     * cannot be told apart from a value never set. It is written with writeInt, and the reading
     * side must use readInt at the same position.
     */
    private int studentFileType;
    private String netWageIncome;
    private List<String> schoolFileIdList;
    private List<String> bankFlowFileIdList;
    private String reedsecUrl;
    private String referenceCode;
    private String admissionTime;
    private String religion;
    private String religionNo;
    private String faceCheck;
    private String flgBinding;
    private String professionId;
    private String professionId2;
    private String professionIdName;
    private String professionIdName2;
    private String creditIncomeVideo;
    private int workFileType;
    private List<String> tzgzdFileIdList;
    private List<String> bankStatementFileIdList;
    /**
     * Contact entries. writeTypedList writes them, and createTypedArrayList with
     * DataListBean.CREATOR reads them back, so a null list survives as null.
     */
    private List<DataListBean> dataList;
    /**
     * Parcelled last via writeParcelable, which by the language requires ErrorDataBean to be a
     * Parcelable. It is read back with that class's own class loader.
     */
    private ErrorDataBean errorData;

    /**
     * The getters return fields as stored, with no defaulting: a field never set gives null, or 0
     * for the two int fields.
     */
    public String getAdmissionTime() {
        return admissionTime;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    /**
     * Returns the stored list object itself, so adding to or removing from the result changes this
     * bean's list, and hence what writeToParcel will write.
     */
    public List<String> getBankFlowFileIdList() {
        return bankFlowFileIdList;
    }

    public List<String> getBankStatementFileIdList() {
        return bankStatementFileIdList;
    }

    public String getBornDate() {
        return bornDate;
    }

    public String getCareerType() {
        return careerType;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCreditIncomeVideo() {
        return creditIncomeVideo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerNameEn() {
        return customerNameEn;
    }

    public String getCustomerSurname() {
        return customerSurname;
    }

    public String getCustomerSurnameEn() {
        return customerSurnameEn;
    }

    /**
     * Returns the live contact list or null. Callers iterating it need a null check, since nothing
     * here substitutes an empty list.
     */
    public List<DataListBean> getDataList() {
        return dataList;
    }

    public String getDataName() {
        return dataName;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getEducationId() {
        return educationId;
    }

    public String getEducationName() {
        return educationName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns null when no error data was set, or when the parcel carried a null in this slot.
     */
    public ErrorDataBean getErrorData() {
        return errorData;
    }

    public String getFaceCheck() {
        return faceCheck;
    }

    public String getFlgBinding() {
        return flgBinding;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getHoldIdFileId() {
        return holdIdFileId;
    }

    public String getIdBackFileId() {
        return idBackFileId;
    }

    public String getIdCardAddress() {
        return idCardAddress;
    }

    public String getIdCardBackCode() {
        return idCardBackCode;
    }

    public String getIdCardCityId() {
        return idCardCityId;
    }

    public String getIdCardCityName() {
        return idCardCityName;
    }

    public String getIdCardDistrictId() {
        return idCardDistrictId;
    }

    public String getIdCardDistrictName() {
        return idCardDistrictName;
    }

    public String getIdCardDueDate() {
        return idCardDueDate;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getIdCardProvId() {
        return idCardProvId;
    }

    public String getIdCardProvName() {
        return idCardProvName;
    }

    public String getIdFrontFileId() {
        return idFrontFileId;
    }

    public String getMajorId() {
        return majorId;
    }

    public String getMajorName() {
        return majorName;
    }

    public String getNationalityId() {
        return nationalityId;
    }

    public String getNationalityName() {
        return nationalityName;
    }

    public String getNetWageIncome() {
        return netWageIncome;
    }

    public String getPost() {
        return post;
    }

    public String getPresentAddress() {
        return presentAddress;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfessionId2() {
        return professionId2;
    }

    public String getProfessionIdName() {
        return professionIdName;
    }

    public String getProfessionIdName2() {
        return professionIdName2;
    }

    public String getProvId() {
        return provId;
    }

    public String getProvName() {
        return provName;
    }

    public String getReedsecUrl() {
        return reedsecUrl;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public String getReligion() {
        return religion;
    }

    public String getReligionNo() {
        return religionNo;
    }

    public String getSchoodFaculty() {
        return schoodFaculty;
    }

    public String getSchoodFacultyName() {
        return schoodFacultyName;
    }

    public List<String> getSchoolFileIdList() {
        return schoolFileIdList;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolNo() {
        return schoolNo;
    }

    public String getSex() {
        return sex;
    }

    public String getSexName() {
        return sexName;
    }

    public String getStuCardEndDate() {
        return stuCardEndDate;
    }

    public String getStuCardStartDate() {
        return stuCardStartDate;
    }

    public List<String> getStudentFileIdList() {
        return studentFileIdList;
    }

    public int getStudentFileType() {
        return studentFileType;
    }

    public String getStudentId() {
        return studentId;
    }

    public List<String> getTzgzdFileIdList() {
        return tzgzdFileIdList;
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

    public int getWorkFileType() {
        return workFileType;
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

    /**
     * The setters below assign the argument directly with no checks. Nulls, empty strings and any
     * other value are stored exactly as given.
     */
    public void setAdmissionTime(String admissionTime) {
        this.admissionTime = admissionTime;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes the caller makes to that
     * list show up in this bean.
     */
    public void setBankFlowFileIdList(List<String> bankFlowFileIdList) {
        this.bankFlowFileIdList = bankFlowFileIdList;
    }

    public void setBankStatementFileIdList(List<String> bankStatementFileIdList) {
        this.bankStatementFileIdList = bankStatementFileIdList;
    }

    public void setBornDate(String bornDate) {
        this.bornDate = bornDate;
    }

    public void setCareerType(String careerType) {
        this.careerType = careerType;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCreditIncomeVideo(String creditIncomeVideo) {
        this.creditIncomeVideo = creditIncomeVideo;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerNameEn(String customerNameEn) {
        this.customerNameEn = customerNameEn;
    }

    public void setCustomerSurname(String customerSurname) {
        this.customerSurname = customerSurname;
    }

    public void setCustomerSurnameEn(String customerSurnameEn) {
        this.customerSurnameEn = customerSurnameEn;
    }

    /**
     * Keeps the caller's list. A null here is written to the parcel as a null list rather than an
     * empty one, and is read back as null.
     */
    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setEducationId(String educationId) {
        this.educationId = educationId;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Setting null is allowed: writeParcelable then records a null, and the reading side restores
     * null.
     */
    public void setErrorData(ErrorDataBean errorData) {
        this.errorData = errorData;
    }

    public void setFaceCheck(String faceCheck) {
        this.faceCheck = faceCheck;
    }

    public void setFlgBinding(String flgBinding) {
        this.flgBinding = flgBinding;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setHoldIdFileId(String holdIdFileId) {
        this.holdIdFileId = holdIdFileId;
    }

    public void setIdBackFileId(String idBackFileId) {
        this.idBackFileId = idBackFileId;
    }

    public void setIdCardAddress(String idCardAddress) {
        this.idCardAddress = idCardAddress;
    }

    public void setIdCardBackCode(String idCardBackCode) {
        this.idCardBackCode = idCardBackCode;
    }

    public void setIdCardCityId(String idCardCityId) {
        this.idCardCityId = idCardCityId;
    }

    public void setIdCardCityName(String idCardCityName) {
        this.idCardCityName = idCardCityName;
    }

    public void setIdCardDistrictId(String idCardDistrictId) {
        this.idCardDistrictId = idCardDistrictId;
    }

    public void setIdCardDistrictName(String idCardDistrictName) {
        this.idCardDistrictName = idCardDistrictName;
    }

    public void setIdCardDueDate(String idCardDueDate) {
        this.idCardDueDate = idCardDueDate;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setIdCardProvId(String idCardProvId) {
        this.idCardProvId = idCardProvId;
    }

    public void setIdCardProvName(String idCardProvName) {
        this.idCardProvName = idCardProvName;
    }

    public void setIdFrontFileId(String idFrontFileId) {
        this.idFrontFileId = idFrontFileId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public void setNationalityId(String nationalityId) {
        this.nationalityId = nationalityId;
    }

    public void setNationalityName(String nationalityName) {
        this.nationalityName = nationalityName;
    }

    public void setNetWageIncome(String netWageIncome) {
        this.netWageIncome = netWageIncome;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setPresentAddress(String presentAddress) {
        this.presentAddress = presentAddress;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfessionId2(String professionId2) {
        this.professionId2 = professionId2;
    }

    public void setProfessionIdName(String professionIdName) {
        this.professionIdName = professionIdName;
    }

    public void setProfessionIdName2(String professionIdName2) {
        this.professionIdName2 = professionIdName2;
    }

    public void setProvId(String provId) {
        this.provId = provId;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public void setReedsecUrl(String reedsecUrl) {
        this.reedsecUrl = reedsecUrl;
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public void setReligionNo(String religionNo) {
        this.religionNo = religionNo;
    }

    public void setSchoodFaculty(String schoodFaculty) {
        this.schoodFaculty = schoodFaculty;
    }

    public void setSchoodFacultyName(String schoodFacultyName) {
        this.schoodFacultyName = schoodFacultyName;
    }

    public void setSchoolFileIdList(List<String> schoolFileIdList) {
        this.schoolFileIdList = schoolFileIdList;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolNo(String schoolNo) {
        this.schoolNo = schoolNo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public void setStuCardEndDate(String stuCardEndDate) {
        this.stuCardEndDate = stuCardEndDate;
    }

    public void setStuCardStartDate(String stuCardStartDate) {
        this.stuCardStartDate = stuCardStartDate;
    }

    public void setStudentFileIdList(List<String> studentFileIdList) {
        this.studentFileIdList = studentFileIdList;
    }

    /**
     * Takes any int; no range is enforced here.
     */
    public void setStudentFileType(int studentFileType) {
        this.studentFileType = studentFileType;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setTzgzdFileIdList(List<String> tzgzdFileIdList) {
        this.tzgzdFileIdList = tzgzdFileIdList;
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

    public void setWorkFileType(int workFileType) {
        this.workFileType = workFileType;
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

    /**
     * Contact entry of five strings. It is Parcelable on its own so that the outer writeTypedList
     * and createTypedArrayList can write and rebuild each element.
     */
    public static class DataListBean implements Parcelable {
        /**
         * contactRelationId : 关系
         * contactRelationName : 关系
         * contactName : 姓名
         * contactSurname : 名称
         * contactPhone : 电话
         */

        private String contactRelationId;
        private String contactRelationName;
        private String contactName;
        private String contactSurname;
        private String contactPhone;

        /**
         * Accessors here behave like the outer bean's: direct returns and assignments, with null
         * allowed throughout.
         */
        public String getContactName() {
            return contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getContactRelationId() {
            return contactRelationId;
        }

        public String getContactRelationName() {
            return contactRelationName;
        }

        public String getContactSurname() {
            return contactSurname;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public void setContactRelationId(String contactRelationId) {
            this.contactRelationId = contactRelationId;
        }

        public void setContactRelationName(String contactRelationName) {
            this.contactRelationName = contactRelationName;
        }

        public void setContactSurname(String contactSurname) {
            this.contactSurname = contactSurname;
        }

        /**
         * Returns 0, declaring no file descriptors in the parcelled content, which holds only
         * strings.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the five strings in declaration order, and DataListBean(Parcel) reads them back
         * in exactly this order. Dropping the contactSurname write without mirroring it would load
         * the phone number into contactSurname and the next parcel value into contactPhone.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.contactRelationId);
            dest.writeString(this.contactRelationName);
            dest.writeString(this.contactName);
            dest.writeString(this.contactSurname);
            dest.writeString(this.contactPhone);
        }

        /**
         * No-argument constructor for building an entry by hand, with all five fields starting
         * null. The Parcel constructor is the only other constructor.
         */
        public DataListBean() {
        }

        /**
         * Reads from the parcel's current position and consumes exactly five strings. When reached
         * through createTypedArrayList it runs once per element, leaving the parcel positioned
         * after this entry.
         */
        protected DataListBean(Parcel in) {
            this.contactRelationId = in.readString();
            this.contactRelationName = in.readString();
            this.contactName = in.readString();
            this.contactSurname = in.readString();
            this.contactPhone = in.readString();
        }

        /**
         * Factory that the outer constructor passes explicitly to createTypedArrayList. Android
         * also looks up a public static field of this exact name when it unparcels a Parcelable by
         * class name.
         */
        public static final Parcelable.Creator<DataListBean> CREATOR = new Parcelable.Creator<DataListBean>() {
            @Override
            public DataListBean createFromParcel(Parcel source) {
                // Delegates to the Parcel constructor, which consumes this entry's five strings.
                return new DataListBean(source);
            }

            @Override
            public DataListBean[] newArray(int size) {
                // Creates an array of nulls of the requested size, for Parcel methods that fill
                // typed arrays.
                return new DataListBean[size];
            }
        };
    }

    /**
     * Returns 0, so no special objects such as file descriptors are flagged. The nested entries
     * and errorData write their content into the same parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that AuthMsgBean(Parcel) repeats read for read. The
     * parcel stores no field names, so position alone tells which field a value belongs to. Adding
     * a field means adding a write here and the matching read at the same position in the
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written even when null, which keeps every later position stable.
        dest.writeString(this.applyId);
        dest.writeString(this.customerId);
        dest.writeString(this.applyStatus);
        dest.writeString(this.careerType);
        dest.writeString(this.customerName);
        dest.writeString(this.customerSurname);
        dest.writeString(this.customerNameEn);
        dest.writeString(this.customerSurnameEn);
        dest.writeString(this.sex);
        dest.writeString(this.sexName);
        dest.writeString(this.nationalityId);
        dest.writeString(this.nationalityName);
        dest.writeString(this.bornDate);
        dest.writeString(this.idCardDueDate);
        dest.writeString(this.idCardNo);
        dest.writeString(this.idFrontFileId);
        dest.writeString(this.idBackFileId);
        dest.writeString(this.holdIdFileId);
        dest.writeString(this.idCardProvId);
        dest.writeString(this.idCardProvName);
        dest.writeString(this.idCardCityId);
        dest.writeString(this.idCardCityName);
        dest.writeString(this.idCardDistrictId);
        dest.writeString(this.idCardDistrictName);
        dest.writeString(this.idCardAddress);
        dest.writeString(this.idCardBackCode);
        dest.writeString(this.provId);
        dest.writeString(this.provName);
        dest.writeString(this.cityId);
        dest.writeString(this.cityName);
        dest.writeString(this.districtId);
        dest.writeString(this.districtName);
        dest.writeString(this.presentAddress);
        dest.writeString(this.email);
        dest.writeString(this.post);
        dest.writeString(this.dataType);
        dest.writeString(this.dataName);
        dest.writeString(this.schoolNo);
        dest.writeString(this.schoolName);
        dest.writeString(this.schoodFaculty);
        dest.writeString(this.schoodFacultyName);
        dest.writeString(this.majorId);
        dest.writeString(this.majorName);
        dest.writeString(this.educationId);
        dest.writeString(this.educationName);
        dest.writeString(this.gradeId);
        dest.writeString(this.gradeName);
        dest.writeString(this.studentId);
        dest.writeString(this.stuCardStartDate);
        dest.writeString(this.stuCardEndDate);
        // writeStringList records a length, or a null marker, before the items. A list of two ids
        // becomes a count of 2 followed by two strings, which createStringArrayList at the same
        // point in the constructor consumes.
        dest.writeStringList(this.studentFileIdList);
        dest.writeString(this.workName);
        dest.writeString(this.workPhone);
        dest.writeString(this.workJob);
        dest.writeString(this.workJobName);
        dest.writeString(this.workProvId);
        dest.writeString(this.workProvName);
        dest.writeString(this.workCityId);
        dest.writeString(this.workCityName);
        dest.writeString(this.workDistrictId);
        dest.writeString(this.workDistrictName);
        dest.writeString(this.workAddress);
        dest.writeString(this.workTime);
        dest.writeString(this.workMonthIncome);
        dest.writeString(this.workMonthIncomeName);
        // An int written between two strings. Reading it with readString, or moving it on one side
        // only, would misalign everything after it, since an int and a string take different
        // amounts of space in the parcel.
        dest.writeInt(this.studentFileType);
        dest.writeString(this.netWageIncome);
        dest.writeStringList(this.schoolFileIdList);
        dest.writeStringList(this.bankFlowFileIdList);
        dest.writeString(this.reedsecUrl);
        dest.writeString(this.referenceCode);
        dest.writeString(this.admissionTime);
        dest.writeString(this.religion);
        dest.writeString(this.religionNo);
        dest.writeString(this.faceCheck);
        dest.writeString(this.flgBinding);
        dest.writeString(this.professionId);
        dest.writeString(this.professionId2);
        dest.writeString(this.professionIdName);
        dest.writeString(this.professionIdName2);
        dest.writeString(this.creditIncomeVideo);
        // Second int, read back by readInt right after creditIncomeVideo and before the two
        // trailing string lists.
        dest.writeInt(this.workFileType);
        dest.writeStringList(this.tzgzdFileIdList);
        dest.writeStringList(this.bankStatementFileIdList);
        // Each DataListBean is written through its own writeToParcel, so its five-string layout is
        // part of this record's layout too.
        dest.writeTypedList(this.dataList);
        // Written last, with the caller's flags, as class name plus content. The matching read is
        // the final step of the constructor.
        dest.writeParcelable(this.errorData, flags);
    }

    /**
     * Starts an empty bean: all strings, lists and errorData are null and both ints are 0, ready
     * for the setters.
     */
    public AuthMsgBean() {
    }

    /**
     * Rebuilds a bean by reading the parcel in the same order writeToParcel wrote it. It stops at
     * the end of this record, so anything written after the bean in the same parcel begins where
     * it stops.
     */
    protected AuthMsgBean(Parcel in) {
        this.applyId = in.readString();
        this.customerId = in.readString();
        this.applyStatus = in.readString();
        this.careerType = in.readString();
        this.customerName = in.readString();
        this.customerSurname = in.readString();
        this.customerNameEn = in.readString();
        this.customerSurnameEn = in.readString();
        this.sex = in.readString();
        this.sexName = in.readString();
        this.nationalityId = in.readString();
        this.nationalityName = in.readString();
        this.bornDate = in.readString();
        this.idCardDueDate = in.readString();
        this.idCardNo = in.readString();
        this.idFrontFileId = in.readString();
        this.idBackFileId = in.readString();
        this.holdIdFileId = in.readString();
        this.idCardProvId = in.readString();
        this.idCardProvName = in.readString();
        this.idCardCityId = in.readString();
        this.idCardCityName = in.readString();
        this.idCardDistrictId = in.readString();
        this.idCardDistrictName = in.readString();
        this.idCardAddress = in.readString();
        this.idCardBackCode = in.readString();
        this.provId = in.readString();
        this.provName = in.readString();
        this.cityId = in.readString();
        this.cityName = in.readString();
        this.districtId = in.readString();
        this.districtName = in.readString();
        this.presentAddress = in.readString();
        this.email = in.readString();
        this.post = in.readString();
        this.dataType = in.readString();
        this.dataName = in.readString();
        this.schoolNo = in.readString();
        this.schoolName = in.readString();
        this.schoodFaculty = in.readString();
        this.schoodFacultyName = in.readString();
        this.majorId = in.readString();
        this.majorName = in.readString();
        this.educationId = in.readString();
        this.educationName = in.readString();
        this.gradeId = in.readString();
        this.gradeName = in.readString();
        this.studentId = in.readString();
        this.stuCardStartDate = in.readString();
        this.stuCardEndDate = in.readString();
        // Rebuilt as a new ArrayList. A null list written by writeStringList comes back as null
        // rather than empty, so consumers must handle both null and empty.
        this.studentFileIdList = in.createStringArrayList();
        this.workName = in.readString();
        this.workPhone = in.readString();
        this.workJob = in.readString();
        this.workJobName = in.readString();
        this.workProvId = in.readString();
        this.workProvName = in.readString();
        this.workCityId = in.readString();
        this.workCityName = in.readString();
        this.workDistrictId = in.readString();
        this.workDistrictName = in.readString();
        this.workAddress = in.readString();
        this.workTime = in.readString();
        this.workMonthIncome = in.readString();
        this.workMonthIncomeName = in.readString();
        // Must stay readInt at this exact slot, matching the writeInt between workMonthIncomeName
        // and netWageIncome.
        this.studentFileType = in.readInt();
        this.netWageIncome = in.readString();
        this.schoolFileIdList = in.createStringArrayList();
        this.bankFlowFileIdList = in.createStringArrayList();
        this.reedsecUrl = in.readString();
        this.referenceCode = in.readString();
        this.admissionTime = in.readString();
        this.religion = in.readString();
        this.religionNo = in.readString();
        this.faceCheck = in.readString();
        this.flgBinding = in.readString();
        this.professionId = in.readString();
        this.professionId2 = in.readString();
        this.professionIdName = in.readString();
        this.professionIdName2 = in.readString();
        this.creditIncomeVideo = in.readString();
        this.workFileType = in.readInt();
        this.tzgzdFileIdList = in.createStringArrayList();
        this.bankStatementFileIdList = in.createStringArrayList();
        // Uses DataListBean.CREATOR for each element. A null list written by writeTypedList is
        // returned as null.
        this.dataList = in.createTypedArrayList(DataListBean.CREATOR);
        // The class loader lets Parcel resolve the class name stored by writeParcelable to
        // ErrorDataBean and find its CREATOR. A null written in this slot reads back as null.
        this.errorData = in.readParcelable(ErrorDataBean.class.getClassLoader());
    }

    /**
     * Public static CREATOR required by Parcelable. The framework calls it whenever an AuthMsgBean
     * is read from a parcel, for example from Intent extras or a Bundle.
     */
    public static final Parcelable.Creator<AuthMsgBean> CREATOR = new Parcelable.Creator<AuthMsgBean>() {
        @Override
        public AuthMsgBean createFromParcel(Parcel source) {
            // Hands the parcel to the constructor, which consumes this bean's fields from the
            // current position.
            return new AuthMsgBean(source);
        }

        @Override
        public AuthMsgBean[] newArray(int size) {
            // Returns an array whose slots are all null, sized for Parcel routines that read
            // arrays of this type.
            return new AuthMsgBean[size];
        }
    };
}
