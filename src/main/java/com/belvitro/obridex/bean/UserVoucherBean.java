/*
 * Holds one voucher a user owns, filled through its setters, and passes it between Android
 * components as a Parcelable. Two fields are derived rather than received: isEffective records
 * whether the current time has reached the start of validity, and showTime is the validity text
 * that DateTimeUtils builds from the begin, end and current times. The setters can run in any
 * order, so setNowDate and setExpireBegin each recompute both values and setExpireEnd recomputes
 * showTime. Whichever of them runs last fills the values once all inputs are present.
 * writeToParcel and the Parcel constructor must list the fields in the same order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.belvitro.obridex.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UserVoucherBean implements Parcelable {
    private String userId;
    private String couponId;
    private String cardId;
    private String logoUrl;
    private String couponStatus;
    private String receiveTime;
    private String cardTitleTh;
    private String cardTitleEn;
    private String expireBegin;
    private String expireEnd;
    private String cardType;
    private String ticketCode;
    private String leastCost;
    private String amtBenefit;
    /**
     * Primitive, so a missing value reads as 0 and cannot be told apart from an explicit 0. It is
     * parcelled with writeInt and no presence flag.
     */
    private int goodsScope;
    private String cardInstruction;
    private String discountBenefit;
    private String shopId;
    private String shopName;
    private String nowDate;
    private String bolTelRecharge;//	充值卡标识
    /**
     * Transient and absent from writeToParcel, so this UI flag is false again after unparcelling.
     */
    private transient boolean expandStatus = false;//展开
    private String discountBenefitMax;//折扣减扣上限
    private String bolPlusMemberCard;//是否为PLUS+ MEMBER
    private String targetType;//	券类型

    /**
     * 领取限制类型
     */
    private Integer receiveLimitType;

    //判断时间是否有效
    @JSONField(serialize = false)
    private boolean isEffective;//是否有效

    /**
     * Excluded from JSON output like isEffective, but it is still written to the parcel, so a
     * received copy keeps the text without recomputing it.
     */
    @JSONField(serialize = false)
    private String showTime;//有效期显示文本

    public String getAmtBenefit() {
        return amtBenefit;
    }

    public String getCardTitleTh() {
        return cardTitleTh;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardInstruction() {
        return cardInstruction;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getExpireBegin() {
        return expireBegin;
    }

    public String getExpireEnd() {
        return expireEnd;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getLeastCost() {
        return leastCost;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getNowDate() {
        return nowDate;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public int getGoodsScope() {
        return goodsScope;
    }

    public String getDiscountBenefit() {
        return discountBenefit;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getCardTitleEn() {
        return cardTitleEn;
    }

    public String getBolTelRecharge() {
        return bolTelRecharge;
    }

    public String getDiscountBenefitMax() {
        return discountBenefitMax;
    }

    public String getBolPlusMemberCard() {
        return bolPlusMemberCard;
    }

    public String getTargetType() {
        return targetType;
    }

    /**
     * Stays false until both expireBegin and nowDate have been set and parsed. A parse failure
     * leaves the previous value in place.
     */
    public boolean isEffective() {
        return isEffective;
    }

    /**
     * The field is stored before the recomputation because both helpers read through the getters
     * and must see the new value.
     */
    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
        setEffective(getExpireBegin(),getNowDate());
        // 计算有效时间
        calculateShowTime(getExpireBegin(), getExpireEnd(), getNowDate());
    }

    public void setExpireBegin(String expireBegin) {
        this.expireBegin = expireBegin;
        // Effectiveness depends only on the begin and current times, so expireEnd is not needed at
        // this step.
        setEffective(getExpireBegin(),getNowDate());
        // 计算有效时间
        calculateShowTime(getExpireBegin(), getExpireEnd(), getNowDate());
    }

    /**
     * Does not touch isEffective, which ignores the end of validity. A voucher past expireEnd
     * still reports effective if the current time is at or after expireBegin.
     */
    public void setExpireEnd(String expireEnd) {
        this.expireEnd = expireEnd;
        // 计算有效时间
        calculateShowTime(getExpireBegin(), getExpireEnd(), getNowDate());
    }

    /**
     * Overrides the derived text, but any later call to setNowDate, setExpireBegin or setExpireEnd
     * with all three times present replaces it.
     */
    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    /**
     * Leaves showTime unchanged, and null at first, while any of the three times is null or empty,
     * so the text appears only once the last of them arrives.
     */
    private void calculateShowTime(String expireBegin,String expireEnd,String nowDate){
        if (TextUtils.isEmpty(expireBegin) || TextUtils.isEmpty(expireEnd) || TextUtils.isEmpty(nowDate)){
            return;
        }
        showTime = DateTimeUtils.INSTANCE.getValidityText(expireBegin,expireEnd,nowDate);
    }

    /**
     * Parses both strings with the pattern yyyy-MM-dd HH:mm:ss in the default time zone and sets
     * isEffective to whether the current time is at or after the begin time, with equal instants
     * counting as effective. For example, with begin 10:00:00 and now 09:59:59 on the same day the
     * result is false, and with now 10:00:00 it is true. Empty input returns early and keeps the
     * old value.
     */
    private void setEffective(String expireBegin,String nowDate){
        if (TextUtils.isEmpty(expireBegin) || TextUtils.isEmpty(nowDate)){
            return;
        }
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar nowDateCal = Calendar.getInstance();
            // parse reads from the start of the string and may ignore trailing text, but it throws
            // ParseException when that leading part does not match the pattern.
            nowDateCal.setTimeInMillis(sdf1.parse(nowDate).getTime());

            Calendar expireBeginCal = Calendar.getInstance();
            expireBeginCal.setTimeInMillis(sdf1.parse(expireBegin).getTime());

            setEffective(nowDateCal.getTimeInMillis()>=expireBeginCal.getTimeInMillis());
        }catch (Exception e){
            // Any failure, including a ParseException or a null result, is only logged, and
            // isEffective keeps whatever it held before.
            e.printStackTrace();
        }
    }

    /**
     * Public overload that the string version calls. A value set here directly is overwritten by
     * the next setNowDate or setExpireBegin call that has valid times.
     */
    public void setEffective(boolean effective) {
        isEffective = effective;
    }

    public boolean isExpandStatus() {
        return expandStatus;
    }

    public void setExpandStatus(boolean expandStatus) {
        this.expandStatus = expandStatus;
    }

    public void setAmtBenefit(String amtBenefit) {
        this.amtBenefit = amtBenefit;
    }

    public void setCardTitleTh(String cardTitleTh) {
        this.cardTitleTh = cardTitleTh;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardInstruction(String cardInstruction) {
        this.cardInstruction = cardInstruction;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setLeastCost(String leastCost) {
        this.leastCost = leastCost;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setGoodsScope(int goodsScope) {
        this.goodsScope = goodsScope;
    }

    public void setDiscountBenefit(String discountBenefit) {
        this.discountBenefit = discountBenefit;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setCardTitleEn(String cardTitleEn) {
        this.cardTitleEn = cardTitleEn;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBolTelRecharge(String bolTelRecharge) {
        this.bolTelRecharge = bolTelRecharge;
    }

    public void setDiscountBenefitMax(String discountBenefitMax) {
        this.discountBenefitMax = discountBenefitMax;
    }

    public void setBolPlusMemberCard(String bolPlusMemberCard) {
        this.bolPlusMemberCard = bolPlusMemberCard;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getUserId() {
        return userId;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    private GoodsScopeValueBean goodsScopeValue;

    public GoodsScopeValueBean getGoodsScopeValue() {
        return goodsScopeValue;
    }

    public void setGoodsScopeValue(GoodsScopeValueBean goodsScopeValue) {
        this.goodsScopeValue = goodsScopeValue;
    }

    public Integer getReceiveLimitType() {
        return receiveLimitType;
    }

    public void setReceiveLimitType(Integer receiveLimitType) {
        this.receiveLimitType = receiveLimitType;
    }

    /**
     * Nested pair of an int type and a String value with no Parcelable support of its own.
     */
    public static class GoodsScopeValueBean {
        private int type;
        private String value;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one, so a
     * new field goes at the same position in both. isEffective is sent as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.couponId);
        dest.writeString(this.cardId);
        dest.writeString(this.logoUrl);
        dest.writeString(this.couponStatus);
        dest.writeString(this.receiveTime);
        dest.writeString(this.cardTitleTh);
        dest.writeString(this.cardTitleEn);
        dest.writeString(this.expireBegin);
        dest.writeString(this.expireEnd);
        dest.writeString(this.cardType);
        dest.writeString(this.ticketCode);
        dest.writeString(this.leastCost);
        dest.writeString(this.amtBenefit);
        dest.writeInt(this.goodsScope);
        dest.writeString(this.cardInstruction);
        dest.writeString(this.discountBenefit);
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.nowDate);
        dest.writeByte(this.isEffective ? (byte) 1 : (byte) 0);
        dest.writeString(this.showTime);
        dest.writeString(this.bolTelRecharge);
        dest.writeString(this.discountBenefitMax);
        dest.writeString(this.bolPlusMemberCard);
        dest.writeString(this.targetType);
        // A presence byte guards the nullable Integer: 0 alone stands for null, or 1 is followed
        // by the int, because unboxing null for writeInt would throw.
        if (receiveLimitType ==null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeInt(receiveLimitType);
        }
    }

    public UserVoucherBean() {
    }

    /**
     * Mirrors writeToParcel field for field and assigns the fields directly, so the derived-value
     * setters do not run, and isEffective and showTime come back exactly as written.
     */
    protected UserVoucherBean(Parcel in) {
        this.userId = in.readString();
        this.couponId = in.readString();
        this.cardId = in.readString();
        this.logoUrl = in.readString();
        this.couponStatus = in.readString();
        this.receiveTime = in.readString();
        this.cardTitleTh = in.readString();
        this.cardTitleEn = in.readString();
        this.expireBegin = in.readString();
        this.expireEnd = in.readString();
        this.cardType = in.readString();
        this.ticketCode = in.readString();
        this.leastCost = in.readString();
        this.amtBenefit = in.readString();
        this.goodsScope = in.readInt();
        this.cardInstruction = in.readString();
        this.discountBenefit = in.readString();
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.nowDate = in.readString();
        this.isEffective = in.readByte() != 0;
        this.showTime = in.readString();
        this.bolTelRecharge = in.readString();
        this.discountBenefitMax = in.readString();
        this.bolPlusMemberCard = in.readString();
        this.targetType = in.readString();
        // Byte 0 means the writer had null. Any other value is followed by the int.
        if (in.readByte() == 0){
            receiveLimitType = null;
        }else {
            receiveLimitType = in.readInt();
        }
    }

    /**
     * Static field the Parcelable mechanism looks up by name to rebuild instances and arrays from
     * a parcel.
     */
    public static final Creator<UserVoucherBean> CREATOR = new Creator<UserVoucherBean>() {
        @Override
        public UserVoucherBean createFromParcel(Parcel source) {
            return new UserVoucherBean(source);
        }

        @Override
        public UserVoucherBean[] newArray(int size) {
            return new UserVoucherBean[size];
        }
    };
}
