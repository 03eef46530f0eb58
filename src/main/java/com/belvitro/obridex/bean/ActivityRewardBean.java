/*
 * Carries a reward total and a list of coupon-card entries. Only the nested entry type is
 * Parcelable, so single entries can travel between Android components through Parcels while the
 * outer holder cannot. Every entry field is a String, and the parcel form of an entry is fifteen
 * strings in a fixed order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ActivityRewardBean {

    /**
     * awardValue : 47
     */

    public String awardValue;
    public List<DataListBean> dataList;

    public static class DataListBean implements Parcelable {
        /**
         * amtBenefit : 20
         * cardId : 300663091896278v2c94j82549r303
         * cardType : 30
         * couponId : 543
         * expireBegin : 2025-06-24
         * expireEnd : 2025-06-29
         * fixedTerm : D
         * goodsScope : 3
         * leastCost : 200
         * targetType : 2
         * typReceiveLimit : 1
         */

        public String amtBenefit;
        public String cardId;
        public String cardTitleEn;
        public String cardTitleTh;
        public String cardType;
        public String couponId;
        public String expireBegin;
        public String expireEnd;
        public String fixedTerm;
        public String goodsScope;
        public String goodsScopeText;
        public String leastCost;
        public String logoUrl;
        public String targetType;
        public String typReceiveLimit;


        /**
         * Leaves every field null until it is set. It is needed next to the Parcel constructor,
         * because declaring that one removes the implicit default constructor.
         */
        public DataListBean() {
        }


        /**
         * Rebuilds an entry by reading strings in exactly the order writeToParcel writes them.
         * Adding, removing or reordering a field on only one side shifts every later value into
         * the wrong field, and no error is raised.
         */
        protected DataListBean(Parcel in) {
            amtBenefit = in.readString();
            cardId = in.readString();
            cardTitleEn = in.readString();
            cardTitleTh = in.readString();
            cardType = in.readString();
            couponId = in.readString();
            expireBegin = in.readString();
            expireEnd = in.readString();
            fixedTerm = in.readString();
            goodsScope = in.readString();
            goodsScopeText = in.readString();
            leastCost = in.readString();
            logoUrl = in.readString();
            targetType = in.readString();
            typReceiveLimit = in.readString();
        }

        /**
         * The Parcel framework calls createFromParcel to recreate an entry and newArray to get a
         * typed array of the requested size.
         */
        public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
            @Override
            public DataListBean createFromParcel(Parcel in) {
                return new DataListBean(in);
            }

            @Override
            public DataListBean[] newArray(int size) {
                return new DataListBean[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(amtBenefit);
            parcel.writeString(cardId);
            parcel.writeString(cardTitleEn);
            parcel.writeString(cardTitleTh);
            parcel.writeString(cardType);
            parcel.writeString(couponId);
            parcel.writeString(expireBegin);
            parcel.writeString(expireEnd);
            parcel.writeString(fixedTerm);
            parcel.writeString(goodsScope);
            parcel.writeString(goodsScopeText);
            parcel.writeString(leastCost);
            parcel.writeString(logoUrl);
            parcel.writeString(targetType);
            parcel.writeString(typReceiveLimit);
        }
    }
}
