/*
 * Holds one promotion tag's data for a list row and lets it be passed between Android components
 * through a Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them. If a field is added, removed or reordered in only one of the two, every later read
 * is shifted onto the wrong value. getItemType turns the play-type code into a view type for a
 * multi-item list adapter.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Objects;

/**
 * Implements Parcelable for transfer and MultiItemEntity so that a list adapter can pick a layout
 * for each item.
 */
public class DataTagBean implements Parcelable,MultiItemEntity {

    /**
     * The no-arg constructor leaves every field at its default, for code that fills the public
     * fields directly; it is separate from the protected Parcel constructor.
     */
    public DataTagBean() {}

    public String amtBenefit;
    public String amtLeastCost;
    public String availableStatus;
    public String codMarketCode;
    public String codMarketImg;
    public String codPurchaseLimit;
    public String marketPurchase;
    public String datFieldBegin;
    public String datFieldEnd;
    /**
     * The three stock counts are primitive ints, so they read as 0 when never set, and they travel
     * through the Parcel with writeInt and readInt.
     */
    public int itemPreStock;
    public int itemRemnantStock;
    public int itemStockMarket;
    public String marketPrice;
    public String codMarketUrl;
    public String codMarketUrlM;
    public String mobileTagImg;
    public String participateRule;
    public String pcTagImg;
    public String preheatTime;
    public String sysNowTime;
    /**
     * tagName is nested through writeParcelable and readParcelable, so TagNameBean must itself
     * implement Parcelable.
     */
    public TagNameBean tagName;
    public String tagType;
    public String typPlay;

    @Override
    public int getItemType() {
        // Returns view type 1 only when typPlay is exactly the string "27", and 0 otherwise.
        // Objects.equals tolerates a null typPlay, which yields 0 without throwing. Because this
        // is a string comparison, "27" gives 1 but "027" or " 27" give 0.
        if (Objects.equals(typPlay, "27")){
            return 1;
        }
        return 0;
    }

    //以下是活动专区数据
    public String integralMultiple;//积分返W-点数
    /**
     * Defaults to 0, which is not among the listed codes 1 to 6.
     */
    public int typBenefit = 0;//活动类型（为1为首做不返W,为2为第N件1元满减,为3为第N件8折,为4为第N件5折,为5为满N件减M,为6为满N件打XX折）
    public int typReduce = 0;// 1：减免国内运费；2：减免国际运费；3：首单免订金；4：切换付款试用；5：跨店购物车首单；6：跨店优惠券及购物金；7：免运费++；8：存款有礼
    public String fullReduceDesc;// 满减描述（英文）
    public String codMarketLabel;// 国内标志
    public float soldProgress;// 入团进度
    public String subsidyAmount;// 补贴金额
    public String subsidyPrice;// 补贴价格
    public String bolCrossStore;// 是否支持跨店，1=支持
    public String bolPlusMember;// 是否支持加入plus，1=支持
    public String amtDeposit;// 定金金额
    public String amtDepositReduce;// 定金立减金额
    public String datRestEnd;//免单结束时间
    public String datRestBegin;//限购开始时间
    public String codDeliverDays;//送达天数
    public String plusDiscount;//plus优惠成功后的价格
    /**
     * Declared as a boxed Integer so that it can be null; the Parcel code writes a marker byte to
     * keep null apart from a real value.
     */
    public Integer flagNotice;//我想买（0：未登记，1：已登记 -1：未知）
    public String promotionPicUrl;//z周上新,专上新上传的图片地址


