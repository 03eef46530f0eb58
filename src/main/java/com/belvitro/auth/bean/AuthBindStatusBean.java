/*
 * Holds the state of a bank card binding for an application: the application id, bank code, card
 * number, holder name, expiry, the three-digit back code, an application status flag, an error
 * message and a binding flag. Every field is a string kept exactly as set, without formatting or
 * validation. The bean is Parcelable: writeToParcel emits the nine strings in one fixed order and
 * the Parcel constructor reads them back in the same order, with CREATOR as the framework's entry
 * point.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthBindStatusBean implements Parcelable {

    private String applyId;
//    银行卡编号
    private String bank;
//    银行卡号
    private String bankCard;
//    银行卡开户名
    private String bankCardName;
//    银行卡有效期
    private String bankCardExp;
//    银行卡背后3位数字
    private String bankCardCVV;
    /**
     * Status flag stored as a raw string; this class does not interpret its values.
     */
    private String flgStatusApply;
//    返回的错误信息
    private String txtErrorMessage;
    /**
     * Binding flag stored as a raw string, with no boolean conversion done here.
     */
    private String flgBindingOpen;

    public AuthBindStatusBean() {
    }

    public String getApplyId() {
        return applyId;
    }

    public String getBank() {
        return bank;
    }

    public String getBankCard() {
        return bankCard;
    }

    public String getBankCardCVV() {
        return bankCardCVV;
    }

    public String getBankCardExp() {
        return bankCardExp;
    }

    public String getBankCardName() {
        return bankCardName;
    }

    public String getFlgBindingOpen() {
        return flgBindingOpen;
    }

    public String getFlgStatusApply() {
        return flgStatusApply;
    }

    public String getTxtErrorMessage() {
        return txtErrorMessage;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public void setBankCardCVV(String bankCardCVV) {
        this.bankCardCVV = bankCardCVV;
    }

    public void setBankCardExp(String bankCardExp) {
        this.bankCardExp = bankCardExp;
    }

    public void setBankCardName(String bankCardName) {
        this.bankCardName = bankCardName;
    }

    public void setFlgBindingOpen(String flgBindingOpen) {
        this.flgBindingOpen = flgBindingOpen;
    }

    public void setFlgStatusApply(String flgStatusApply) {
        this.flgStatusApply = flgStatusApply;
    }

    public void setTxtErrorMessage(String txtErrorMessage) {
        this.txtErrorMessage = txtErrorMessage;
    }

    /**
     * Returns 0 because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (applyId, bank, bankCard, bankCardName, bankCardExp, bankCardCVV,
        // flgStatusApply, txtErrorMessage, flgBindingOpen) is the layout the constructor expects.
        dest.writeString(this.applyId);
        dest.writeString(this.bank);
        dest.writeString(this.bankCard);
        dest.writeString(this.bankCardName);
        dest.writeString(this.bankCardExp);
        dest.writeString(this.bankCardCVV);
        dest.writeString(this.flgStatusApply);
        dest.writeString(this.txtErrorMessage);
        dest.writeString(this.flgBindingOpen);
    }

    /**
     * Reads the nine strings in the order written; because all are strings, a reordering would not
     * fail but would swap values, for example putting the card number into the holder name.
     */
    protected AuthBindStatusBean(Parcel in) {
        this.applyId = in.readString();
        this.bank = in.readString();
        this.bankCard = in.readString();
        this.bankCardName = in.readString();
        this.bankCardExp = in.readString();
        this.bankCardCVV = in.readString();
        this.flgStatusApply = in.readString();
        this.txtErrorMessage = in.readString();
        this.flgBindingOpen = in.readString();
    }

    /**
     * Android looks up this field by name to recreate instances from a Parcel.
     */
    public static final Creator<AuthBindStatusBean> CREATOR = new Creator<AuthBindStatusBean>() {
        @Override
        public AuthBindStatusBean createFromParcel(Parcel source) {
            return new AuthBindStatusBean(source);
        }

        @Override
        public AuthBindStatusBean[] newArray(int size) {
            return new AuthBindStatusBean[size];
        }
    };
}
