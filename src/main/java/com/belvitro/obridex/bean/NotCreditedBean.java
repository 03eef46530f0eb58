/*
 * Carries an amount string together with a list of transaction records and lets both be passed
 * between Android components as a Parcelable. The outer bean writes its amount and then its typed
 * list. Its Parcel constructor reads them back in that same order and rebuilds each record through
 * the nested class's CREATOR. Each nested record flattens its six strings in a fixed order that
 * its own Parcel constructor mirrors, so the writer and the reader must change together.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NotCreditedBean implements Parcelable {

    /**
     * Kept as the raw string received; nothing here parses or formats it.
     */
    private String calculationAmt;
    private List<NotCreditedDataBean> dataList;

    public String getCalculationAmt() {
        return calculationAmt;
    }

    public List<NotCreditedDataBean> getDataList() {
        return dataList;
    }

    public void setCalculationAmt(String calculationAmt) {
        this.calculationAmt = calculationAmt;
    }

    public void setDataList(List<NotCreditedDataBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format. The Parcel constructor reads calculationAmt first
        // and then the list, so reordering one side alone shifts every later read.
        dest.writeString(this.calculationAmt);
        // A null list is written as a -1 length marker, and createTypedArrayList then yields null
        // rather than an empty list.
        dest.writeTypedList(this.dataList);
    }

    public NotCreditedBean() {
    }

    protected NotCreditedBean(Parcel in) {
        this.calculationAmt = in.readString();
        // Each element is rebuilt with NotCreditedDataBean.CREATOR, so that class must stay
        // Parcelable with a matching creator.
        this.dataList = in.createTypedArrayList(NotCreditedDataBean.CREATOR);
    }

    /**
     * The framework uses this to recreate instances from a Parcel, so the field must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<NotCreditedBean> CREATOR = new Parcelable.Creator<NotCreditedBean>() {
        @Override
        public NotCreditedBean createFromParcel(Parcel source) {
            return new NotCreditedBean(source);
        }

        @Override
        public NotCreditedBean[] newArray(int size) {
            return new NotCreditedBean[size];
        }
    };

    public static class NotCreditedDataBean implements Parcelable {

        private String transId;
        private String orderId;
        private String transMemo;
        private String transAmt;
        private String transFree;
        private String transTime;

        public String getOrderId() {
            return orderId;
        }

        public String getTransAmt() {
            return transAmt;
        }

        public String getTransFree() {
            return transFree;
        }

        public String getTransId() {
            return transId;
        }

        public String getTransMemo() {
            return transMemo;
        }

        public String getTransTime() {
            return transTime;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setTransAmt(String transAmt) {
            this.transAmt = transAmt;
        }

        public void setTransFree(String transFree) {
            this.transFree = transFree;
        }

        public void setTransId(String transId) {
            this.transId = transId;
        }

        public void setTransMemo(String transMemo) {
            this.transMemo = transMemo;
        }

        public void setTransTime(String transTime) {
            this.transTime = transTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the six strings in the order the Parcel constructor below reads them. Any
            // added field must be appended at the same position on both sides.
            dest.writeString(this.transId);
            dest.writeString(this.orderId);
            dest.writeString(this.transMemo);
            dest.writeString(this.transAmt);
            dest.writeString(this.transFree);
            dest.writeString(this.transTime);
        }

        public NotCreditedDataBean() {
        }

        protected NotCreditedDataBean(Parcel in) {
            this.transId = in.readString();
            this.orderId = in.readString();
            this.transMemo = in.readString();
            this.transAmt = in.readString();
            this.transFree = in.readString();
            this.transTime = in.readString();
        }

        public static final Parcelable.Creator<NotCreditedDataBean> CREATOR = new Parcelable.Creator<NotCreditedDataBean>() {
            @Override
            public NotCreditedDataBean createFromParcel(Parcel source) {
                return new NotCreditedDataBean(source);
            }

            @Override
            public NotCreditedDataBean[] newArray(int size) {
                return new NotCreditedDataBean[size];
            }
        };
    }
}
