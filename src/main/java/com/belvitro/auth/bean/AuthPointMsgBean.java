/*
 * Holds the outcome of an authentication review as plain fields with getters and setters. The data
 * forms a tree: AuthPointMsgBean owns one ErrorDataBean, whose errorObject list holds
 * ErrorObjectBean entries, and each of those carries a list of AuthErrorBean details; beside that
 * tree sits a list of WaitDataBean entries. Two setters do more than assign.
 * WaitDataBean.setDataType turns an int code into a page type string, and
 * ErrorObjectBean.setErrorType turns a numeric string into the same kind of string, each stored in
 * a transient type field. Every getter returns the stored reference and no setter copies its
 * argument, so lists are shared with whoever passed or fetched them.
 */
package com.belvitro.auth.bean;

import java.util.List;

/**
 * 用户认证审核失败信息
 *
 */
public class AuthPointMsgBean {

    /**
     * Kept as text. Nothing in this class parses or formats it, so any numeric reading is left to
     * callers.
     */
    private      String          amtCredit;
    private      String          applyId;
    private      String          basicDataApplyId;
    /**
     * Flag fields are Strings, not booleans, so callers compare text. A null value means the flag
     * was never set.
     */
    private      String          flgAvgIncome;
    private      String          flgDiploma;
    private      String          flgStatusApply;
    /**
     * An int that defaults to 0 when never set, so an explicit 0 cannot be told apart from a
     * missing value, unlike the String fields, which stay null.
     */
    private      int             dataStatus;
    /**
     * Like dataStatus, this reads 0 until setWaitDataStatus is called.
     */
    private      int             waitDataStatus;
    /**
     * This is the nested AuthPointMsgBean.ErrorDataBean, not the Parcelable
     * com.belvitro.auth.bean.ErrorDataBean, which lives in the same package. The nested class shadows
     * it inside this file, so an import of the top-level class would not change what this field
     * refers to.
     */
    private      ErrorDataBean   errorData;
    /**
     * Stays null until setWaitDataList is called. An empty list is stored as is, so callers must
     * handle both null and empty.
     */
    private      List<WaitDataBean> waitDataList;

