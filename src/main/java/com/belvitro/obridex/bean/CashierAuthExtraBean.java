/*
 * Carries a card application id and a lang value as a Parcelable so they can be handed between
 * Android components. writeToParcel and the Parcel constructor both use the order codCardApplyId
 * then lang, and CREATOR calls that constructor to rebuild instances.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CashierAuthExtraBean implements Parcelable {
    private String codCardApplyId;
    private String lang;

    /**
     * Leaves both fields null; it is declared because adding the Parcel constructor removes the
     * implicit no-argument one.
     */
    public CashierAuthExtraBean() {
    }

    public String getCodCardApplyId() {
        return codCardApplyId;
    }

    public String getLang() {
        return lang;
    }

    public void setCodCardApplyId(String codCardApplyId) {
        this.codCardApplyId = codCardApplyId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields are strings, so swapping these writes without swapping the reads would
        // exchange the two values with no error.
        dest.writeString(this.codCardApplyId);
        dest.writeString(this.lang);
    }

    protected CashierAuthExtraBean(Parcel in) {
        this.codCardApplyId = in.readString();
        this.lang = in.readString();
    }

    /**
     * Required by the Parcelable contract under this exact name; createFromParcel delegates to the
     * protected constructor.
     */
    public static final Creator<CashierAuthExtraBean> CREATOR = new Creator<CashierAuthExtraBean>() {
        @Override
        public CashierAuthExtraBean createFromParcel(Parcel source) {
            return new CashierAuthExtraBean(source);
        }

        @Override
        public CashierAuthExtraBean[] newArray(int size) {
            return new CashierAuthExtraBean[size];
        }
    };
}
