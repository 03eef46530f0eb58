/*
 * Carries an emergency-contact review record: an apply id, a status string, error data and a list
 * of contacts, each held by the nested ContactBean. The outer class only stores and returns these
 * values; nothing here reads, sorts or checks the list or its entries.
 */
package com.belvitro.auth.bean;

import java.util.List;

/**
 * 详情-紧急联系人
 */
public class AuthPointEmergencyBean {
    private String applyId;
    private ErrorObjectBean errorData;
    /**
     * Kept as a String, unlike the int state codes of AuthPointBean.
     */
    private String contactLinkStatus;//审核状态
    /**
     * Null until setDataList is called; the getter returns the same list object that was stored,
     * so changes made through it reach this bean.
     */
    private List<ContactBean> dataList;

    public String getApplyId() {
        return applyId;
    }

    public String getContactLinkStatus() {
        return contactLinkStatus;
    }

    public List<ContactBean> getDataList() {
        return dataList;
    }

    public ErrorObjectBean getErrorData() {
        return errorData;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setContactLinkStatus(String contactLinkStatus) {
        this.contactLinkStatus = contactLinkStatus;
    }

    public void setDataList(List<ContactBean> dataList) {
        this.dataList = dataList;
    }

    public void setErrorData(ErrorObjectBean errorData) {
        this.errorData = errorData;
    }

    /**
     * Because it is static, it can be created without an outer AuthPointEmergencyBean instance.
     */
    public static class ContactBean {
        /**
         * An int, so an unset age reads as 0 rather than null.
         */
        private int contactAge;
        /**
         * Career, income and relation each have an id field and a name field; their setters are
         * separate, so changing one does not update the other.
         */
        private String contactCareerId;
        private String contactCareerName;//职业
        private String contactIncome;
        private String contactIncomeName;//月收入
        private String contactName;
        /**
         * Defaults to 0 when unset; a contact's position in dataList is not tied to this value
         * here.
         */
        private int contactOrder;//排序
        /**
         * Stored as text without any format check.
         */
        private String contactPhone;//电话
        private String contactRelationId;
        private String contactRelationName;//关系
        /**
         * The surname is stored apart from contactName, and nothing here joins them.
         */
        private String contactSurname;//姓

        public int getContactAge() {
            return contactAge;
        }

        public String getContactCareerId() {
            return contactCareerId;
        }

        public String getContactCareerName() {
            return contactCareerName;
        }

        public String getContactIncome() {
            return contactIncome;
        }

        public String getContactIncomeName() {
            return contactIncomeName;
        }

        public String getContactName() {
            return contactName;
        }

        public int getContactOrder() {
            return contactOrder;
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

        public void setContactAge(int contactAge) {
            this.contactAge = contactAge;
        }

        public void setContactCareerId(String contactCareerId) {
            this.contactCareerId = contactCareerId;
        }

        public void setContactCareerName(String contactCareerName) {
            this.contactCareerName = contactCareerName;
        }

        public void setContactIncome(String contactIncome) {
            this.contactIncome = contactIncome;
        }

        public void setContactIncomeName(String contactIncomeName) {
            this.contactIncomeName = contactIncomeName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public void setContactOrder(int contactOrder) {
            this.contactOrder = contactOrder;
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
    }

}
