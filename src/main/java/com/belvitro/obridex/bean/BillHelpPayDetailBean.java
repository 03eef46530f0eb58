/*
 * Carries a total amount plus a list of detail rows, and lets both cross Android Parcel
 * boundaries. The outer writeToParcel writes totalAmt and then the list through writeTypedList,
 * which calls each row's own writeToParcel. The outer Parcel constructor reads them back in the
 * same order and rebuilds the rows through the nested CREATOR. Each row writes its thirteen
 * strings in a fixed order that its Parcel constructor reads back one by one, so any added,
 * removed or reordered field must be changed in both places.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BillHelpPayDetailBean implements Parcelable {
    public String totalAmt;
    public List<BillHelpPayDetailListBean> dataList;

    /**
     * One detail row. Every value, amounts and times included, is held as a String, so callers
     * parse numbers or dates themselves.
     */
    public static class BillHelpPayDetailListBean implements Parcelable {
        public String customerId;
        public String cardId;
        public String billId;
        public String dtlsId;
        public String offsetId;
        public String processMethod;
        public String transAmt;
        public String transTime;
        public String postDate;
        public String repaymentStatus;
        public String invoiceNo;
        public String repaymentMethod;
        public String amtTranSum;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the wire format. The constructor below must read the fields
            // in exactly this sequence, or values land in the wrong fields without any error.
            dest.writeString(this.customerId);
            dest.writeString(this.cardId);
            dest.writeString(this.billId);
            dest.writeString(this.dtlsId);
            dest.writeString(this.offsetId);
            dest.writeString(this.processMethod);
            dest.writeString(this.transAmt);
            dest.writeString(this.transTime);
            dest.writeString(this.postDate);
            dest.writeString(this.repaymentStatus);
            dest.writeString(this.invoiceNo);
            dest.writeString(this.repaymentMethod);
            dest.writeString(this.amtTranSum);
        }

        public BillHelpPayDetailListBean() {
        }

        /**
         * Reads the strings back in the order writeToParcel wrote them. Parcel carries no field
         * names, so only the position identifies each value.
         */
        protected BillHelpPayDetailListBean(Parcel in) {
            this.customerId = in.readString();
            this.cardId = in.readString();
            this.billId = in.readString();
            this.dtlsId = in.readString();
            this.offsetId = in.readString();
            this.processMethod = in.readString();
            this.transAmt = in.readString();
            this.transTime = in.readString();
            this.postDate = in.readString();
            this.repaymentStatus = in.readString();
            this.invoiceNo = in.readString();
            this.repaymentMethod = in.readString();
            this.amtTranSum = in.readString();
        }

        /**
         * Parcelable requires this static CREATOR. The outer class also passes it to
         * createTypedArrayList so that each list element is rebuilt as a row.
         */
        public static final Parcelable.Creator<BillHelpPayDetailListBean> CREATOR = new Parcelable.Creator<BillHelpPayDetailListBean>() {
            @Override
            public BillHelpPayDetailListBean createFromParcel(Parcel source) {
                return new BillHelpPayDetailListBean(source);
            }

            @Override
            public BillHelpPayDetailListBean[] newArray(int size) {
                return new BillHelpPayDetailListBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.totalAmt);
        // A null list still round-trips as null. writeTypedList records a -1 length, and
        // createTypedArrayList turns that back into null.
        dest.writeTypedList(this.dataList);
    }

    public BillHelpPayDetailBean() {
    }

    protected BillHelpPayDetailBean(Parcel in) {
        this.totalAmt = in.readString();
        // createTypedArrayList builds a new ArrayList, so the unparcelled object never shares its
        // list with the sender.
        this.dataList = in.createTypedArrayList(BillHelpPayDetailListBean.CREATOR);
    }

    public static final Parcelable.Creator<BillHelpPayDetailBean> CREATOR = new Parcelable.Creator<BillHelpPayDetailBean>() {
        @Override
        public BillHelpPayDetailBean createFromParcel(Parcel source) {
            return new BillHelpPayDetailBean(source);
        }

        @Override
        public BillHelpPayDetailBean[] newArray(int size) {
            return new BillHelpPayDetailBean[size];
        }
    };
}
