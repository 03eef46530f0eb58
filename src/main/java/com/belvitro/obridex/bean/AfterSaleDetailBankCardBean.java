/*
 * Holds the bank and payment-image details of an after-sale record, reached from
 * AfterSaleDetailBean through bankCardInfo. The fields are private, each with a plain getter and
 * setter. The class is Parcelable so the details can pass between Android components; its parcel
 * form is seven strings in declaration order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AfterSaleDetailBankCardBean implements Parcelable {


    /**
     * bankDictId : 16
     * bankImgRelativePath1 : /eWebEditor/UploadFile/image/20210516/20210516153041_31040.png
     * bankName : Siam Commercial Bank / ธนาคารไทยพาณิชย์
     * userPaymentImageRelative : /uploadfile/shop/0/pickup/20070101/165616096aa7881122c043b4f3653ef99db43f.jpg
     */

    private String bankCardNo;
    private String bankDictId;
    private String bankImgPath1;
    private String bankImgRelativePath1;
    private String bankName;
    private String userPaymentImage;
    private String userPaymentImageRelative;

    /**
     * Leaves all fields null. It is needed because declaring the Parcel constructor removes the
     * implicit default constructor.
     */
    public AfterSaleDetailBankCardBean() {
    }


    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankDictId() {
        return bankDictId;
    }

    public String getBankImgPath1() {
        return bankImgPath1;
    }

    public String getBankImgRelativePath1() {
        return bankImgRelativePath1;
    }

    public String getBankName() {
        return bankName;
    }

    public String getUserPaymentImage() {
        return userPaymentImage;
    }

    public String getUserPaymentImageRelative() {
        return userPaymentImageRelative;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setBankDictId(String bankDictId) {
        this.bankDictId = bankDictId;
    }

    public void setBankImgPath1(String bankImgPath1) {
        this.bankImgPath1 = bankImgPath1;
    }

    public void setBankImgRelativePath1(String bankImgRelativePath1) {
        this.bankImgRelativePath1 = bankImgRelativePath1;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setUserPaymentImage(String userPaymentImage) {
        this.userPaymentImage = userPaymentImage;
    }

    public void setUserPaymentImageRelative(String userPaymentImageRelative) {
        this.userPaymentImageRelative = userPaymentImageRelative;
    }

    /**
     * Reads the seven strings in the order writeToParcel writes them. A mismatch would put each
     * later value into the wrong field without raising any error.
     */
    protected AfterSaleDetailBankCardBean(Parcel in) {
        bankCardNo = in.readString();
        bankDictId = in.readString();
        bankImgPath1 = in.readString();
        bankImgRelativePath1 = in.readString();
        bankName = in.readString();
        userPaymentImage = in.readString();
        userPaymentImageRelative = in.readString();
    }

    /**
     * The Parcel framework calls createFromParcel to rebuild an instance and newArray to get a
     * typed array of the given size.
     */
    public static final Creator<AfterSaleDetailBankCardBean> CREATOR = new Creator<AfterSaleDetailBankCardBean>() {
        @Override
        public AfterSaleDetailBankCardBean createFromParcel(Parcel in) {
            return new AfterSaleDetailBankCardBean(in);
        }

        @Override
        public AfterSaleDetailBankCardBean[] newArray(int size) {
            return new AfterSaleDetailBankCardBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means that no file descriptors are included.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(bankCardNo);
        parcel.writeString(bankDictId);
        parcel.writeString(bankImgPath1);
        parcel.writeString(bankImgRelativePath1);
        parcel.writeString(bankName);
        parcel.writeString(userPaymentImage);
        parcel.writeString(userPaymentImageRelative);
    }
}
