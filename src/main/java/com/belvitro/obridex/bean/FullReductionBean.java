/*
 * Holds one full-reduction promotion: its market, threshold and benefit amounts, a list of rule
 * tiers and a list of items. It can travel between Android components as a Parcel. writeToParcel
 * writes the fields in a fixed order and the Parcel constructor reads them back in that same
 * order, so the two must always be changed together. Each nullable Integer is written as a marker
 * byte, 0 for null or 1 followed by the int. The two lists are written as typed lists and rebuilt
 * through the nested classes' CREATORs, which follow the same write/read pattern.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FullReductionBean implements Parcelable {

    public String marketCode;
    public String marketName;
    /**
     * typReduce, typBenefit and itemRemainNumber are boxed Integers, so null is a real state that
     * parceling keeps through the marker byte.
     */
    public Integer typReduce;
    public Integer typBenefit;
    public String amtLeastCost;
    public String amtBenefit;
    public String fullReduceDesc;
    /**
     * Rebuilt with FullReductionRuleBean.CREATOR; a null list is written by writeTypedList as a
     * negative count and read back as null rather than as an empty list.
     */
    public List<FullReductionRuleBean> conditions;
    public List<FullReductionItemBean> dataList;
    public Integer itemRemainNumber;

    /**
     * One rule tier: a least-cost amount and a benefit amount, both kept as strings, so no parsing
     * happens during parceling.
     */
    public static class FullReductionRuleBean implements Parcelable {
        public String amtLeastCost;
        public String amtBenefit;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.amtLeastCost);
            dest.writeString(this.amtBenefit);
        }

        public FullReductionRuleBean() {
        }

        /**
         * Reads amtLeastCost then amtBenefit, the exact order writeToParcel wrote them; swapping
         * either side would exchange the two values.
         */
        protected FullReductionRuleBean(Parcel in) {
            this.amtLeastCost = in.readString();
            this.amtBenefit = in.readString();
        }

        /**
         * createTypedArrayList in the outer constructor uses this to rebuild each list element;
         * newArray only allocates an empty array of the requested size.
         */
        public static final Creator<FullReductionRuleBean> CREATOR = new Creator<FullReductionRuleBean>() {
            @Override
            public FullReductionRuleBean createFromParcel(Parcel source) {
                return new FullReductionRuleBean(source);
            }

            @Override
            public FullReductionRuleBean[] newArray(int size) {
                return new FullReductionRuleBean[size];
            }
        };
    }

    /**
     * One item in the promotion; every field is a string except installmentTerm, which is a
     * nullable Integer parceled with a marker byte.
     */
    public static class FullReductionItemBean implements Parcelable {

        public String itemId;
        public String itemPicUrl;
        public String itemTitle;
        public String amtItemPrice;
        public String installmentPrice;
        public Integer installmentTerm;
        public String codCommentScore;
        public String itemOffRate;

        public FullReductionItemBean() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.itemId);
            dest.writeString(this.itemPicUrl);
            dest.writeString(this.itemTitle);
            dest.writeString(this.amtItemPrice);
            dest.writeString(this.installmentPrice);
            // Example: installmentTerm 12 writes byte 1 and then int 12, while null writes only
            // byte 0, so the reader has to check the byte before it may read an int.
            if (this.installmentTerm == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.installmentTerm);
            }
            dest.writeString(this.codCommentScore);
            dest.writeString(this.itemOffRate);
        }

        protected FullReductionItemBean(Parcel in) {
            this.itemId = in.readString();
            this.itemPicUrl = in.readString();
            this.itemTitle = in.readString();
            this.amtItemPrice = in.readString();
            this.installmentPrice = in.readString();
            // Mirrors the marker written by writeToParcel: a 0 byte means no int follows, and the
            // next read is codCommentScore.
            if (in.readByte() == 0) {
                this.installmentTerm = null;
            } else {
                this.installmentTerm = in.readInt();
            }
            this.codCommentScore = in.readString();
            this.itemOffRate = in.readString();
        }

        public static final Creator<FullReductionItemBean> CREATOR = new Creator<FullReductionItemBean>() {
            @Override
            public FullReductionItemBean createFromParcel(Parcel source) {
                return new FullReductionItemBean(source);
            }

            @Override
            public FullReductionItemBean[] newArray(int size) {
                return new FullReductionItemBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order: two strings, two marker-prefixed Integers, three strings, the two typed lists,
     * then one marker-prefixed Integer; the Parcel constructor must follow the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.marketCode);
        dest.writeString(this.marketName);
        if (this.typReduce == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.typReduce);
        }
        if (this.typBenefit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.typBenefit);
        }
        dest.writeString(this.amtLeastCost);
        dest.writeString(this.amtBenefit);
        dest.writeString(this.fullReduceDesc);
        // Each element is written by its own writeToParcel, so the nested beans' field order
        // becomes part of this parcel's layout.
        dest.writeTypedList(this.conditions);
        dest.writeTypedList(this.dataList);
        if (this.itemRemainNumber == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.itemRemainNumber);
        }
    }

    public FullReductionBean() {
    }

    /**
     * Any read that gets out of step with writeToParcel shifts every later field, so a byte could
     * be read as part of a string or an int.
     */
    protected FullReductionBean(Parcel in) {
        this.marketCode = in.readString();
        this.marketName = in.readString();
        if (in.readByte() == 0) {
            this.typReduce = null;
        } else {
            this.typReduce = in.readInt();
        }
        if (in.readByte() == 0) {
            this.typBenefit = null;
        } else {
            this.typBenefit = in.readInt();
        }
        this.amtLeastCost = in.readString();
        this.amtBenefit = in.readString();
        this.fullReduceDesc = in.readString();
        // The CREATORs must match the element types written at the matching writeTypedList calls,
        // conditions first and dataList second.
        this.conditions = in.createTypedArrayList(FullReductionRuleBean.CREATOR);
        this.dataList = in.createTypedArrayList(FullReductionItemBean.CREATOR);
        if (in.readByte() == 0) {
            this.itemRemainNumber = null;
        } else {
            this.itemRemainNumber = in.readInt();
        }
    }

    /**
     * Android uses this static field to rebuild FullReductionBean instances from a Parcel, for
     * example when they are passed inside Intent extras.
     */
    public static final Creator<FullReductionBean> CREATOR = new Creator<FullReductionBean>() {
        @Override
        public FullReductionBean createFromParcel(Parcel source) {
            return new FullReductionBean(source);
        }

        @Override
        public FullReductionBean[] newArray(int size) {
            return new FullReductionBean[size];
        }
    };
}
