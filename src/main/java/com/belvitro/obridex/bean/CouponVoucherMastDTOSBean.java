/*
 * Carries one coupon's master data as nineteen public String fields, with amounts, quantities and
 * timestamps all kept as text. It is Parcelable so it can be passed between Android components.
 * writeToParcel and the Parcel constructor walk the fields in declaration order. A new field must
 * be added at the same position in both, or every later value is read into the wrong field.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponVoucherMastDTOSBean implements Parcelable {
    public String amtBenefit;//优惠额度/优惠折扣（代金券传额度，折扣券传折扣，不带"."
    public String amtLeastCost;//消费满xx泰铢可用
    public String codCardId;//卡券id
    public String codCardType;//卡券类型：1：折扣券，4：代金券，7：兑换码
    public String codFixedTerm;//固定期限模式，xx天
    /**
     * The quantity fields are text. Parse them before any arithmetic: codTotalQuantity "10" and
     * codRemnantQuantity "3" yield 7 only after Integer.parseInt on both, while "10" + "3"
     * concatenates to "103".
     */
    public String codRemnantQuantity; //剩余库存
    public String codTotalQuantity; //总库存
    public String codUsedQuantity; //券已被使用，可用0
    /**
     * The dat* bounds are timestamp strings. Compare them after parsing to long, because as
     * Strings "9" sorts after "10".
     */
    public String datOpenBegin; //开始时间时间戳
    public String datOpenEnd; //结束时间时间戳
    public String datUseExpireBegin; //过期时间起点时间戳
    public String datUseExpireEnd; //过期时间止点时间戳
    public String nowTime; //当前时间
    public String txtCardTitleEn; //卡券标题英文
    public String txtCardTitleTh; //卡券标题泰语
    public String txtLogoUrl; //卡券logo路径
    public String typGrant; //领取方式：1：第三方导入，2:微信会员卡充值送券，3：自动发券
    public String typTarget; //卡券适用范围1.全平台，2.指定类目，3.指定商品
    public String typUseExpire; //1：正常卡券,2:多长时间(天)以后生效,3:xx年xx月xx日前有效,4:xx月xx日前有效,7:固定期限模式,xx天(开始无规律)

    /**
     * Leaves every field null. Being protected, it is reachable only from this package and from
     * subclasses. Unparcelling goes through the Parcel constructor instead.
     */
    protected CouponVoucherMastDTOSBean() {
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are in the flattened data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is amounts, the cod* ids and quantities, the dat* times, nowTime, the txt*
        // titles and logo, then the typ* codes. The constructor below reads in exactly this order.
        dest.writeString(this.amtBenefit);
        dest.writeString(this.amtLeastCost);
        dest.writeString(this.codCardId);
        dest.writeString(this.codCardType);
        dest.writeString(this.codFixedTerm);
        dest.writeString(this.codRemnantQuantity);
        dest.writeString(this.codTotalQuantity);
        dest.writeString(this.codUsedQuantity);
        dest.writeString(this.datOpenBegin);
        dest.writeString(this.datOpenEnd);
        dest.writeString(this.datUseExpireBegin);
        dest.writeString(this.datUseExpireEnd);
        dest.writeString(this.nowTime);
        dest.writeString(this.txtCardTitleEn);
        dest.writeString(this.txtCardTitleTh);
        dest.writeString(this.txtLogoUrl);
        dest.writeString(this.typGrant);
        dest.writeString(this.typTarget);
        dest.writeString(this.typUseExpire);
    }

    /**
     * Each readString consumes the next value the writer put in, so these reads mirror
     * writeToParcel one for one. A field written as null reads back as null.
     */
    protected CouponVoucherMastDTOSBean(Parcel in) {
        this.amtBenefit = in.readString();
        this.amtLeastCost = in.readString();
        this.codCardId = in.readString();
        this.codCardType = in.readString();
        this.codFixedTerm = in.readString();
        this.codRemnantQuantity = in.readString();
        this.codTotalQuantity = in.readString();
        this.codUsedQuantity = in.readString();
        this.datOpenBegin = in.readString();
        this.datOpenEnd = in.readString();
        this.datUseExpireBegin = in.readString();
        this.datUseExpireEnd = in.readString();
        this.nowTime = in.readString();
        this.txtCardTitleEn = in.readString();
        this.txtCardTitleTh = in.readString();
        this.txtLogoUrl = in.readString();
        this.typGrant = in.readString();
        this.typTarget = in.readString();
        this.typUseExpire = in.readString();
    }

    /**
     * Android finds this factory by the name CREATOR when restoring the bean or an array of it
     * from a Parcel.
     */
    public static final Creator<CouponVoucherMastDTOSBean> CREATOR = new Creator<CouponVoucherMastDTOSBean>() {
        @Override
        public CouponVoucherMastDTOSBean createFromParcel(Parcel source) {
            return new CouponVoucherMastDTOSBean(source);
        }

        @Override
        public CouponVoucherMastDTOSBean[] newArray(int size) {
            return new CouponVoucherMastDTOSBean[size];
        }
    };
}