    public String getAmtCredit() {
        return amtCredit;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getBasicDataApplyId() {
        return basicDataApplyId;
    }

    public int getDataStatus() {
        return dataStatus;
    }

    /**
     * Returns the nested type, which does not implement Parcelable, so it cannot be written to a
     * Parcel as it is.
     */
    public ErrorDataBean getErrorData() {
        return errorData;
    }

    public String getFlgAvgIncome() {
        return flgAvgIncome;
    }

    public String getFlgDiploma() {
        return flgDiploma;
    }

    public String getFlgStatusApply() {
        return flgStatusApply;
    }

    /**
     * Returns the stored list itself. Adding or removing entries through it changes this bean.
     */
    public List<WaitDataBean> getWaitDataList() {
        return waitDataList;
    }

    public int getWaitDataStatus() {
        return waitDataStatus;
    }

    public void setAmtCredit(String amtCredit) {
        this.amtCredit = amtCredit;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setBasicDataApplyId(String basicDataApplyId) {
        this.basicDataApplyId = basicDataApplyId;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }

    public void setErrorData(ErrorDataBean errorData) {
        this.errorData = errorData;
    }

    public void setFlgAvgIncome(String flgAvgIncome) {
        this.flgAvgIncome = flgAvgIncome;
    }

    public void setFlgDiploma(String flgDiploma) {
        this.flgDiploma = flgDiploma;
    }

    public void setFlgStatusApply(String flgStatusApply) {
        this.flgStatusApply = flgStatusApply;
    }

    /**
     * Stores the caller's list without copying, so later changes the caller makes to that list
     * show up here.
     */
    public void setWaitDataList(List<WaitDataBean> waitDataList) {
        this.waitDataList = waitDataList;
    }

    public void setWaitDataStatus(int waitDataStatus) {
        this.waitDataStatus = waitDataStatus;
    }

    /**
     * 未通过提交信息
     * <p>
     * dataType为4的时候，对应的是护照
     */

    public static class WaitDataBean {
        /**
         * Like every field in WaitDataBean except dataType and type, this is only read and
         * assigned, never derived.
         */
        private String  flgHolder;
        private String  flgHolderName;
        private int     dataType;//未通过页面信息
        private transient String type;//由dataType得出的页面类型，不参与序列化

        /**
         * dataId and dataUrl are separate lists. Nothing here keeps them the same length or in
         * matching order.
         */
        private List<String> dataId;
        private List<String> dataUrl;
        /**
         * Many fields below come in pairs: a code field and a matching Name field. No link is kept
         * between the two, so setting one never updates the other.
         */
        private String       avgCost;
        private String       avgCostName;
        private String       avgIncome;
        private String       avgIncomeName;
        /**
         * Fields starting with dat are plain Strings. No format is parsed or checked.
         */
        private String       datInsuranceMaturity;
        private String       datInsuranceSign;
        private String       datPassportMaturity;
        private String       datPassportSign;
        private String       educationID;
        private String       educationName;
        private String       frameNumber;
        private String       gradeID;
        private String       gradeName;
        private String       holderFirstName;
        private String       holderLastName;
        private String       houseAddress;
        private String       houseCityId;
        private String       houseCityName;
        private String       houseDistrictId;
        private String       houseDistrictName;
        private String       houseIncome;
        private String       houseIncomeName;
        private String       houseNumber;
        private String       housePhone;
        private String       houseProvId;
        private String       houseProvName;
        private String       houseType;
        private String       houseTypeName;
        private String       incomeSources;
        private String       incomeSourcesName;
        private String       parentalStatus;
        private String       parentalStatusName;
        private String       partTime;
        private String       partTimeName;
        private String       passportFirstName;
        private String       passportLastName;
        private String       passportNumber;
        private String       propertyCityId;
        private String       propertyCityName;
        private String       propertyDistrictId;
        private String       propertyDistrictName;
        private String       propertyFirstName;
        private String       propertyLastName;
        private String       propertyNumber;
        private String       propertyProvId;
        private String       propertyProvName;
        private String       schoodFaculty;
        private String       schoodFacultyName;
        private String       schoolIdcard;
        private String       schoolIdcardEffective;
        private String       schoolIdcardMaturity;
        private String       scoreType;
        private String       scoreTypeName;
        private String       workJob;
        private String       workJobName;
        private String       workTime;

        public String getAvgCost() {
            return avgCost;
        }

        public String getAvgCostName() {
            return avgCostName;
        }

        public String getAvgIncome() {
            return avgIncome;
        }

        public String getAvgIncomeName() {
            return avgIncomeName;
        }

        public String getDatInsuranceMaturity() {
            return datInsuranceMaturity;
        }

        public String getDatInsuranceSign() {
            return datInsuranceSign;
        }

        public String getDatPassportMaturity() {
            return datPassportMaturity;
        }

        public String getDatPassportSign() {
            return datPassportSign;
        }

        /**
         * Returns the stored list, or null if setDataId was never called.
         */
        public List<String> getDataId() {
            return dataId;
        }

        /**
         * Reads 0 when never set. 0 matches no case in setDataType, so type stays null in that
         * state.
         */
        public int getDataType() {
            return dataType;
        }

        public List<String> getDataUrl() {
            return dataUrl;
        }

        public String getEducationID() {
            return educationID;
        }

        public String getEducationName() {
            return educationName;
        }

        public String getFlgHolder() {
            return flgHolder;
        }

        public String getFlgHolderName() {
            return flgHolderName;
        }

        public String getFrameNumber() {
            return frameNumber;
        }

        public String getGradeID() {
            return gradeID;
        }

        public String getGradeName() {
            return gradeName;
        }

        public String getHolderFirstName() {
            return holderFirstName;
        }

        public String getHolderLastName() {
            return holderLastName;
        }

        public String getHouseAddress() {
            return houseAddress;
        }

        public String getHouseCityId() {
            return houseCityId;
        }

        public String getHouseCityName() {
            return houseCityName;
        }

        public String getHouseDistrictId() {
            return houseDistrictId;
        }

        public String getHouseDistrictName() {
            return houseDistrictName;
        }

        public String getHouseIncome() {
            return houseIncome;
        }

        public String getHouseIncomeName() {
            return houseIncomeName;
        }

        public String getHouseNumber() {
            return houseNumber;
        }

        public String getHousePhone() {
            return housePhone;
        }

        public String getHouseProvId() {
            return houseProvId;
        }

        public String getHouseProvName() {
            return houseProvName;
        }

        public String getHouseType() {
            return houseType;
        }

        public String getHouseTypeName() {
            return houseTypeName;
        }

        public String getIncomeSources() {
            return incomeSources;
        }

        public String getIncomeSourcesName() {
            return incomeSourcesName;
        }

        public String getParentalStatus() {
            return parentalStatus;
        }

        public String getParentalStatusName() {
            return parentalStatusName;
        }

        public String getPartTime() {
            return partTime;
        }

        public String getPartTimeName() {
            return partTimeName;
        }

        public String getPassportFirstName() {
            return passportFirstName;
        }

        public String getPassportLastName() {
            return passportLastName;
        }

        public String getPassportNumber() {
            return passportNumber;
        }

        public String getPropertyCityId() {
            return propertyCityId;
        }

        public String getPropertyCityName() {
            return propertyCityName;
        }

        public String getPropertyDistrictId() {
            return propertyDistrictId;
        }

        public String getPropertyDistrictName() {
            return propertyDistrictName;
        }

        public String getPropertyFirstName() {
            return propertyFirstName;
        }

        public String getPropertyLastName() {
            return propertyLastName;
        }

        public String getPropertyNumber() {
            return propertyNumber;
        }

        public String getPropertyProvId() {
            return propertyProvId;
        }

        public String getPropertyProvName() {
            return propertyProvName;
        }

        public String getSchoodFaculty() {
            return schoodFaculty;
        }

        public String getSchoodFacultyName() {
            return schoodFacultyName;
        }

        public String getSchoolIdcard() {
            return schoolIdcard;
        }

        public String getSchoolIdcardEffective() {
            return schoolIdcardEffective;
        }

        public String getSchoolIdcardMaturity() {
            return schoolIdcardMaturity;
        }

        public String getScoreType() {
            return scoreType;
        }

        public String getScoreTypeName() {
            return scoreTypeName;
        }

        /**
         * Null until setDataType receives one of the listed codes or setType is called directly.
         * The only writes to type are in those two places, so code that fills dataType by any
         * other route leaves type unset.
         */
        public String getType() {
            return type;
        }

        public String getWorkJob() {
            return workJob;
        }

        public String getWorkJobName() {
            return workJobName;
        }

        public String getWorkTime() {
            return workTime;
        }

        public void setAvgCost(String avgCost) {
            this.avgCost = avgCost;
        }

        public void setAvgCostName(String avgCostName) {
            this.avgCostName = avgCostName;
        }

        public void setAvgIncome(String avgIncome) {
            this.avgIncome = avgIncome;
        }

        public void setAvgIncomeName(String avgIncomeName) {
            this.avgIncomeName = avgIncomeName;
        }

        public void setDatInsuranceMaturity(String datInsuranceMaturity) {
            this.datInsuranceMaturity = datInsuranceMaturity;
        }

        public void setDatInsuranceSign(String datInsuranceSign) {
            this.datInsuranceSign = datInsuranceSign;
        }

        public void setDatPassportMaturity(String datPassportMaturity) {
            this.datPassportMaturity = datPassportMaturity;
        }

        public void setDatPassportSign(String datPassportSign) {
            this.datPassportSign = datPassportSign;
        }

        public void setDataId(List<String> dataId) {
            this.dataId = dataId;
        }

        /**
         * Stores the code first, then derives type from it. For example, setDataType(128) stores
         * 128 and sets type to "transcript". setDataType(12) stores 12, falls to default, and
         * leaves type at whatever it held before: "passport" after an earlier setDataType(4), or
         * null on a fresh bean.
         */
        public void setDataType(int dataType) {
            this.dataType = dataType;
            // Each case value is a single power of two, from 4 up to 2097152. A sum of two of
            // them, such as 4 + 8 = 12, matches no case and derives nothing.
            switch (dataType){
                case 4:
                    setType("passport");
                    break;
                case 8:
                    setType("driver_licence");
                    break;
                case 16:
                    setType("auto_licence");
                    break;
                case 32:
                    setType("training");
                    break;
                case 64:
                    setType("part-time");
                    break;
                case 128:
                    setType("transcript");
                    break;
                case 256:
                    setType("life");
                    break;
                case 512:
                    setType("family");
                    break;
                case 16384:
                    setType("house");
                    break;
                case 32768:
                    setType("family_income");
                    break;
                case 65536:
                    setType("month");
                    break;
                case 131072:
                    setType("cost");
                    break;
                case 262144:
                    setType("society");
                    break;
                case 2097152:
                    setType("student");
                    break;
                // Leaves type untouched rather than clearing it, so a type derived earlier can
                // outlive a later unknown dataType.
                default:
                    break;
            }
        }

        public void setDataUrl(List<String> dataUrl) {
            this.dataUrl = dataUrl;
        }

        public void setEducationID(String educationID) {
            this.educationID = educationID;
        }

        public void setEducationName(String educationName) {
            this.educationName = educationName;
        }

        public void setFlgHolder(String flgHolder) {
            this.flgHolder = flgHolder;
        }

        public void setFlgHolderName(String flgHolderName) {
            this.flgHolderName = flgHolderName;
        }

        public void setFrameNumber(String frameNumber) {
            this.frameNumber = frameNumber;
        }

        public void setGradeID(String gradeID) {
            this.gradeID = gradeID;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public void setHolderFirstName(String holderFirstName) {
            this.holderFirstName = holderFirstName;
        }

        public void setHolderLastName(String holderLastName) {
            this.holderLastName = holderLastName;
        }

        public void setHouseAddress(String houseAddress) {
            this.houseAddress = houseAddress;
        }

        public void setHouseCityId(String houseCityId) {
            this.houseCityId = houseCityId;
        }

        public void setHouseCityName(String houseCityName) {
            this.houseCityName = houseCityName;
        }

        public void setHouseDistrictId(String houseDistrictId) {
            this.houseDistrictId = houseDistrictId;
        }

        public void setHouseDistrictName(String houseDistrictName) {
            this.houseDistrictName = houseDistrictName;
        }

        public void setHouseIncome(String houseIncome) {
            this.houseIncome = houseIncome;
        }

        public void setHouseIncomeName(String houseIncomeName) {
            this.houseIncomeName = houseIncomeName;
        }

        public void setHouseNumber(String houseNumber) {
            this.houseNumber = houseNumber;
        }

        public void setHousePhone(String housePhone) {
            this.housePhone = housePhone;
        }

        public void setHouseProvId(String houseProvId) {
            this.houseProvId = houseProvId;
        }

        public void setHouseProvName(String houseProvName) {
            this.houseProvName = houseProvName;
        }

        public void setHouseType(String houseType) {
            this.houseType = houseType;
        }

        public void setHouseTypeName(String houseTypeName) {
            this.houseTypeName = houseTypeName;
        }

        public void setIncomeSources(String incomeSources) {
            this.incomeSources = incomeSources;
        }

        public void setIncomeSourcesName(String incomeSourcesName) {
            this.incomeSourcesName = incomeSourcesName;
        }

        public void setParentalStatus(String parentalStatus) {
            this.parentalStatus = parentalStatus;
        }

        public void setParentalStatusName(String parentalStatusName) {
            this.parentalStatusName = parentalStatusName;
        }

        public void setPartTime(String partTime) {
            this.partTime = partTime;
        }

        public void setPartTimeName(String partTimeName) {
            this.partTimeName = partTimeName;
        }

        public void setPassportFirstName(String passportFirstName) {
            this.passportFirstName = passportFirstName;
        }

        public void setPassportLastName(String passportLastName) {
            this.passportLastName = passportLastName;
        }

        public void setPassportNumber(String passportNumber) {
            this.passportNumber = passportNumber;
        }

        public void setPropertyCityId(String propertyCityId) {
            this.propertyCityId = propertyCityId;
        }

        public void setPropertyCityName(String propertyCityName) {
            this.propertyCityName = propertyCityName;
        }

        public void setPropertyDistrictId(String propertyDistrictId) {
            this.propertyDistrictId = propertyDistrictId;
        }

        public void setPropertyDistrictName(String propertyDistrictName) {
            this.propertyDistrictName = propertyDistrictName;
        }

        public void setPropertyFirstName(String propertyFirstName) {
            this.propertyFirstName = propertyFirstName;
        }

        public void setPropertyLastName(String propertyLastName) {
            this.propertyLastName = propertyLastName;
        }

        public void setPropertyNumber(String propertyNumber) {
            this.propertyNumber = propertyNumber;
        }

        public void setPropertyProvId(String propertyProvId) {
            this.propertyProvId = propertyProvId;
        }

        public void setPropertyProvName(String propertyProvName) {
            this.propertyProvName = propertyProvName;
        }

        public void setSchoodFaculty(String schoodFaculty) {
            this.schoodFaculty = schoodFaculty;
        }

        public void setSchoodFacultyName(String schoodFacultyName) {
            this.schoodFacultyName = schoodFacultyName;
        }

        public void setSchoolIdcard(String schoolIdcard) {
            this.schoolIdcard = schoolIdcard;
        }

        public void setSchoolIdcardEffective(String schoolIdcardEffective) {
            this.schoolIdcardEffective = schoolIdcardEffective;
        }

        public void setSchoolIdcardMaturity(String schoolIdcardMaturity) {
            this.schoolIdcardMaturity = schoolIdcardMaturity;
        }

        public void setScoreType(String scoreType) {
            this.scoreType = scoreType;
        }

        public void setScoreTypeName(String scoreTypeName) {
            this.scoreTypeName = scoreTypeName;
        }

        /**
         * Overwrites whatever setDataType derived. A later setDataType call with a listed code
         * replaces the value again, so the order of the two calls decides the final type.
         */
        public void setType(String type) {
            this.type = type;
        }

        public void setWorkJob(String workJob) {
            this.workJob = workJob;
        }

        public void setWorkJobName(String workJobName) {
            this.workJobName = workJobName;
        }

        /**
         * Last setter of WaitDataBean. Like the others besides setDataType, it assigns without
         * checking.
         */
        public void setWorkTime(String workTime) {
            this.workTime = workTime;
        }
    }

    /**
     * 审核未通过信息，以ErrorObjectBean集合存在
     */
    public static class ErrorDataBean {

        /**
         * Null until setErrorObject is called. Callers iterating it must check for null first.
         */
        private List<ErrorObjectBean> errorObject;

        /**
         * Returns the stored list itself, so edits through it change this bean.
         */
        public List<ErrorObjectBean> getErrorObject() {
            return errorObject;
        }

        public void setErrorObject(List<ErrorObjectBean> errorObject) {
            this.errorObject = errorObject;
        }
    }

    /**
     * 审核未通过信息
     * errorType对应各项数据类型，设置时同时得出页面类型type
     */
    public static class ErrorObjectBean {

        /**
         * Matched as exact text in setErrorType, so values such as "04" or " 4" match no case,
         * unlike the int dataType in WaitDataBean.
         */
        private String errorType;
        /**
         * Transient, and assigned only by setErrorType and setType, so it is never filled unless
         * one of those two is called.
         */
        private transient String type;

        /**
         * A list of AuthErrorBean, stored and returned by reference with no copying.
         */
        private List<AuthErrorBean> errorDetails;

        public List<AuthErrorBean> getErrorDetails() {
            return errorDetails;
        }

        public String getErrorType() {
            return errorType;
        }

        public String getType() {
            return type;
        }

        public void setErrorDetails(List<AuthErrorBean> errorDetails) {
            this.errorDetails = errorDetails;
        }

        /**
         * A null errorType is stored as is and treated like an unmatched string, so any earlier
         * type stays in place.
         */
        public void setErrorType(String errorType) {
            this.errorType = errorType;
            // A switch on a null String throws NullPointerException, so null is swapped for a
            // value that matches no case before the switch runs.
            switch (errorType == null ? "" : errorType){
                // Covers the same fourteen codes and labels as WaitDataBean.setDataType, written
                // as decimal text and listed in a different order. Order has no effect because
                // String cases match exactly. Keeping both lists the same keeps page types
                // consistent between the two beans.
                case "2097152":
                    setType("student");
                    break;
                case "4":
                    setType("passport");
                    break;
                case "8":
                    setType("driver_licence");
                    break;
                case "16":
                    setType("auto_licence");
                    break;
                case "32":
                    setType("training");
                    break;
                case "64":
                    setType("part-time");
                    break;
                case "128":
                    setType("transcript");
                    break;
                case "256":
                    setType("life");
                    break;
                case "512":
                    setType("family");
                    break;
                case "16384":
                    setType("house");
                    break;
                case "32768":
                    setType("family_income");
                    break;
                case "65536":
                    setType("month");
                    break;
                case "131072":
                    setType("cost");
                    break;
                case "262144":
                    setType("society");
                    break;
                // Keeps any earlier type. For example, setErrorType("4") followed by
                // setErrorType("5") leaves errorType as "5" but type still "passport".
                default:
                    break;
            }
        }

        /**
         * Overrides the type derived by setErrorType. Whichever of the two is called last decides
         * the final value.
         */
        public void setType(String type) {
            this.type = type;
        }
    }
}
