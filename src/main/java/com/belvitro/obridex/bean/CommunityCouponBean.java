/*
 * Holds one coupon's terms as text fields plus an int view type, and serves two roles. It supports
 * Parcelable transport between Android components, and it implements MultiItemEntity so a
 * multi-item adapter from the BaseRecyclerViewAdapterHelper library can pick a layout per row. The
 * twelve strings and then itemType are written and read in one fixed order. CREATOR at the top
 * feeds the Parcel constructor when the framework rebuilds an instance.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CommunityCouponBean implements Parcelable, MultiItemEntity {
    /**
     * Declared before the fields but initialized as a static, so its position does not affect
     * instance fields, and the framework finds it by name.
     */
    public static final Creator<CommunityCouponBean> CREATOR = new Creator<CommunityCouponBean>() {
        @Override
        public CommunityCouponBean createFromParcel(Parcel source) {
            return new CommunityCouponBean(source);
        }

        @Override
        public CommunityCouponBean[] newArray(int size) {
            return new CommunityCouponBean[size];
        }
    };
    /**
     * 卡券ID
     * cardId
     * 店铺ID
     * shopId
     * 目标对象
     * targetType
     * 卡券结算方式
     * typSettlement
     * 卡券类型
     * cardType
     * 优惠金额
     * amtBenefit
     * 使用条件：最低消费金额
     * amtLeastCost
     * 使用有效期类型
     * useExpireType
     * 有效期开始日期
     * datUseExpireBegin
     * 有效期结束日期
     * datUseExpireEnd
     * 固定有效天数
     * fixedTerm
     * 展示状态
     * showStatus
     */
    private String cardId;
    private String shopId;
    private String targetType;
    private String typSettlement;
    private String cardType;
    private String amtBenefit;
    private String amtLeastCost;
    private String useExpireType;
    private String datUseExpireBegin;
    private String datUseExpireEnd;
    private String fixedTerm;
    private String showStatus;
    /**
     * Absent from the documented list above, this field defaults to 0 until setItemType runs and
     * is the value getItemType returns.
     */
    private int itemType;

    /**
     * Must be called with the wanted value before the item reaches a multi-item adapter if a type
     * other than 0 is needed, since nothing else here assigns it outside the Parcel constructor.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    public String getCardId() {
        return cardId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTypSettlement() {
        return typSettlement;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * Benefit and minimum spend come back as unparsed strings, so comparing them, for example a
     * benefit of 10 against a minimum of 100, needs parsing by the caller.
     */
    public String getAmtBenefit() {
        return amtBenefit;
    }

    public String getAmtLeastCost() {
        return amtLeastCost;
    }

    public String getUseExpireType() {
        return useExpireType;
    }

    public String getDatUseExpireBegin() {
        return datUseExpireBegin;
    }

    public String getDatUseExpireEnd() {
        return datUseExpireEnd;
    }

    public String getFixedTerm() {
        return fixedTerm;
    }

    public String getShowStatus() {
        return showStatus;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTypSettlement(String typSettlement) {
        this.typSettlement = typSettlement;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setAmtBenefit(String amtBenefit) {
        this.amtBenefit = amtBenefit;
    }

    public void setAmtLeastCost(String amtLeastCost) {
        this.amtLeastCost = amtLeastCost;
    }

    public void setUseExpireType(String useExpireType) {
        this.useExpireType = useExpireType;
    }

    public void setDatUseExpireBegin(String datUseExpireBegin) {
        this.datUseExpireBegin = datUseExpireBegin;
    }

    public void setDatUseExpireEnd(String datUseExpireEnd) {
        this.datUseExpireEnd = datUseExpireEnd;
    }

    public void setFixedTerm(String fixedTerm) {
        this.fixedTerm = fixedTerm;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardId);
        dest.writeString(this.shopId);
        dest.writeString(this.targetType);
        dest.writeString(this.typSettlement);
        dest.writeString(this.cardType);
        dest.writeString(this.amtBenefit);
        dest.writeString(this.amtLeastCost);
        dest.writeString(this.useExpireType);
        dest.writeString(this.datUseExpireBegin);
        dest.writeString(this.datUseExpireEnd);
        dest.writeString(this.fixedTerm);
        dest.writeString(this.showStatus);
        dest.writeInt(this.itemType);
    }

    /**
     * Leaves every string null and itemType at 0.
     */
    public CommunityCouponBean() {
    }

    protected CommunityCouponBean(Parcel in) {
        this.cardId = in.readString();
        this.shopId = in.readString();
        this.targetType = in.readString();
        this.typSettlement = in.readString();
        this.cardType = in.readString();
        this.amtBenefit = in.readString();
        this.amtLeastCost = in.readString();
        this.useExpireType = in.readString();
        this.datUseExpireBegin = in.readString();
        this.datUseExpireEnd = in.readString();
        this.fixedTerm = in.readString();
        this.showStatus = in.readString();
        // Read last to match its position in writeToParcel, so an itemType of 2 set before
        // parcelling comes back as 2 here.
        this.itemType = in.readInt();
    }

}
