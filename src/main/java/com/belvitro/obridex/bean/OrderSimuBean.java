/*
 * Holds the result of an order simulation and makes it Parcelable so it can be written into and
 * rebuilt from an Android Parcel. The result covers amounts, express options, instalment data,
 * coupon lists, points, recharge and member-card fields. writeToParcel writes the fields in one
 * fixed sequence, and the protected Parcel constructor reads them back in that same sequence.
 * CREATOR turns a Parcel into an instance through that constructor. Most values are strings,
 * nested beans go through writeTypedList or writeParcelable, and the nullable Boolean bolBigPay is
 * packed into one byte. Adding, removing or reordering a field must be done in both methods at
 * once, or every later field is read from the wrong position.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

//订单模拟
public class OrderSimuBean implements Parcelable {
    public String actDiscountAmount;
    public String couponTotalAmount;
    //余额抵扣 balanceDiscountAmount
    public String balanceDiscountAmount;
    //信用卡支付 creditCardAmount
    public String creditCardAmount;
    //实际支付
    public String discountTotalAmount;
    //运费
    public String expressAmount;
    //分期  0：不支持 1：支持 (判断是否支持分期收否展示)
    public String installmentFee;

    //快递方式
    public ArrayList<ExpressListBean> expressList;

    //分期信息
    public ArrayList<InstallmentFeeListBean> installmentFeeList;

    //银行分期默认选中期数（num1 num2）
    public String installmentDef;
    //计息类型 1：“先息后本”，2：“利随本清”
    public String installmentType;

    //IICM_INTEREST_BEARING_FLAG(智匯付利息)
    public String installmentFlag;
    public InstallmentSimulationInfo installmentSimulationInfo;

    //CNY 订单总金额
    public String orderTotalAmount;

    public ArrayList<OrderTotalListBean> orderTotalList;

    //CNY 商品金额小计
    public String productTotalAmount;
    //积分抵扣(已使用)
    public String scoreAmount;
    //可获取积分
    public String scoreTotal;
    //非H0积分抵扣(用户所有积分)
    public String custIntegral;
    //积分抵扣使用最大限额
    public String integralDeductionLimit;
    //充值抵扣限额
    public String rechargeLimitAmount;
    //充值抵扣总金额
    public String rechargeTotalAmount;
    //充值抵扣已使用量
    public String rechargeUsedAmount;
    //绑定卡信息
    public String plusCardId;
    //plus会员价格
    public String plusMemberCardFee;
    //押金信息
    public OrderDepositInfo depositInfo;
    //卡是否过期
    public String isICExpired;

    //PLUS会员使用价格
    public String plusMemberCardFeeDiscount;

    //可用快递优惠券信息
    public ArrayList<CouponListBean> availableExpressCouponList;
    //不可用快递优惠券信息
    public ArrayList<CouponListBean> noAvailableExpressCouponList;
    //可用的代金券
    public ArrayList<CouponListBean> memberCouponList;
    //PlusMember 优惠
    public String plusDiscountAmount;
    //提额券信息
    public CalculateQuotaBean raisetheAmtInfo;
    //积分是否可用
    public String scoreAvailable;
    //平台H5卡信息
    public String availablePlatformShopCardMap;
    public String notAvailablePlatformShopCardMap;
    //限时抽卡信息
    public String merchantCouponAmtMap;
    //平台提额券金额
    public String platCouponAmt;
    //命中风控，可选支付方式只有智汇付
    public String bolInRiskNamelist;
    //是否为大额支付
    public Boolean bolBigPay;
    public String plusMemberCardLinePrice;
    public String plusMemberCareFeeReduce;
    public String canShowPlusMember;
    //运营活动邀请卡
    public String cardCount;
    public String cardBenefit;
    //是否参加plus活动
    public String bolEnjoyPlusAct;
    public String bolEnjoyPlusCard;
    //分期免息的零元购
    public String flgZeroDownPayment;
    public List<CartListBean> cartList;
    public String selectMemberPlusOrNot;
    public String useScoreTotal;
    public String bolShowCalculateCard;
    //是否显示领券板块
    //NOT_EXIST("无优惠券"),UNAVAILABLE("优惠券不可用"),AVAILABLE("优惠券可用");
    public String receiveCouponStatus;

    /**
     * Builds an empty instance for filling field by field; every field starts as null because none
     * has an initializer.
     */
    public OrderSimuBean() {

    }


    /**
     * Returns 0 because no field holds a file descriptor, the only content flag this method can
     * report.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes fields in their declaration order, which the Parcel constructor mirrors read for
     * read. flags is passed on to each nested Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actDiscountAmount);
        dest.writeString(this.couponTotalAmount);
        dest.writeString(this.balanceDiscountAmount);
        dest.writeString(this.creditCardAmount);
        dest.writeString(this.discountTotalAmount);
        dest.writeString(this.expressAmount);
        dest.writeString(this.installmentFee);

        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList turns
        // that back into null, so a null list stays null after the round trip instead of becoming
        // empty.
        dest.writeTypedList(this.expressList);
        dest.writeTypedList(this.installmentFeeList);

        dest.writeString(this.installmentDef);
        dest.writeString(this.installmentType);
        dest.writeString(this.installmentFlag);
        // writeParcelable stores the class name before the contents, which is why the reader
        // passes a class loader. A null value is written as a null name and read back as null.
        dest.writeParcelable(this.installmentSimulationInfo, flags);
        dest.writeString(this.orderTotalAmount);
        dest.writeTypedList(this.orderTotalList);
        dest.writeString(this.productTotalAmount);
        dest.writeString(this.scoreAmount);
        dest.writeString(this.scoreTotal);
        dest.writeString(this.custIntegral);
        dest.writeString(this.integralDeductionLimit);
        dest.writeString(this.rechargeLimitAmount);
        dest.writeString(this.rechargeTotalAmount);
        dest.writeString(this.rechargeUsedAmount);
        dest.writeString(this.plusCardId);
        dest.writeString(this.plusMemberCardFee);
        dest.writeParcelable(this.depositInfo, flags);
        dest.writeString(this.isICExpired);
        dest.writeString(this.plusMemberCardFeeDiscount);
        dest.writeTypedList(this.availableExpressCouponList);
        dest.writeTypedList(this.noAvailableExpressCouponList);
        dest.writeTypedList(this.memberCouponList);
        dest.writeString(this.plusDiscountAmount);
        dest.writeParcelable(this.raisetheAmtInfo, flags);
        dest.writeString(this.scoreAvailable);
        dest.writeString(this.availablePlatformShopCardMap);
        dest.writeString(this.notAvailablePlatformShopCardMap);
        dest.writeString(this.merchantCouponAmtMap);
        dest.writeString(this.platCouponAmt);
        dest.writeString(this.bolInRiskNamelist);
        // Encodes the three states of the Boolean in one byte: null as 0, true as 1, false as 2.
        // For example, false writes 2, and the reader maps 2 to false because it is neither 0 nor
        // 1.
        dest.writeByte((byte) (this.bolBigPay == null ? 0 : this.bolBigPay ? 1 : 2));
        dest.writeString(this.plusMemberCardLinePrice);
        dest.writeString(this.plusMemberCareFeeReduce);
        dest.writeString(this.canShowPlusMember);
        dest.writeString(this.cardCount);
        dest.writeString(this.cardBenefit);
        dest.writeString(this.bolEnjoyPlusAct);
        dest.writeString(this.bolEnjoyPlusCard);
        dest.writeString(this.flgZeroDownPayment);
        dest.writeTypedList(this.cartList);
        dest.writeString(this.selectMemberPlusOrNot);
        dest.writeString(this.useScoreTotal);
        dest.writeString(this.bolShowCalculateCard);
        dest.writeString(this.receiveCouponStatus);
    }

    /**
     * Each read consumes the next value in the Parcel, so this sequence must match writeToParcel
     * exactly.
     */
    protected OrderSimuBean(Parcel in) {
        this.actDiscountAmount = in.readString();
        this.couponTotalAmount = in.readString();
        this.balanceDiscountAmount = in.readString();
        this.creditCardAmount = in.readString();
        this.discountTotalAmount = in.readString();
        this.expressAmount = in.readString();
        this.installmentFee = in.readString();
        // Lists are rebuilt through each element type's CREATOR, so each element type must keep
        // its own write and read order in step as well.
        this.expressList = in.createTypedArrayList(ExpressListBean.CREATOR);
        this.installmentFeeList = in.createTypedArrayList(InstallmentFeeListBean.CREATOR);
        this.installmentDef = in.readString();
        this.installmentType = in.readString();
        this.installmentFlag = in.readString();
        // The declared type's class loader resolves the class name that writeParcelable stored
        // ahead of the contents.
        this.installmentSimulationInfo = in.readParcelable(InstallmentSimulationInfo.class.getClassLoader());
        this.orderTotalAmount = in.readString();
        this.orderTotalList = in.createTypedArrayList(OrderTotalListBean.CREATOR);
        this.productTotalAmount = in.readString();
        this.scoreAmount = in.readString();
        this.scoreTotal = in.readString();
        this.custIntegral = in.readString();
        this.integralDeductionLimit = in.readString();
        this.rechargeLimitAmount = in.readString();
        this.rechargeTotalAmount = in.readString();
        this.rechargeUsedAmount = in.readString();
        this.plusCardId = in.readString();
        this.plusMemberCardFee = in.readString();
        this.depositInfo = in.readParcelable(OrderDepositInfo.class.getClassLoader());
        this.isICExpired = in.readString();
        this.plusMemberCardFeeDiscount = in.readString();
        this.availableExpressCouponList = in.createTypedArrayList(CouponListBean.CREATOR);
        this.noAvailableExpressCouponList = in.createTypedArrayList(CouponListBean.CREATOR);
        this.memberCouponList = in.createTypedArrayList(CouponListBean.CREATOR);
        this.plusDiscountAmount = in.readString();
        this.raisetheAmtInfo = in.readParcelable(CalculateQuotaBean.class.getClassLoader());
        this.scoreAvailable = in.readString();
        this.availablePlatformShopCardMap = in.readString();
        this.notAvailablePlatformShopCardMap = in.readString();
        this.merchantCouponAmtMap = in.readString();
        this.platCouponAmt = in.readString();
        this.bolInRiskNamelist = in.readString();
        byte tmpBolBigPay = in.readByte();
        // 0 becomes null, and any other byte becomes a Boolean that is true only for 1. So 2, or
        // any unexpected value, reads as false.
        this.bolBigPay = tmpBolBigPay == 0 ? null : tmpBolBigPay == 1;
        this.plusMemberCardLinePrice = in.readString();
        this.plusMemberCareFeeReduce = in.readString();
        this.canShowPlusMember = in.readString();
        this.cardCount = in.readString();
        this.cardBenefit = in.readString();
        this.bolEnjoyPlusAct = in.readString();
        this.bolEnjoyPlusCard = in.readString();
        this.flgZeroDownPayment = in.readString();
        this.cartList = in.createTypedArrayList(CartListBean.CREATOR);
        this.selectMemberPlusOrNot = in.readString();
        this.useScoreTotal = in.readString();
        this.bolShowCalculateCard = in.readString();
        this.receiveCouponStatus = in.readString();
    }

    /**
     * The framework looks up this static field by the name CREATOR to recreate instances.
     * createFromParcel delegates to the protected constructor, and newArray allocates an array of
     * nulls.
     */
    public static final Creator<OrderSimuBean> CREATOR = new Creator<OrderSimuBean>() {
        @Override
        public OrderSimuBean createFromParcel(Parcel source) {
            return new OrderSimuBean(source);
        }

        @Override
        public OrderSimuBean[] newArray(int size) {
            return new OrderSimuBean[size];
        }
    };
}
