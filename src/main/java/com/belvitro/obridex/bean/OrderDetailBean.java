/*
 * Holds the detail of one order as public fields: status codes, timestamps, the delivery address
 * and a pending replacement address, amounts, merchant data and line items. Nested types hold
 * payment records and memo lines. The class implements Parcelable so it can be passed between
 * Android components. writeToParcel emits a chosen subset of the fields in one fixed order, and
 * the Parcel constructor reads them back in that same order. The line items in arrayStartParent
 * are handled by OrderItemDataListBean's CREATOR. Fields outside that subset keep their default
 * values in the copy that is rebuilt from the parcel.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderDetailBean implements Parcelable {

    public String orderId;//订单id
    /**
     * Parceled, together with phone and the address parts below, in a block placed after
     * orderReturnAmount.
     */
    public String customerName;//下单人姓名/名字+手机号码
    public String phone;//手机号
    /**
     * Not written to the parcel, so a parceled copy has addressId null even though the other
     * address parts survive.
     */
    public String addressId;
    public String city;
    public String country;
    public String district;
    public String doorNo;
    public String province;
    public String postNo;//邮政编码（一些订单返回为空）
    public String street;
    public String txtCustomerInfo;//提货人信息/或者名字+手机号码
    /**
     * Held as an int, so a missing value stays 0, which is not one of the listed codes. It is
     * written with writeInt and must be read with readInt at the same position.
     */
    public int orderStatus;//订单状态：1-待付款,2-买家取消,3-系统取消,4-卖家发货,5-确认完成,6-待接单,7-拒单,
    //8-待评论,32-待服务,37-申请退款,72-订单超时
    public int shippingType;//配送方式 1.直接配送 2.门店配送 8店铺自提 19默认先择 21即时配送
    public int paymentStatus;//订单付款类型(支付状态) 1:未支付
    /**
     * Written to the parcel directly after orderStatus, with orderSubmitTime following it.
     */
    public int commentStatus;//1 : 未评论 2:已评论
    /**
     * Parceled last among the scalar fields, just before the arrayStartParent list.
     */
    public int codCustomerType;//下单人的类型:1顾客  2配送员
    /**
     * Parceled as an int after bolShare. The codes are numeric here, while the field of the same
     * name on OrderItemDataListBean holds them as a String.
     */
    public int orderType;//订单类型：10 - 普通订单;17 - 体验订单;19 - P8电商订单;20 - P9电商订单;8 - 服务订单121 - 桌码点餐 158 - 外卖点餐订单
    public String isApplyService;//是否可以申请服务(返回01)
    public String finishTime;//订单完成时间戳(已评论/待评论状态有此字段)
    /**
     * Amounts here are strings, not numbers, so the parcel carries the text unchanged and any
     * arithmetic has to parse it first.
     */
    public String totalAmount;//订单实付金额
    /**
     * This field and tipsDiscountAmount are not parceled.
     */
    public String amtOrderExpressCoupon;// 订单快递券定金金额
    public String tipsDiscountAmount;
    public String orderExpressFee;//商家配送费
    public String orderExpressCouponFee;//优惠券快递费（暂无券）
    public String orderReturnAmount;//退款金额

    //以下字段仅在已开店的商家才存在
    public String merchantNo;//商户号
    public String merchantName;//商户名
    public String marketId;
    /**
     * Each *_F string is written directly after its long counterpart among cancleTime,
     * deliveryTime, orderExpireTime, orderSubmitTime, paymentTime and serverTime. finishTime_F and
     * orderOutTime_F follow String counterparts instead.
     */
    public String cancleTime_F;
    public String deliveryTime_F;
    public String orderExpireTime_F;
    public String orderSubmitTime_F;
    public String paymentTime_F;
    public String serverTime_F;
    public String finishTime_F;
    public String orderOutTime_F;

    /**
     * A String, unlike the long timestamps further down, so it is parceled with writeString.
     */
    public String orderOutTime;//订单过期时间
    public String paymentMethod;//支付类型:新 会员
    /**
     * Parceled right after paymentMethod, ahead of the int paymentStatus.
     */
    public String paymentOnlineType;//支付方式需要走新支付的如果是新支付这个字段是1，不是新支付这个字段是0
    public String expectDeliveryDate;//预计送到日期
    public String chargeAmount;//退款的金额
    public String expectExpressDate;//预计送到时间
    /**
     * The numeric market codes are kept as text and parceled with writeString.
     */
    public String merchantType;//市场类型  5:hyperCity 2:superCity 1:convenCity
    public String merchantLogo;//市场logo
    public String merchantLinkUrl;//连接
    public String amtActDiscount;//整单优惠金额
    public String couponTotalAmount;//使用优惠券的金额
    public String discountAmount;//订单享受折扣的金额
    public String amtScore;//使用积分的金额
    public String commentScore;//评论获取积分
    public String bolShare;//是否可分享
    public String scoreNum;//待评论中可获得得分值
    public String balanceDiscount;//余额折扣比例

    //超市自提店地址
    public String storeName;
    public String storeServiceTime;
    public String storePhone;
    /**
     * installmentFee and marketId are not in the parcel.
     */
    public String installmentFee;//订单分期费用(国外使用)

    /**
     * This flag, bolHasAuditAddress, bolCrossStore and all the new* fields are left out of the
     * parcel. Only the original address parts above survive a parcel round trip.
     */
    public String bolAllowModifyAddress;// 是否允许修改地址
    /**
     * Unlike its neighbours here, this field is parceled, placed after isApplyService.
     */
    public String orderParentId;//changeAddressId
    public String bolHasAuditAddress;//是否在审核中的地址
    public String bolCrossStore;
    public String newCountry;
    public String newProvince;
    public String newCity;
    public String newDistrict;
    public String newStreet;
    public String newCustomerName;
    public String newPhone;
    public String newDoorNo;
    /**
     * Defaults to 0 and is parceled as an int, so a copy without a server value reads 0, not 20.
     */
    public int orderServiceStatus = 0;//特殊状态，值为20 时在订单列表展示为 退货完成
    /**
     * The long timestamps default to 0L, which therefore marks a value that was never set. A 0
     * also survives parceling as 0.
     */
    public long cancleTime = 0L;
    public long orderExpireTime = 0L;//待付款状态有此字段
    public long orderSubmitTime = 0L;//订单提交时间戳
    public long paymentTime = 0L;//付款完成时间戳
    public long deliveryTime = 0L;//已评论/卖家发货/待评论状态有此字段
    public long serverTime = 0L;


    /**
     * Not written to the parcel even though PaymentRecordsBean is itself Parcelable, so a parceled
     * copy has it null.
     */
    public PaymentRecordsBean paymentRecord;
    /**
     * This list, payMemo, cancelTipsType, plusDiscountAmount and cancelReasonList are not
     * parceled.
     */
    public List<String> payVoucherUrls;
    public String payMemo;
    public String cancelTipsType;//取消订单提示,1是,0否
    public String plusDiscountAmount;//plus仲夏金额
    /**
     * The only list that goes into the parcel. It is written with writeTypedList and rebuilt
     * through OrderItemDataListBean.CREATOR, so a null list comes back null.
     */
    public List<OrderItemDataListBean> arrayStartParent;
    public List<String> cancelReasonList;
    /**
     * OrderDepositBean does not implement Parcelable and this field is not written, so it is null
     * after unparceling.
     */
    public OrderDepositBean depositInfo;//预约单定金信息

    /**
     * The fields from supportAfterSaleList to flgSnapshotStatus, and arrayMemo, are not in the
     * parcel. datExpectShipTime, flgSupportRepairService, datAdvanceSaleStr and riskType are the
     * exceptions: they are written after the line-item list.
     */
    public String supportAfterSaleList;//是否支持退款状态的输出  0 否, 1 是
    public String pickId;//蜂盒配送方式--提货码
    public String appealStatus;//申诉审核状态
    public String appealMemo;//申诉失败原因
    public String datExpectShipTime;

    public String saleType;//商品是否是预售 预售:2
    public String whetherShow;//是否出现 1 显示 2 不 显示
    /**
     * Not parceled, so the agreement object is lost when the order is passed as a Parcelable.
     */
    public ThirdAppAgreementBean thirdAppAgreementDTO;//第三方协议对象TikTok

    public String codSerialNoGame;
    public String codPinNoGame;
    public String datExpiredGame;
    public String flgSnapshotStatus;//0不显示截图上传  1显示
    public List<ArrayMemoBean> arrayMemo;//cuộn mobile hiển thị số IMEI

    public String flgSupportRepairService;//支持报修服务
    public String datAdvanceSaleStr;//囤货截止日期
    /**
     * Parceled as the final value, so the read for it must stay last in the Parcel constructor.
     */
    public String riskType;//风控类型，0-正常；1-订单已被风控，不能申请退款退货

    /**
     * One memo line with its type code, both strings. It parcels memo, then memoType.
     */
    public static class ArrayMemoBean implements Parcelable {
        /**
         * memo : ...
         * memoType : 13
         */

        public String memo;
        public String memoType;

        public ArrayMemoBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.memo);
            dest.writeString(this.memoType);
        }

        /**
         * Reads in the same order as writeToParcel above. A swap would exchange memo and memoType
         * silently, because both are strings.
         */
        protected ArrayMemoBean(Parcel in) {
            this.memo = in.readString();
            this.memoType = in.readString();
        }

        public static final Creator<ArrayMemoBean> CREATOR = new Creator<ArrayMemoBean>() {
            @Override
            public ArrayMemoBean createFromParcel(Parcel source) {
                return new ArrayMemoBean(source);
            }

            @Override
            public ArrayMemoBean[] newArray(int size) {
                return new ArrayMemoBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One payment: amount and currency as strings, paymentType as an int, plus down-payment fields
     * for installment orders. The write order (amount, currency, emiDownpaymentAmt,
     * emiDownpaymentRat, installmentTerm, paymentType, paymentId) differs from the declaration
     * order, and the Parcel constructor follows the write order.
     */
    public static class PaymentRecordsBean implements Parcelable {
        /**
         * amount : 1454.00
         * currency : IDR
         * paymentType : 3
         */

        public String amount;
        public String currency;
        public int paymentType;
        public String paymentId;//支付id
        /*-----打包分期订单-----*/
        public String emiDownpaymentAmt;
        /**
         * A float, so a rate such as 0.3 is held as the nearest float value. It is parceled with
         * writeFloat, and the reader must call readFloat at the same position.
         */
        public float emiDownpaymentRat;
        public String installmentTerm;

        public PaymentRecordsBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.amount);
            dest.writeString(this.currency);
            dest.writeString(this.emiDownpaymentAmt);
            dest.writeFloat(this.emiDownpaymentRat);
            dest.writeString(this.installmentTerm);
            dest.writeInt(this.paymentType);
            dest.writeString(this.paymentId);
        }

        /**
         * The mixed string, float and int reads must match the writes position for position.
         * Reading paymentType before installmentTerm would misinterpret both values.
         */
        protected PaymentRecordsBean(Parcel in) {
            this.amount = in.readString();
            this.currency = in.readString();
            this.emiDownpaymentAmt = in.readString();
            this.emiDownpaymentRat = in.readFloat();
            this.installmentTerm = in.readString();
            this.paymentType = in.readInt();
            this.paymentId = in.readString();
        }

        /**
         * Rebuilds single records and typed arrays. newArray returns empty slots.
         */
        public static final Creator<PaymentRecordsBean> CREATOR = new Creator<PaymentRecordsBean>() {
            @Override
            public PaymentRecordsBean createFromParcel(Parcel source) {
                return new PaymentRecordsBean(source);
            }

            @Override
            public PaymentRecordsBean[] newArray(int size) {
                return new PaymentRecordsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * All objects start null, ints 0, and timestamps 0L.
     */
    public OrderDetailBean() {
    }

    /**
     * Mixes writeLong, writeInt and writeString. A Parcel carries no field names, so each value's
     * type and position must match the read in the Parcel constructor. Reading a long where an int
     * was written would misalign every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cancleTime);
        dest.writeString(this.cancleTime_F);
        dest.writeString(this.chargeAmount);
        dest.writeLong(this.deliveryTime);
        dest.writeString(this.deliveryTime_F);
        dest.writeString(this.expectDeliveryDate);
        dest.writeString(this.expectExpressDate);
        dest.writeString(this.finishTime);
        dest.writeString(this.finishTime_F);
        dest.writeLong(this.orderExpireTime);
        dest.writeString(this.orderExpireTime_F);
        dest.writeString(this.orderExpressCouponFee);
        dest.writeString(this.orderExpressFee);
        dest.writeString(this.orderId);
        dest.writeString(this.orderOutTime);
        dest.writeString(this.orderOutTime_F);
        dest.writeString(this.orderReturnAmount);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.customerName);
        dest.writeString(this.district);
        dest.writeString(this.doorNo);
        dest.writeString(this.merchantType);
        dest.writeString(this.province);
        dest.writeString(this.postNo);
        dest.writeString(this.street);
        dest.writeString(this.phone);
        dest.writeString(this.isApplyService);
        dest.writeString(this.orderParentId);
        dest.writeInt(this.orderStatus);
        dest.writeInt(this.commentStatus);
        dest.writeLong(this.orderSubmitTime);
        dest.writeString(this.orderSubmitTime_F);
        dest.writeString(this.paymentMethod);
        dest.writeString(this.paymentOnlineType);
        dest.writeInt(this.paymentStatus);
        dest.writeLong(this.paymentTime);
        dest.writeString(this.paymentTime_F);
        dest.writeLong(this.serverTime);
        dest.writeString(this.serverTime_F);
        dest.writeInt(this.shippingType);
        dest.writeString(this.totalAmount);
        dest.writeInt(this.orderServiceStatus);
        dest.writeString(this.merchantLinkUrl);
        dest.writeString(this.merchantLogo);
        dest.writeString(this.merchantName);
        dest.writeString(this.merchantNo);
        dest.writeString(this.amtActDiscount);
        dest.writeString(this.amtScore);
        dest.writeString(this.balanceDiscount);
        dest.writeString(this.couponTotalAmount);
        dest.writeString(this.discountAmount);
        dest.writeString(this.commentScore);
        dest.writeString(this.scoreNum);
        dest.writeString(this.storeName);
        dest.writeString(this.storePhone);
        dest.writeString(this.storeServiceTime);
        dest.writeString(this.bolShare);
        dest.writeInt(this.orderType);
        dest.writeString(this.txtCustomerInfo);
        dest.writeString(this.pickId);
        dest.writeInt(this.codCustomerType);

        // The typed list sits near the end. The four strings after it are read only once the whole
        // list has been consumed, so a change to OrderItemDataListBean's parcel format shifts
        // flgSupportRepairService and the fields that follow.
        dest.writeTypedList(this.arrayStartParent);
        dest.writeString(this.flgSupportRepairService);
        dest.writeString(this.datAdvanceSaleStr);
        dest.writeString(this.datExpectShipTime);
        dest.writeString(this.riskType);
    }

    /**
     * Mirrors writeToParcel call for call. Fields that writeToParcel skips keep their declared
     * defaults here, for example null objects and 0 for orderServiceStatus.
     */
    protected OrderDetailBean(Parcel in) {
        this.cancleTime = in.readLong();
        this.cancleTime_F = in.readString();
        this.chargeAmount = in.readString();
        this.deliveryTime = in.readLong();
        this.deliveryTime_F = in.readString();
        this.expectDeliveryDate = in.readString();
        this.expectExpressDate = in.readString();
        this.finishTime = in.readString();
        this.finishTime_F = in.readString();
        this.orderExpireTime = in.readLong();
        this.orderExpireTime_F = in.readString();
        this.orderExpressCouponFee = in.readString();
        this.orderExpressFee = in.readString();
        this.orderId = in.readString();
        this.orderOutTime = in.readString();
        this.orderOutTime_F = in.readString();
        this.orderReturnAmount = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.customerName = in.readString();
        this.district = in.readString();
        this.doorNo = in.readString();
        this.merchantType = in.readString();
        this.province = in.readString();
        this.postNo = in.readString();
        this.street = in.readString();
        this.phone = in.readString();
        this.isApplyService = in.readString();
        this.orderParentId = in.readString();
        this.orderStatus = in.readInt();
        this.commentStatus = in.readInt();
        this.orderSubmitTime = in.readLong();
        this.orderSubmitTime_F = in.readString();
        this.paymentMethod = in.readString();
        this.paymentOnlineType = in.readString();
        this.paymentStatus = in.readInt();
        this.paymentTime = in.readLong();
        this.paymentTime_F = in.readString();
        this.serverTime = in.readLong();
        this.serverTime_F = in.readString();
        this.shippingType = in.readInt();
        this.totalAmount = in.readString();
        this.orderServiceStatus = in.readInt();
        this.merchantLinkUrl = in.readString();
        this.merchantLogo = in.readString();
        this.merchantName = in.readString();
        this.merchantNo = in.readString();
        this.amtActDiscount = in.readString();
        this.amtScore = in.readString();
        this.balanceDiscount = in.readString();
        this.couponTotalAmount = in.readString();
        this.discountAmount = in.readString();
        this.commentScore = in.readString();
        this.scoreNum = in.readString();
        this.storeName = in.readString();
        this.storePhone = in.readString();
        this.storeServiceTime = in.readString();
        this.bolShare = in.readString();
        this.orderType = in.readInt();
        this.txtCustomerInfo = in.readString();
        this.pickId = in.readString();
        this.codCustomerType = in.readInt();
        // Delegates each element to OrderItemDataListBean's own Parcel constructor. An element's
        // transient list fields are not rebuilt.
        this.arrayStartParent = in.createTypedArrayList(OrderItemDataListBean.CREATOR);
        this.flgSupportRepairService = in.readString();
        this.datAdvanceSaleStr = in.readString();
        this.datExpectShipTime = in.readString();
        this.riskType = in.readString();
    }

    /**
     * Lets the framework recreate the order from an Intent or Bundle. newArray only allocates.
     */
    public static final Creator<OrderDetailBean> CREATOR = new Creator<OrderDetailBean>() {
        @Override
        public OrderDetailBean createFromParcel(Parcel source) {
            return new OrderDetailBean(source);
        }

        @Override
        public OrderDetailBean[] newArray(int size) {
            return new OrderDetailBean[size];
        }
    };

    /**
     * Returns 0 because no parceled field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
