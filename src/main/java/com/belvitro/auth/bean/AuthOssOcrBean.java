/*
 * Pairs a list of generic data entries with one structured recognition result, for mapping from
 * JSON through getters and setters. Each DataBean entry carries a dataCode, a dataType, a
 * dataValue and a fileUrl. OcrResponse holds the recognized person and document fields as Strings,
 * several of them in En and Th variants side by side. Nothing here converts or validates values.
 * Both nested types are static, so they can be built without an outer instance.
 */
package com.belvitro.auth.bean;

import java.util.List;

/**
 * The list and the result object are independent. Either may be null when the input omits it, so
 * callers must check each one separately.
 */
public class AuthOssOcrBean {

    /**
     * Holds the list reference given or parsed, not a copy. Order is whatever the source supplied.
     */
    private List<DataBean> dataList;
    private OcrResponse ocrResponse;

    public List<DataBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataBean> dataList) {
        this.dataList = dataList;
    }

    public OcrResponse getOcrResponse() {
        return ocrResponse;
    }

    public void setOcrResponse(OcrResponse ocrResponse) {
        this.ocrResponse = ocrResponse;
    }

    /**
     * Has the same four fields as AuthOssOcrOtherBean.DataBean but is a distinct type, so a list
     * of one cannot be assigned to a list of the other without copying each entry.
     */
    public static class DataBean {

        /**
         * Any of these four may be null or empty. Matching an entry by dataCode or dataType is
         * left to callers, and duplicates are not prevented.
         */
        private String dataCode;
        private String dataType;
        private String dataValue;
        private String fileUrl;

        public String getDataCode() {
            return dataCode;
        }

        public void setDataCode(String dataCode) {
            this.dataCode = dataCode;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getDataValue() {
            return dataValue;
        }

        public void setDataValue(String dataValue) {
            this.dataValue = dataValue;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }
    }

    /**
     * Every field is a String, including codes and dates, so no number or date parsing happens on
     * mapping. A field missing from the input simply stays null.
     */
    public static class OcrResponse {

        /**
         * Location, gender and religion values each come as a name and a number field that are set
         * separately. One may be filled while the other is null, and nothing here derives one from
         * the other.
         */
        private String addrCountyName;
        private String addrCountyNo;
        private String addrTownName;
        private String addrTownNo;
        private String addressTh;
        /**
         * Birth, expiry and issue dates each have an En and a Th String form. Both are kept as
         * given, and neither is computed from the other here.
         */
        private String dateOfBirthEn;
        private String dateOfBirthTh;
        private String dateOfExpiryEn;
        private String dateOfExpiryTh;
        private String dateOfIssueEn;
        private String dateOfIssueTh;
        /**
         * First and last names come in En and Th forms, and nameTh is an extra separate field.
         * This class does not build nameTh from the parts, so it can differ from them.
         */
        private String firstNameEn;
        private String firstNameTh;
        private String genderName;
        private String genderNo;
        /**
         * Carried as received. This class applies no length or checksum rule to it.
         */
        private String idNumber;
        private String lastNameEn;
        private String lastNameTh;
        private String nameTh;
        /**
         * A String like every other field here. This class does not define or check its encoding.
         */
        private String portrait;
        private String religionTh;
        private String religionThNo;
        private String serialNumber;

        public String getAddrCountyName() {
            return addrCountyName;
        }

        public void setAddrCountyName(String addrCountyName) {
            this.addrCountyName = addrCountyName;
        }

        public String getAddrCountyNo() {
            return addrCountyNo;
        }

        public void setAddrCountyNo(String addrCountyNo) {
            this.addrCountyNo = addrCountyNo;
        }

        public String getAddrTownName() {
            return addrTownName;
        }

        public void setAddrTownName(String addrTownName) {
            this.addrTownName = addrTownName;
        }

        public String getAddrTownNo() {
            return addrTownNo;
        }

        public void setAddrTownNo(String addrTownNo) {
            this.addrTownNo = addrTownNo;
        }

        public String getAddressTh() {
            return addressTh;
        }

        public void setAddressTh(String addressTh) {
            this.addressTh = addressTh;
        }

        public String getDateOfBirthEn() {
            return dateOfBirthEn;
        }

        public void setDateOfBirthEn(String dateOfBirthEn) {
            this.dateOfBirthEn = dateOfBirthEn;
        }

        public String getDateOfBirthTh() {
            return dateOfBirthTh;
        }

        public void setDateOfBirthTh(String dateOfBirthTh) {
            this.dateOfBirthTh = dateOfBirthTh;
        }

        public String getDateOfExpiryEn() {
            return dateOfExpiryEn;
        }

        public void setDateOfExpiryEn(String dateOfExpiryEn) {
            this.dateOfExpiryEn = dateOfExpiryEn;
        }

        public String getDateOfExpiryTh() {
            return dateOfExpiryTh;
        }

        public void setDateOfExpiryTh(String dateOfExpiryTh) {
            this.dateOfExpiryTh = dateOfExpiryTh;
        }

        public String getDateOfIssueEn() {
            return dateOfIssueEn;
        }

        public void setDateOfIssueEn(String dateOfIssueEn) {
            this.dateOfIssueEn = dateOfIssueEn;
        }

        public String getDateOfIssueTh() {
            return dateOfIssueTh;
        }

        public void setDateOfIssueTh(String dateOfIssueTh) {
            this.dateOfIssueTh = dateOfIssueTh;
        }

        public String getFirstNameEn() {
            return firstNameEn;
        }

        public void setFirstNameEn(String firstNameEn) {
            this.firstNameEn = firstNameEn;
        }

        public String getFirstNameTh() {
            return firstNameTh;
        }

        public void setFirstNameTh(String firstNameTh) {
            this.firstNameTh = firstNameTh;
        }

        public String getGenderName() {
            return genderName;
        }

        public void setGenderName(String genderName) {
            this.genderName = genderName;
        }

        public String getGenderNo() {
            return genderNo;
        }

        public void setGenderNo(String genderNo) {
            this.genderNo = genderNo;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public String getLastNameEn() {
            return lastNameEn;
        }

        public void setLastNameEn(String lastNameEn) {
            this.lastNameEn = lastNameEn;
        }

        public String getLastNameTh() {
            return lastNameTh;
        }

        public void setLastNameTh(String lastNameTh) {
            this.lastNameTh = lastNameTh;
        }

        public String getNameTh() {
            return nameTh;
        }

        public void setNameTh(String nameTh) {
            this.nameTh = nameTh;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getReligionTh() {
            return religionTh;
        }

        public void setReligionTh(String religionTh) {
            this.religionTh = religionTh;
        }

        public String getReligionThNo() {
            return religionThNo;
        }

        public void setReligionThNo(String religionThNo) {
            this.religionThNo = religionThNo;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }
    }
}