    /**
     * Rebuilds an instance by reading values in the same sequence writeToParcel wrote them; the
     * ints and the float use typed reads at matching positions.
     */
    protected DataTagBean(Parcel in) {
        amtBenefit = in.readString();
        amtLeastCost = in.readString();
        availableStatus = in.readString();
        codMarketCode = in.readString();
        codMarketImg = in.readString();
        codPurchaseLimit = in.readString();
        marketPurchase = in.readString();
        datFieldBegin = in.readString();
        datFieldEnd = in.readString();
        itemPreStock = in.readInt();
        itemRemnantStock = in.readInt();
        itemStockMarket = in.readInt();
        marketPrice = in.readString();
        codMarketUrl = in.readString();
        codMarketUrlM = in.readString();
        mobileTagImg = in.readString();
        participateRule = in.readString();
        pcTagImg = in.readString();
        preheatTime = in.readString();
        sysNowTime = in.readString();
        // Uses TagNameBean's class loader to resolve the nested object; a null written by
        // writeParcelable comes back as null.
        tagName = in.readParcelable(TagNameBean.class.getClassLoader());
        tagType = in.readString();
        typPlay = in.readString();
        integralMultiple = in.readString();
        typBenefit = in.readInt();
        typReduce = in.readInt();
        fullReduceDesc = in.readString();
        codMarketLabel = in.readString();
        soldProgress = in.readFloat();
        subsidyAmount = in.readString();
        subsidyPrice = in.readString();
        bolCrossStore = in.readString();
        bolPlusMember = in.readString();
        amtDeposit = in.readString();
        amtDepositReduce = in.readString();
        datRestEnd = in.readString();
        datRestBegin = in.readString();
        codDeliverDays = in.readString();
        plusDiscount = in.readString();
        // A marker byte of 0 means null was written and no int follows. Any other byte means an
        // int value comes next. For example, flagNotice 1 is written as byte 1 then int 1, while
        // null is written as a single byte 0.
        if (in.readByte() == 0) {
            flagNotice = null;
        } else {
            flagNotice = in.readInt();
        }
        promotionPicUrl = in.readString();
    }

    /**
     * The Parcelable framework uses CREATOR to rebuild single instances and to allocate typed
     * arrays.
     */
    public static final Creator<DataTagBean> CREATOR = new Creator<DataTagBean>() {
        @Override
        public DataTagBean createFromParcel(Parcel in) {
            return new DataTagBean(in);
        }

        @Override
        public DataTagBean[] newArray(int size) {
            return new DataTagBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(@androidx.annotation.NonNull Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads back.
        dest.writeString(amtBenefit);
        dest.writeString(amtLeastCost);
        dest.writeString(availableStatus);
        dest.writeString(codMarketCode);
        dest.writeString(codMarketImg);
        dest.writeString(codPurchaseLimit);
        dest.writeString(marketPurchase);
        dest.writeString(datFieldBegin);
        dest.writeString(datFieldEnd);
        dest.writeInt(itemPreStock);
        dest.writeInt(itemRemnantStock);
        dest.writeInt(itemStockMarket);
        dest.writeString(marketPrice);
        dest.writeString(codMarketUrl);
        dest.writeString(codMarketUrlM);
        dest.writeString(mobileTagImg);
        dest.writeString(participateRule);
        dest.writeString(pcTagImg);
        dest.writeString(preheatTime);
        dest.writeString(sysNowTime);
        // Passes the caller's flags through to the nested tag object.
        dest.writeParcelable(tagName, flags);
        dest.writeString(tagType);
        dest.writeString(typPlay);
        dest.writeString(integralMultiple);
        dest.writeInt(typBenefit);
        dest.writeInt(typReduce);
        dest.writeString(fullReduceDesc);
        dest.writeString(codMarketLabel);
        dest.writeFloat(soldProgress);
        dest.writeString(subsidyAmount);
        dest.writeString(subsidyPrice);
        dest.writeString(bolCrossStore);
        dest.writeString(bolPlusMember);
        dest.writeString(amtDeposit);
        dest.writeString(amtDepositReduce);
        dest.writeString(datRestEnd);
        dest.writeString(datRestBegin);
        dest.writeString(codDeliverDays);
        dest.writeString(plusDiscount);
        // Writes the marker byte first; the null check also avoids the NullPointerException that
        // unboxing null into writeInt would throw.
        if (flagNotice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(flagNotice);
        }
        dest.writeString(promotionPicUrl);
    }
}
