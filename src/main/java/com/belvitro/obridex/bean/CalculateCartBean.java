/*
 * Describes one down-payment option of an instalment calculation: its down-payment values, a sort
 * amount, two flags and the list of instalment plans that go with it. Both this class and its
 * nested StageListBean are Parcelable. The outer writeToParcel hands stageList to writeTypedList,
 * which calls each StageListBean's writeToParcel, and reading rebuilds the list through
 * StageListBean.CREATOR. Each class must keep its own write and read order in step.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CalculateCartBean implements Parcelable {
    public String downPayment;
    public String downPaymentAmt;
    public String insAmt;//后端用于排序
    public String flgPlus;//empty, Y, N
    public String recommendedLogo;//empty,Y


    /**
     * May be null; writeTypedList and createTypedArrayList carry a null list through as null.
     */
    public List<StageListBean> stageList;

    public CalculateCartBean() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * stageList goes last, so its length prefix and items follow the five Strings; the constructor
     * reads in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.downPayment);
        dest.writeString(this.downPaymentAmt);
        dest.writeString(this.insAmt);
        dest.writeString(this.flgPlus);
        dest.writeString(this.recommendedLogo);
        dest.writeTypedList(this.stageList);
    }

    protected CalculateCartBean(Parcel in) {
        this.downPayment = in.readString();
        this.downPaymentAmt = in.readString();
        this.insAmt = in.readString();
        this.flgPlus = in.readString();
        this.recommendedLogo = in.readString();
        this.stageList = in.createTypedArrayList(StageListBean.CREATOR);
    }

    public static final Creator<CalculateCartBean> CREATOR = new Creator<CalculateCartBean>() {
        @Override
        public CalculateCartBean createFromParcel(Parcel source) {
            return new CalculateCartBean(source);
        }

        @Override
        public CalculateCartBean[] newArray(int size) {
            return new CalculateCartBean[size];
        }
    };

    /**
     * Static, so it can be created and parceled without an outer instance, as createTypedArrayList
     * requires.
     */
    public static class StageListBean implements Parcelable {
        public String installmentAmt;//分期金额
        public String installmentFee;//分期费率，如0.3950 (%)
        public String installmentId;//分期ID
        public String installmentPrinc;//分期本金
        public Integer installmentTerm;//分期期数
        public String totalFee;//总手续费
        public String totalInstallmentAmt;//分期商品总金额（不含首付）
        public String flgPlus;

        /**
         * installmentTerm is an Integer passed to writeInt, which unboxes it, so it has to be set
         * before the bean is written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.installmentAmt);
            dest.writeString(this.installmentFee);
            dest.writeString(this.installmentId);
            dest.writeString(this.installmentPrinc);
            dest.writeInt(this.installmentTerm);
            dest.writeString(this.totalFee);
            dest.writeString(this.totalInstallmentAmt);
            dest.writeString(this.flgPlus);
            dest.writeString(this.flgFree);
            dest.writeString(this.flgOptimal);
        }

        /**
         * Reads fields in write order. flgFree and flgOptimal come last even though they are
         * declared below CREATOR, because where a field is declared has no effect on the parcel
         * layout.
         */
        protected StageListBean(Parcel in) {
            this.installmentAmt = in.readString();
            this.installmentFee = in.readString();
            this.installmentId = in.readString();
            this.installmentPrinc = in.readString();
            // readInt returns a primitive that is boxed back into installmentTerm, so after
            // reading this field is never null.
            this.installmentTerm = in.readInt();
            this.totalFee = in.readString();
            this.totalInstallmentAmt = in.readString();
            this.flgPlus = in.readString();
            this.flgFree = in.readString();
            this.flgOptimal = in.readString();
        }

        public static final Creator<StageListBean> CREATOR = new Creator<StageListBean>() {
            @Override
            public StageListBean createFromParcel(Parcel source) {
                return new StageListBean(source);
            }

            @Override
            public StageListBean[] newArray(int size) {
                return new StageListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public String flgFree;//flgFree ： 0 Free 1 No Free
        public String flgOptimal;//flgOptimal ： 0 Optimal 1 No Optimal


        public StageListBean() {

        }
    }
}
