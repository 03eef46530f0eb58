/*
 * Holds one coupon's details as public string fields plus a list of label entries, and makes the
 * coupon Parcelable so it can be passed between Android components. Values are neither parsed nor
 * checked here, so status, type and date fields stay as raw strings. writeToParcel and the Parcel
 * constructor walk the same fixed sequence, one string per field, with the label list as a typed
 * list between useScope and logoDesc.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VouchersListBean implements Parcelable {
    public String amtBenefit;//优惠金额
    public String amtDiscountBenefitMax;//最大优惠额度
    public String benefitActual;//实际优惠
    public String bolPublic;//是否公开券   0：不是  1：是
    public String cardId;//卡券号
    public String cardInstruction;//卡券说明
    public String cardTitleEn;//卡券标题 (英文)
    public String cardTitleTh;//卡券标题 (泰文)
    public String cardType;//卡券类型
    public String couponCardStatus;//卡券状态 0  不可使用   1  可使用
    public String couponId;//优惠券标识
    public String expireBegin;//有效起始日期
    public String expireEnd;//失效截止日期
    public String fixdTerm;//有效日期数量
    public String isReceive;//券是否已经领取    0：未领取     1：已领用
    public String itemPlusAfterPrice;//代金商品公式计算后的售价(优惠价)
    public String itemPlusCardId;//代金优惠券专用, 商品上标识的代金优惠券号
    public String itemSalePrice;//活动价
    public String leastCost;//最低消费金额
    public String logoUrl;//卖家图标URL
    public String nowDate;//当前日期
    public String openBegin;//生效名称
    public String orderUseLimitType;//订单是否限制使用类型  0.无限制   1.可以代购   2.不允许代购
    public String receiveTime;//领取时间
    public String remnantQuantity;//剩余数量
    public String scopeAllow;//使用范畴允许代码
    public String scopeLimit;//使用范畴排除代码
    public String shopId;//卖家ID
    public String shopName;//卖家名称
    public String targetType;//目标类型  0：商品，1：卖家，2：品类
    public String totalQuantity;//优惠券总数
    public String typReceiveLimit;//领取方式     1.直接领取   2.先领券提醒购物
    public String typScope;//商品层优惠券, 卡券范畴字段 1.具体商品 2.指定品类 3.商城范围
    public String typUseExpire;//使用日期类型   1：指定日期   2：领取后有效期     3：启用时间
    public String useLimit;//订单是否无使用门槛          0：有门槛 1：没门槛
    public String userId;//领取人身份证号
    public String typSettlement;//卖家完结状态
    public String cardUseInstruction;
    public String useScope;
    /**
     * Written as a typed list, so each element travels through the label class's own Parcelable
     * code, and a null list comes back null.
     */
    public List<CouponLabelBean> labelInfoList;
    public String logoDesc;

    /**
     * Leaves every field null for the caller to fill.
     */
    public VouchersListBean() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each string in a fixed order that the Parcel constructor repeats. writeString accepts
     * null and readString hands null back, so empty fields survive the trip. Adding a field means
     * adding it at the same position in both places, or every later value lands in the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amtBenefit);
        dest.writeString(this.amtDiscountBenefitMax);
        dest.writeString(this.benefitActual);
        dest.writeString(this.bolPublic);
        dest.writeString(this.cardId);
        dest.writeString(this.cardInstruction);
        dest.writeString(this.cardTitleEn);
        dest.writeString(this.cardTitleTh);
        dest.writeString(this.cardType);
        dest.writeString(this.couponCardStatus);
        dest.writeString(this.couponId);
        dest.writeString(this.expireBegin);
        dest.writeString(this.expireEnd);
        dest.writeString(this.fixdTerm);
        dest.writeString(this.isReceive);
        dest.writeString(this.itemPlusAfterPrice);
        dest.writeString(this.itemPlusCardId);
        dest.writeString(this.itemSalePrice);
        dest.writeString(this.leastCost);
        dest.writeString(this.logoUrl);
        dest.writeString(this.nowDate);
        dest.writeString(this.openBegin);
        dest.writeString(this.orderUseLimitType);
        dest.writeString(this.receiveTime);
        dest.writeString(this.remnantQuantity);
        dest.writeString(this.scopeAllow);
        dest.writeString(this.scopeLimit);
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.targetType);
        dest.writeString(this.totalQuantity);
        dest.writeString(this.typReceiveLimit);
        dest.writeString(this.typScope);
        dest.writeString(this.typUseExpire);
        dest.writeString(this.useLimit);
        dest.writeString(this.userId);
        dest.writeString(this.typSettlement);
        dest.writeString(this.cardUseInstruction);
        dest.writeString(this.useScope);
        // The label list sits between useScope and logoDesc, and the constructor reads it at that
        // same point.
        dest.writeTypedList(this.labelInfoList);
        dest.writeString(this.logoDesc);
    }

    /**
     * Reads the values back in the order writeToParcel wrote them, because a Parcel has no field
     * names and position alone decides which value fills which field. Example: removing only the
     * read of bolPublic would put the bolPublic value into cardId and shift every field after it.
     */
    protected VouchersListBean(Parcel in) {
        this.amtBenefit = in.readString();
        this.amtDiscountBenefitMax = in.readString();
        this.benefitActual = in.readString();
        this.bolPublic = in.readString();
        this.cardId = in.readString();
        this.cardInstruction = in.readString();
        this.cardTitleEn = in.readString();
        this.cardTitleTh = in.readString();
        this.cardType = in.readString();
        this.couponCardStatus = in.readString();
        this.couponId = in.readString();
        this.expireBegin = in.readString();
        this.expireEnd = in.readString();
        this.fixdTerm = in.readString();
        this.isReceive = in.readString();
        this.itemPlusAfterPrice = in.readString();
        this.itemPlusCardId = in.readString();
        this.itemSalePrice = in.readString();
        this.leastCost = in.readString();
        this.logoUrl = in.readString();
        this.nowDate = in.readString();
        this.openBegin = in.readString();
        this.orderUseLimitType = in.readString();
        this.receiveTime = in.readString();
        this.remnantQuantity = in.readString();
        this.scopeAllow = in.readString();
        this.scopeLimit = in.readString();
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.targetType = in.readString();
        this.totalQuantity = in.readString();
        this.typReceiveLimit = in.readString();
        this.typScope = in.readString();
        this.typUseExpire = in.readString();
        this.useLimit = in.readString();
        this.userId = in.readString();
        this.typSettlement = in.readString();
        this.cardUseInstruction = in.readString();
        this.useScope = in.readString();
        // createTypedArrayList uses the label class's CREATOR to rebuild each element, and it
        // returns null when a null list was written.
        this.labelInfoList = in.createTypedArrayList(CouponLabelBean.CREATOR);
        this.logoDesc = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild beans from a Parcel.
     */
    public static final Creator<VouchersListBean> CREATOR = new Creator<VouchersListBean>() {
        @Override
        public VouchersListBean createFromParcel(Parcel source) {
            return new VouchersListBean(source);
        }

        @Override
        public VouchersListBean[] newArray(int size) {
            return new VouchersListBean[size];
        }
    };
}
