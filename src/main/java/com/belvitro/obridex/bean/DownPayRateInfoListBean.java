/*
 * Holds one down-payment option whose nested list holds the installment simulations for that
 * option. Both levels are Parcelable, and both carry an isCheck flag that fastjson skips when it
 * serializes but that is still written to parcels. The outer parcel embeds the inner list through
 * SimulationResponseListBean.CREATOR, so the nested class's read and write order must stay
 * consistent too.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DownPayRateInfoListBean implements Parcelable {

    /**
     * Amounts and rates are kept as strings exactly as received. No parsing or arithmetic is done
     * here.
     */
    public String downPayRate;
    public String downPaymentAmount;
    public String id;
    public String orderInstallMentAmount;
    public String percentRate;
    public String status;
    public List<SimulationResponseListBean> simulationResponseList;
    @JSONField(serialize = false)
    public boolean isCheck;

    public DownPayRateInfoListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go first, then the typed list, then the flag as a byte. The Parcel constructor must
     * read in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.downPayRate);
        dest.writeString(this.downPaymentAmount);
        dest.writeString(this.id);
        dest.writeString(this.orderInstallMentAmount);
        dest.writeString(this.percentRate);
        dest.writeString(this.status);
        // writeTypedList writes -1 for a null list, so createTypedArrayList gives back null rather
        // than an empty list. An empty list round-trips as empty.
        dest.writeTypedList(this.simulationResponseList);
        // Parcel has no boolean writer here, so the flag is stored as 1 or 0. The reader treats
        // any non-zero byte as true.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    protected DownPayRateInfoListBean(Parcel in) {
        this.downPayRate = in.readString();
        this.downPaymentAmount = in.readString();
        this.id = in.readString();
        this.orderInstallMentAmount = in.readString();
        this.percentRate = in.readString();
        this.status = in.readString();
        // This read depends on the nested class's CREATOR reading back exactly what its
        // writeToParcel wrote for each element.
        this.simulationResponseList = in.createTypedArrayList(SimulationResponseListBean.CREATOR);
        this.isCheck = in.readByte() != 0;
    }

    public static final Creator<DownPayRateInfoListBean> CREATOR = new Creator<DownPayRateInfoListBean>() {
        @Override
        public DownPayRateInfoListBean createFromParcel(Parcel source) {
            return new DownPayRateInfoListBean(source);
        }

        @Override
        public DownPayRateInfoListBean[] newArray(int size) {
            return new DownPayRateInfoListBean[size];
        }
    };

    /**
     * Holds one simulated installment plan under the enclosing option. Every value field is a
     * string, and isCheck follows the same skip-for-JSON, keep-for-parcel rule as the outer flag.
     */
    public static class SimulationResponseListBean implements Parcelable {

        public String installmentAmt;
        public String installmentFee;
        public String installmentId;
        public String installmentPrinc;
        public String installmentTerm;
        public String status;
        public String totalFee;
        public String totalInstallmentAmt;
        @JSONField(serialize = false)
        public boolean isCheck;

        public SimulationResponseListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * There are eight strings, then the flag byte. The constructor below mirrors this
         * sequence, and a mismatch would shift every later field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.installmentAmt);
            dest.writeString(this.installmentFee);
            dest.writeString(this.installmentId);
            dest.writeString(this.installmentPrinc);
            dest.writeString(this.installmentTerm);
            dest.writeString(this.status);
            dest.writeString(this.totalFee);
            dest.writeString(this.totalInstallmentAmt);
            dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        }

        protected SimulationResponseListBean(Parcel in) {
            this.installmentAmt = in.readString();
            this.installmentFee = in.readString();
            this.installmentId = in.readString();
            this.installmentPrinc = in.readString();
            this.installmentTerm = in.readString();
            this.status = in.readString();
            this.totalFee = in.readString();
            this.totalInstallmentAmt = in.readString();
            this.isCheck = in.readByte() != 0;
        }

        public static final Creator<SimulationResponseListBean> CREATOR = new Creator<SimulationResponseListBean>() {
            @Override
            public SimulationResponseListBean createFromParcel(Parcel source) {
                return new SimulationResponseListBean(source);
            }

            @Override
            public SimulationResponseListBean[] newArray(int size) {
                return new SimulationResponseListBean[size];
            }
        };
    }
}
