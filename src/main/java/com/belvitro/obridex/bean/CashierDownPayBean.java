/*
 * Holds one down-payment option as strings, plus a list of nested DownPayInstallBean rows, and
 * makes both types Parcelable. OrderBean in CashierBasicMsgBean writes a list of these with
 * writeTypedList and reads it back through this class's CREATOR, so this class's writeToParcel and
 * Parcel constructor decide what survives that round trip. The outer and nested classes each keep
 * their write order and read order identical, which is what lets the positional Parcel format
 * work.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CashierDownPayBean implements Parcelable{
    private String id;
    private String actualPayAmount;
    private String percentRate;
    private String downPayRate;
    private String status;
    private String orderInstallMentAmount;
    private String downPaymentAmount;
    private String flgPlus;

    /**
     * Returned and stored by reference through its getter and setter, without a copy.
     */
    private List<DownPayInstallBean> simulationResponseList; //模拟报价返回的详细信息中用到

    public String getActualPayAmount() {
        return actualPayAmount;
    }

    public String getDownPayRate() {
        return downPayRate;
    }

    public String getDownPaymentAmount() {
        return downPaymentAmount;
    }

    public String getFlgPlus() {
        return flgPlus;
    }

    public String getId() {
        return id;
    }

    public String getOrderInstallMentAmount() {
        return orderInstallMentAmount;
    }

    public String getPercentRate() {
        return percentRate;
    }

    public List<DownPayInstallBean> getSimulationResponseList() {
        return simulationResponseList;
    }

    public String getStatus() {
        return status;
    }

    public void setActualPayAmount(String actualPayAmount) {
        this.actualPayAmount = actualPayAmount;
    }

    public void setDownPayRate(String downPayRate) {
        this.downPayRate = downPayRate;
    }

    public void setDownPaymentAmount(String downPaymentAmount) {
        this.downPaymentAmount = downPaymentAmount;
    }

    public void setFlgPlus(String flgPlus) {
        this.flgPlus = flgPlus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderInstallMentAmount(String orderInstallMentAmount) {
        this.orderInstallMentAmount = orderInstallMentAmount;
    }

    public void setPercentRate(String percentRate) {
        this.percentRate = percentRate;
    }

    public void setSimulationResponseList(List<DownPayInstallBean> simulationResponseList) {
        this.simulationResponseList = simulationResponseList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public CashierDownPayBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight string fields in a fixed order; CashierDownPayBean(Parcel) reads them back by
     * position, so both lists must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.actualPayAmount);
        dest.writeString(this.percentRate);
        dest.writeString(this.downPayRate);
        dest.writeString(this.status);
        dest.writeString(this.orderInstallMentAmount);
        dest.writeString(this.downPaymentAmount);
        dest.writeString(this.flgPlus);
    }

    /**
     * Reads the eight strings in the order writeToParcel wrote them; any field it does not read
     * keeps its default of null on the rebuilt object.
     */
    protected CashierDownPayBean(Parcel in) {
        this.id = in.readString();
        this.actualPayAmount = in.readString();
        this.percentRate = in.readString();
        this.downPayRate = in.readString();
        this.status = in.readString();
        this.orderInstallMentAmount = in.readString();
        this.downPaymentAmount = in.readString();
        this.flgPlus = in.readString();
    }

    /**
     * createTypedArrayList in OrderBean's Parcel constructor calls this CREATOR once per list
     * element, so it must build a fully read instance from the Parcel's current position.
     */
    public static final Creator<CashierDownPayBean> CREATOR = new Creator<CashierDownPayBean>() {
        @Override
        public CashierDownPayBean createFromParcel(Parcel source) {
            return new CashierDownPayBean(source);
        }

        @Override
        public CashierDownPayBean[] newArray(int size) {
            return new CashierDownPayBean[size];
        }
    };


    //分期时的数据
    public static class DownPayInstallBean implements Parcelable {
        /**
         * Every field is a string, so term counts, amounts and fees are stored as text with no
         * numeric parsing or checks in this class.
         */
        private String installmentId;
        private String installmentTerm;
        private String installmentAmt;
        private String installmentPrinc;
        private String installmentFeeunt;
        private String totalFee;
        private String totalInstallmentAmt;
        private String status;
        private String flgFree;

        public String getFlgFree() {
            return flgFree;
        }

        public String getInstallmentAmt() {
            return installmentAmt;
        }

        public String getInstallmentFeeunt() {
            return installmentFeeunt;
        }

        public String getInstallmentId() {
            return installmentId;
        }

        public String getInstallmentPrinc() {
            return installmentPrinc;
        }

        public String getInstallmentTerm() {
            return installmentTerm;
        }

        public String getStatus() {
            return status;
        }

        public String getTotalFee() {
            return totalFee;
        }

        public String getTotalInstallmentAmt() {
            return totalInstallmentAmt;
        }

        public void setFlgFree(String flgFree) {
            this.flgFree = flgFree;
        }

        public void setInstallmentAmt(String installmentAmt) {
            this.installmentAmt = installmentAmt;
        }

        public void setInstallmentFeeunt(String installmentFeeunt) {
            this.installmentFeeunt = installmentFeeunt;
        }

        public void setInstallmentId(String installmentId) {
            this.installmentId = installmentId;
        }

        public void setInstallmentPrinc(String installmentPrinc) {
            this.installmentPrinc = installmentPrinc;
        }

        public void setInstallmentTerm(String installmentTerm) {
            this.installmentTerm = installmentTerm;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTotalFee(String totalFee) {
            this.totalFee = totalFee;
        }

        public void setTotalInstallmentAmt(String totalInstallmentAmt) {
            this.totalInstallmentAmt = totalInstallmentAmt;
        }

        public DownPayInstallBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes nine strings in declaration order; DownPayInstallBean(Parcel) must read them in
         * that same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.installmentId);
            dest.writeString(this.installmentTerm);
            dest.writeString(this.installmentAmt);
            dest.writeString(this.installmentPrinc);
            dest.writeString(this.installmentFeeunt);
            dest.writeString(this.totalFee);
            dest.writeString(this.totalInstallmentAmt);
            dest.writeString(this.status);
            dest.writeString(this.flgFree);
        }

        /**
         * Mirrors writeToParcel read for read, so adding a field means adding a write and a read
         * at matching positions.
         */
        protected DownPayInstallBean(Parcel in) {
            this.installmentId = in.readString();
            this.installmentTerm = in.readString();
            this.installmentAmt = in.readString();
            this.installmentPrinc = in.readString();
            this.installmentFeeunt = in.readString();
            this.totalFee = in.readString();
            this.totalInstallmentAmt = in.readString();
            this.status = in.readString();
            this.flgFree = in.readString();
        }

        /**
         * Static CREATOR that Android's Parcel machinery looks up to rebuild DownPayInstallBean
         * objects and arrays of them.
         */
        public static final Creator<DownPayInstallBean> CREATOR = new Creator<DownPayInstallBean>() {
            @Override
            public DownPayInstallBean createFromParcel(Parcel source) {
                return new DownPayInstallBean(source);
            }

            @Override
            public DownPayInstallBean[] newArray(int size) {
                return new DownPayInstallBean[size];
            }
        };
    }
}
