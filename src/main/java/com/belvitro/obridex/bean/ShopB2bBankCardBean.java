/*
 * Holds bank-account details for a company as Strings and passes them between Android components
 * via Parcelable. The fields are bank name, branch, company name, account number, SWIFT code and
 * bank address. An instance is built with the no-arg constructor plus setters. writeToParcel and
 * the Parcel constructor then move the six fields in one shared order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopB2bBankCardBean implements Parcelable {

    private String bankName;
    private String bankBranch;
    private String companyName;
    private String bankCardNo;
    private String swiftCode;
    private String bankAddress;

    /**
     * Empty constructor used before filling the fields with setters.
     */
    public ShopB2bBankCardBean(){}

    /**
     * Reads the six strings in the positions writeToParcel wrote them, from bankName through
     * bankAddress. Changing the order on only one side silently swaps values, such as the account
     * number and the SWIFT code.
     */
    protected ShopB2bBankCardBean(Parcel in) {
        bankName = in.readString();
        bankBranch = in.readString();
        companyName = in.readString();
        bankCardNo = in.readString();
        swiftCode = in.readString();
        bankAddress = in.readString();
    }

    public static final Creator<ShopB2bBankCardBean> CREATOR = new Creator<ShopB2bBankCardBean>() {
        @Override
        public ShopB2bBankCardBean createFromParcel(Parcel in) {
            return new ShopB2bBankCardBean(in);
        }

        @Override
        public ShopB2bBankCardBean[] newArray(int size) {
            return new ShopB2bBankCardBean[size];
        }
    };

    public String getBankAddress() {
        return bankAddress;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, and a null field round-trips as null. The flags
     * argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bankName);
        dest.writeString(this.bankBranch);
        dest.writeString(this.companyName);
        dest.writeString(this.bankCardNo);
        dest.writeString(this.swiftCode);
        dest.writeString(this.bankAddress);
    }
}
