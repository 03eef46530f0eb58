/*
 * Holds a notice's title and content as two Strings and makes them Parcelable. writeToParcel
 * writes the title and then the content, and the protected Parcel constructor, reached through
 * CREATOR, reads them in that order. Null values survive the round trip because writeString and
 * readString keep null.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CashierNoticeBean implements Parcelable {

    private String noticeTitle;
    private String noticeContent;

    public CashierNoticeBean() {
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public static final Creator<CashierNoticeBean> CREATOR = new Creator<CashierNoticeBean>() {
        @Override
        public CashierNoticeBean createFromParcel(Parcel in) {
            return new CashierNoticeBean(in);
        }

        @Override
        public CashierNoticeBean[] newArray(int size) {
            return new CashierNoticeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Swapping these two lines without also swapping them in the constructor would show the
     * content as the title and the title as the content.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noticeTitle);
        dest.writeString(noticeContent);
    }

    protected CashierNoticeBean(Parcel in) {
        noticeTitle = in.readString();
        noticeContent = in.readString();
    }
}
