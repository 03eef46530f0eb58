/*
 * A Parcelable holder for a person's contact details and a repayment day, all kept as plain
 * strings, so that one instance can travel between Android components inside a Parcel.
 * writeToParcel writes the seven fields in a fixed order, and the protected Parcel constructor
 * reads them back in that same order. CREATOR gives the framework access to that constructor.
 * Setters store values as given, with no checks.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 常用联系人信息
 */
public class AuthPersonMsgBean implements Parcelable {
    private String email;//邮箱
    private String facebook;//facebook
    private String instagram;//ins
    private String line;
    private String phoneOne;
    private String phoneTwo;
    private String repaymentDay;//还款日

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public AuthPersonMsgBean() {
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getLine() {
        return line;
    }

    public String getPhoneOne() {
        return phoneOne;
    }

    public String getPhoneTwo() {
        return phoneTwo;
    }

    public String getRepaymentDay() {
        return repaymentDay;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setPhoneOne(String phoneOne) {
        this.phoneOne = phoneOne;
    }

    public void setPhoneTwo(String phoneTwo) {
        this.phoneTwo = phoneTwo;
    }

    public void setRepaymentDay(String repaymentDay) {
        this.repaymentDay = repaymentDay;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, so the output shows which values were never set.
        return "AuthPersonMsgBean{" +
                "email='" + email + '\'' +
                ", facebook='" + facebook + '\'' +
                ", instagram='" + instagram + '\'' +
                ", line='" + line + '\'' +
                ", phoneOne='" + phoneOne + '\'' +
                ", phoneTwo='" + phoneTwo + '\'' +
                ", repaymentDay='" + repaymentDay + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; adding,
        // removing or swapping a field on only one side shifts every later value into the wrong
        // field. writeString also accepts null, so unset fields survive the round trip as null.
        dest.writeString(this.email);
        dest.writeString(this.facebook);
        dest.writeString(this.instagram);
        dest.writeString(this.line);
        dest.writeString(this.phoneOne);
        dest.writeString(this.phoneTwo);
        dest.writeString(this.repaymentDay);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected AuthPersonMsgBean(Parcel in) {
        this.email = in.readString();
        this.facebook = in.readString();
        this.instagram = in.readString();
        this.line = in.readString();
        this.phoneOne = in.readString();
        this.phoneTwo = in.readString();
        this.repaymentDay = in.readString();
    }

    /**
     * The framework calls createFromParcel to rebuild an instance and newArray to size arrays of
     * this type.
     */
    public static final Creator<AuthPersonMsgBean> CREATOR = new Creator<AuthPersonMsgBean>() {
        @Override
        public AuthPersonMsgBean createFromParcel(Parcel source) {
            return new AuthPersonMsgBean(source);
        }

        @Override
        public AuthPersonMsgBean[] newArray(int size) {
            return new AuthPersonMsgBean[size];
        }
    };
}
