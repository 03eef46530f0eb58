/*
 * Holds one appeal record as string fields plus a list of voucher URLs, and makes it Parcelable so
 * Android can pass it between components. writeToParcel writes the sixteen strings and then the
 * list in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. Any field can be null, and the getters and setters add no checks.
 */
package com.belvitro.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppealResultBean implements Parcelable {
    /**
     * 申述编号
     */
    private String applyId;

    /**
     * 申述类型
     */
    private String applyType;
    /**
     * 客户编号
     */
    private String customerNumber;

    /**
     * 客户姓
     */
    private String firstName;
    /**
     * 客户名
     */
    private String lastName;
    /**
     * 申述中联系方式1
     * */
    private String firstPhoneNo;
    /**
     * 申述中联系方式2
     * */
    private String secondPhoneNo;


    /**
     * 申述证照URL
     * */
    private String idCardPicture;
    /**
     * 申述证照id
     * */
    private String idCardPictureId;
    /***
     * 申述手持证照URL
     * */
    private String idCardHodingPicture;
    /**
     * 申述手持证照id
     * */
    private String idCardHodingPictureId;


    /***
     * 申述原因
     * */
    private String applyReason;

    /**
     * 拒绝理由
     * */
    private String rejectReason;

    /**
     * 流程编号
     * */
    private String processId;

    /**
     * 申述状态
     * */
    private String applyStatus;

    /**
     * 申述提交时间
     * */
    private String creatDate;

    /**
     * 回显的手机凭証
     */
    private List<String> phoneVoucherUrls;

    public String getApplyId() {
        return applyId;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getApplyType() {
        return applyType;
    }

    public String getCreatDate() {
        return creatDate;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFirstPhoneNo() {
        return firstPhoneNo;
    }

    public String getIdCardHodingPicture() {
        return idCardHodingPicture;
    }

    public String getIdCardHodingPictureId() {
        return idCardHodingPictureId;
    }

    public String getIdCardPicture() {
        return idCardPicture;
    }

    public String getIdCardPictureId() {
        return idCardPictureId;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this bean's
     * data; it is null when the list was never set or was written as null.
     */
    public List<String> getPhoneVoucherUrls() {
        return phoneVoucherUrls;
    }

    public String getProcessId() {
        return processId;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getSecondPhoneNo() {
        return secondPhoneNo;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public void setCreatDate(String creatDate) {
        this.creatDate = creatDate;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFirstPhoneNo(String firstPhoneNo) {
        this.firstPhoneNo = firstPhoneNo;
    }

    public void setIdCardHodingPicture(String idCardHodingPicture) {
        this.idCardHodingPicture = idCardHodingPicture;
    }

    public void setIdCardHodingPictureId(String idCardHodingPictureId) {
        this.idCardHodingPictureId = idCardHodingPictureId;
    }

    public void setIdCardPicture(String idCardPicture) {
        this.idCardPicture = idCardPicture;
    }

    public void setIdCardPictureId(String idCardPictureId) {
        this.idCardPictureId = idCardPictureId;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Keeps the caller's list reference; the list is only copied into a new one when the bean is
     * written to a Parcel and read back.
     */
    public void setPhoneVoucherUrls(List<String> phoneVoucherUrls) {
        this.phoneVoucherUrls = phoneVoucherUrls;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setSecondPhoneNo(String secondPhoneNo) {
        this.secondPhoneNo = secondPhoneNo;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the object from a Parcel;
     * createFromParcel hands off to the Parcel constructor, and newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Creator<AppealResultBean> CREATOR = new Creator<AppealResultBean>() {
        @Override
        public AppealResultBean createFromParcel(Parcel source) {
            return new AppealResultBean(source);
        }

        @Override
        public AppealResultBean[] newArray(int size) {
            return new AppealResultBean[size];
        }
    };

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public AppealResultBean( ) {
    }

    /**
     * Returns 0 because the bean holds no file descriptors, so no special content flags are
     * needed.
     */
    @Override
    public int describeContents( ) {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor must follow exactly; adding,
     * removing or reordering a write without the matching read shifts every later value into the
     * wrong field. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applyId);
        dest.writeString(applyType);
        dest.writeString(customerNumber);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(firstPhoneNo);
        dest.writeString(secondPhoneNo);
        dest.writeString(idCardPicture);
        dest.writeString(idCardPictureId);
        dest.writeString(idCardHodingPicture);
        dest.writeString(idCardHodingPictureId);
        dest.writeString(applyReason);
        dest.writeString(rejectReason);
        dest.writeString(processId);
        dest.writeString(applyStatus);
        dest.writeString(creatDate);
        // Writes the list last; a null list is written as a marker, so createStringArrayList gives
        // null back rather than an empty list.
        dest.writeStringList(phoneVoucherUrls);
    }

    /**
     * Rebuilds the bean by reading values in exactly the order writeToParcel wrote them;
     * readString returns null wherever a null was written.
     */
    protected AppealResultBean(Parcel in) {
        this.applyId = in.readString();
        this.applyType = in.readString();
        this.customerNumber = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.firstPhoneNo = in.readString();
        this.secondPhoneNo = in.readString();
        this.idCardPicture = in.readString();
        this.idCardPictureId = in.readString();
        this.idCardHodingPicture = in.readString();
        this.idCardHodingPictureId = in.readString();
        this.applyReason = in.readString();
        this.rejectReason = in.readString();
        this.processId = in.readString();
        this.applyStatus = in.readString();
        this.creatDate = in.readString();
        // createStringArrayList builds a fresh ArrayList, so the rebuilt bean gets its own list,
        // separate from the sender's.
        this.phoneVoucherUrls = in.createStringArrayList();
    }


}
