/*
 * Carries a shopping-cart calculation result: item lists, coupon lists, many amounts and flags
 * kept as strings, and a few nested Parcelable objects. Implementing Parcelable lets it travel in
 * an Android Parcel, for example between components. writeToParcel and the Parcel constructor form
 * one pair that must stay in step. Every value is written in a fixed sequence and read back in
 * exactly the same sequence, and that sequence differs from the field declaration order. CREATOR
 * is the entry point Android uses to rebuild instances from a parcel.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NewCartsBean implements Parcelable {
    /**
     * Amounts and flags are strings, so nothing in this class parses or checks their numeric or
     * boolean content.
     */
    public String balanceDiscountAmount;
    public List<CartListBean> cartList;
    public List<CartListBean> cartActList;
    public List<CartListBean> cartInvalidList;
    public ArrayList<CouponListBean> availableCouponList;
    public ArrayList<CouponListBean> noAvailableCouponList;
    public ArrayList<CouponListBean> availableExpressCouponList;
    public ArrayList<CouponListBean> noAvailableExpressCouponList;
    public ArrayList<CouponListBean> memberCouponList;
    public String creditCardAmount;
    public List<ErrorItemListBean> errorItemList;
    public List<ClassifyCalcListBean> classifyCalcList;//购物车商品分类列表
    public String discountTotalAmount;
    public String expressAmount;
    public String installmentDef;
    public String installmentFlag;
    public InstallmentSimulationInfo installmentSimulationInfo;
    public String installmentType;
    public String productTotalAmount;
    public String orderTotalAmount;
    public String scoreAmount;
    public String scoreTotal;
    public String actDiscountAmount;

    public String couponTotalAmount;//用优惠券减免金额
    public String methodType;//支付方式
    public String custIntegral;//积分
    public String integralDeductionLimit;//积分抵扣使用上限
    public String installmentFee;
    public String receiveCouponStatus;//是否领取优惠券
    public String rechargeLimitAmount;//充值上限
    public String rechargeTotalAmount;//已充值金额
    public String rechargeUsedAmount;//已使用充值金额

    public String marketOrderType;//营销订单类型
    public String bolCanInstallment;//是否可分期
    public PlusDetailsBean cartPlusMemberSaveDTO;//购物车会员卡省

    public String canShowPlusMember;//是否显示plus会员
    public String cardBenefit;//开卡费福利文案
    public String cardCount;//优惠特权数量
    public String plusMemberCardFee;//开卡费
    public String canShowBeeBoxAddr;//是否可以显示自提地址
    public String flagOffLineStoreCanUseOnlineLogistics;//线下门店是否可以用线上物流
    public String bolEnjoyPlusAct;//是否可享受plus活动价
    public String bolEnjoyPlusCard;//是否可享受plus卡
    public OrderDepositInfo depositInfo;
    public String isICExpired;
    public String plusMemberCardFeeDiscount;// 开卡费折扣
    public String bolShowStudentToCredit;
    public String plusDiscountAmount;//会员优惠金额
    public String tsplFreeTotalAmt;//包邮费用
    public String tsplCommonTotalAmt;//平台运费
    public String bolShowPlusSaveAmount;//是否显示购物车省
    public String plusSaveAmount;//购物车省
    public String bolShowCalculateCard;//是否显示购物车开卡
    public String cartSkuTotal;// 购物车商品数量
    public String cartSubsidySkuTotal;// 购物车补贴商品数量
    public String cartPriceCutSkuTotal;// 购物车降价商品数量
    public String cartCouponSkuTotal;// 购物车优惠券商品数量
    public String actExpirationReminderCode;// 购物车到期活动
    public CalculateQuotaBean raisetheAmtInfo;
    public String scoreAvailable;//  积分当前可用积分
    public String platCouponAmt;//平台券金额
    public String bolInRiskNamelist;//是否在风险名单中
    /**
     * Boxed Boolean so it can hold null as well as true and false; the parcel code keeps all three
     * states.
     */
    public Boolean bolBigPay;
    public String scoreStatus;//是否可以用积分
    public String plusMemberCardLinePrice;// plus卡划线原价
    public String plusMemberCareFeeReduce;// Plus会员卡费减免


    /**
     * No-arg constructor leaves every field null, for code that fills the fields directly.
     */
    public NewCartsBean(){ }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.balanceDiscountAmount);
        // writeTypedList requires Parcelable elements; a null list is written as a marker that
        // createTypedArrayList turns back into null, so null and empty lists both survive the
        // round trip.
        dest.writeTypedList(this.cartList);
        dest.writeTypedList(this.cartActList);
        dest.writeTypedList(this.cartInvalidList);
        dest.writeTypedList(this.availableCouponList);
        dest.writeTypedList(this.noAvailableCouponList);
        // Writes are interleaved by type, strings between lists and parcelables, so the reading
        // side must follow the same interleaving rather than grouping by type.
        dest.writeString(this.creditCardAmount);
        dest.writeTypedList(this.errorItemList);
        dest.writeTypedList(this.classifyCalcList);
        dest.writeString(this.discountTotalAmount);
        dest.writeString(this.expressAmount);
        dest.writeString(this.installmentDef);
        dest.writeString(this.installmentFlag);
        // writeParcelable records the concrete class with the object, and a null value is written
        // as null and read back as null.
        dest.writeParcelable(this.installmentSimulationInfo, flags);
        dest.writeString(this.installmentType);
        dest.writeString(this.productTotalAmount);
        dest.writeString(this.orderTotalAmount);
        dest.writeString(this.scoreAmount);
        dest.writeString(this.scoreTotal);
        dest.writeString(this.actDiscountAmount);
        dest.writeString(this.couponTotalAmount);
        dest.writeString(this.methodType);
        dest.writeString(this.custIntegral);
        dest.writeString(this.integralDeductionLimit);
        dest.writeString(this.installmentFee);
        dest.writeString(this.receiveCouponStatus);
        dest.writeString(this.rechargeLimitAmount);
        dest.writeString(this.rechargeTotalAmount);
        dest.writeString(this.rechargeUsedAmount);
        dest.writeString(this.marketOrderType);
        dest.writeString(this.bolCanInstallment);
        dest.writeString(this.canShowPlusMember);
        dest.writeString(this.cardBenefit);
        dest.writeString(this.cardCount);
        dest.writeString(this.plusMemberCardFee);
        dest.writeString(this.canShowBeeBoxAddr);
        dest.writeString(this.flagOffLineStoreCanUseOnlineLogistics);
        dest.writeString(this.bolEnjoyPlusAct);
        dest.writeString(this.bolEnjoyPlusCard);
        dest.writeParcelable(this.depositInfo, flags);
        dest.writeString(this.isICExpired);
        dest.writeString(this.plusMemberCardFeeDiscount);
        dest.writeString(this.bolShowStudentToCredit);
        // These three coupon lists are declared with the other coupon lists but written here,
        // after bolShowStudentToCredit; the reader takes them at the same late position.
        dest.writeTypedList(this.availableExpressCouponList);
        dest.writeTypedList(this.noAvailableExpressCouponList);
        dest.writeTypedList(this.memberCouponList);
        dest.writeString(this.plusDiscountAmount);
        dest.writeString(this.tsplFreeTotalAmt);
        dest.writeString(this.tsplCommonTotalAmt);
        dest.writeString(this.bolShowPlusSaveAmount);
        dest.writeString(this.plusSaveAmount);
        dest.writeString(this.bolShowCalculateCard);
        dest.writeString(this.cartSkuTotal);
        dest.writeString(this.cartSubsidySkuTotal);
        dest.writeString(this.cartPriceCutSkuTotal);
        dest.writeString(this.cartCouponSkuTotal);
        dest.writeString(this.actExpirationReminderCode);
        dest.writeParcelable(this.raisetheAmtInfo, flags);
        dest.writeString(this.scoreAvailable);
        dest.writeString(this.platCouponAmt);
        dest.writeString(this.bolInRiskNamelist);
        // Encodes the three-state Boolean in one byte: null becomes 0, true becomes 1 and false
        // becomes 2.
        dest.writeByte(this.bolBigPay == null ? (byte) 0 : this.bolBigPay ? (byte) 1 : (byte) 2);
        dest.writeString(this.scoreStatus);
        dest.writeString(this.plusMemberCardLinePrice);
        dest.writeString(this.plusMemberCareFeeReduce);
    }

    /**
     * Rebuilds the object by reading values in the same order writeToParcel wrote them; protected
     * so that creation normally goes through CREATOR.
     */
    protected NewCartsBean(Parcel in) {
        this.balanceDiscountAmount = in.readString();
        // createTypedArrayList uses the element type's CREATOR, so each list's element class must
        // match the one written; the result is a new ArrayList, or null if a null list was
        // written.
        this.cartList = in.createTypedArrayList(CartListBean.CREATOR);
        this.cartActList = in.createTypedArrayList(CartListBean.CREATOR);
        this.cartInvalidList = in.createTypedArrayList(CartListBean.CREATOR);
        this.availableCouponList = in.createTypedArrayList(CouponListBean.CREATOR);
        this.noAvailableCouponList = in.createTypedArrayList(CouponListBean.CREATOR);
        this.creditCardAmount = in.readString();
        this.errorItemList = in.createTypedArrayList(ErrorItemListBean.CREATOR);
        this.classifyCalcList = in.createTypedArrayList(ClassifyCalcListBean.CREATOR);
        this.discountTotalAmount = in.readString();
        this.expressAmount = in.readString();
        this.installmentDef = in.readString();
        this.installmentFlag = in.readString();
        // Passes the nested class's own class loader so readParcelable can find that class when it
        // rebuilds the object.
        this.installmentSimulationInfo = in.readParcelable(InstallmentSimulationInfo.class.getClassLoader());
        this.installmentType = in.readString();
        this.productTotalAmount = in.readString();
        this.orderTotalAmount = in.readString();
        this.scoreAmount = in.readString();
        this.scoreTotal = in.readString();
        this.actDiscountAmount = in.readString();
        this.couponTotalAmount = in.readString();
        this.methodType = in.readString();
        this.custIntegral = in.readString();
        this.integralDeductionLimit = in.readString();
        this.installmentFee = in.readString();
        this.receiveCouponStatus = in.readString();
        this.rechargeLimitAmount = in.readString();
        this.rechargeTotalAmount = in.readString();
        this.rechargeUsedAmount = in.readString();
        this.marketOrderType = in.readString();
        this.bolCanInstallment = in.readString();
        this.canShowPlusMember = in.readString();
        this.cardBenefit = in.readString();
        this.cardCount = in.readString();
        this.plusMemberCardFee = in.readString();
        this.canShowBeeBoxAddr = in.readString();
        this.flagOffLineStoreCanUseOnlineLogistics = in.readString();
        this.bolEnjoyPlusAct = in.readString();
        this.bolEnjoyPlusCard = in.readString();
        this.depositInfo = in.readParcelable(OrderDepositInfo.class.getClassLoader());
        this.isICExpired = in.readString();
        this.plusMemberCardFeeDiscount = in.readString();
        this.bolShowStudentToCredit = in.readString();
        // Reads back the three late-written coupon lists, matching their write position after
        // bolShowStudentToCredit.
        this.availableExpressCouponList = in.createTypedArrayList(CouponListBean.CREATOR);
        this.noAvailableExpressCouponList = in.createTypedArrayList(CouponListBean.CREATOR);
        this.memberCouponList = in.createTypedArrayList(CouponListBean.CREATOR);
        this.plusDiscountAmount = in.readString();
        this.tsplFreeTotalAmt = in.readString();
        this.tsplCommonTotalAmt = in.readString();
        this.bolShowPlusSaveAmount = in.readString();
        this.plusSaveAmount = in.readString();
        this.bolShowCalculateCard = in.readString();
        this.cartSkuTotal = in.readString();
        this.cartSubsidySkuTotal = in.readString();
        this.cartPriceCutSkuTotal = in.readString();
        this.cartCouponSkuTotal = in.readString();
        this.actExpirationReminderCode = in.readString();
        this.raisetheAmtInfo = in.readParcelable(CalculateQuotaBean.class.getClassLoader());
        this.scoreAvailable = in.readString();
        this.platCouponAmt = in.readString();
        this.bolInRiskNamelist = in.readString();
        byte tmpBolBigPay = in.readByte();
        // Decodes the byte written above: 0 gives null, 1 gives true, and any other value,
        // normally 2, gives false.
        this.bolBigPay = tmpBolBigPay == 0 ? null : tmpBolBigPay == 1;
        this.scoreStatus = in.readString();
        this.plusMemberCardLinePrice = in.readString();
        this.plusMemberCareFeeReduce = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when it rebuilds an instance from
     * a parcel.
     */
    public static final Creator<NewCartsBean> CREATOR = new Creator<NewCartsBean>() {
        @Override
        public NewCartsBean createFromParcel(Parcel source) {
            return new NewCartsBean(source);
        }

        @Override
        public NewCartsBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as the Parcelable
            // contract expects.
            return new NewCartsBean[size];
        }
    };
}
