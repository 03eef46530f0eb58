/*
 * Holds one installment option, made of text amounts, a nullable term and a selection flag, and
 * makes it Parcelable. writeToParcel and the Parcel constructor must agree on order, and that
 * order differs from the declaration order: flgFree is written after totalInstallmentAmt, just
 * before isSelect.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

//分期信息请求返回bean
public class SimulationResponseListBean implements Parcelable {
    /**
     * Every field except installmentTerm and isSelect is text, so no amount is parsed or summed
     * here.
     */
    public String installmentId;
    public String flgFree;
    public String installmentAmt;
    public String installmentFee;
    public String installmentPrinc;
    public Integer installmentTerm;
    public String status;
    public String totalFee;
    public String totalInstallmentAmt;
    /**
     * Goes through the Parcel as one byte: 1 for true, 0 for false.
     */
    public boolean isSelect;

    public SimulationResponseListBean(){}

    protected SimulationResponseListBean(Parcel in) {
        installmentId = in.readString();
        installmentAmt = in.readString();
        installmentFee = in.readString();
        installmentPrinc = in.readString();
        // A presence byte comes first because an Integer may be null. For example, a term of 6 is
        // written as byte 1 then int 6 and read back as 6. A null term is written as byte 0 alone,
        // and no int is read.
        if (in.readByte() == 0) {
            installmentTerm = null;
        } else {
            installmentTerm = in.readInt();
        }
        status = in.readString();
        totalFee = in.readString();
        totalInstallmentAmt = in.readString();
        // Read here, not in its declared position after installmentId, to match the order in
        // writeToParcel.
        flgFree = in.readString();
        isSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(installmentId);
        dest.writeString(installmentAmt);
        dest.writeString(installmentFee);
        dest.writeString(installmentPrinc);
        if (installmentTerm == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(installmentTerm);
        }
        dest.writeString(status);
        dest.writeString(totalFee);
        dest.writeString(totalInstallmentAmt);
        dest.writeString(flgFree);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimulationResponseListBean> CREATOR = new Creator<SimulationResponseListBean>() {
        @Override
        public SimulationResponseListBean createFromParcel(Parcel in) {
            return new SimulationResponseListBean(in);
        }

        @Override
        public SimulationResponseListBean[] newArray(int size) {
            return new SimulationResponseListBean[size];
        }
    };
}
