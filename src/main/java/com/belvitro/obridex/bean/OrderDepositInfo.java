/*
 * Carries the deposit and final-payment figures of one presale order as public strings, and
 * flattens them into an Android Parcel so an instance can be passed between components.
 * writeToParcel and the Parcel constructor handle the same nineteen fields in one fixed order, and
 * CREATOR links the two for the framework. Every value, the 0/1 flags included, is kept as a
 * String. No parsing or checking happens here, and a null field is written and read back as null.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDepositInfo implements Parcelable {
    public String quantity;//购买数量
    public String totalDepositAmount;//定金金额（单价）
    public String depositAmount;//定金金额
    public String totalDepositReduceAmount;//定金优惠金额
    public String expiredEndTime;//尾款阶段结束时间
    public String totalSalesAmount;//商品小结
    public String totalMarketAmount;//商品市场价小结
    public String totalFinalPayAmount;//尾款总额
    public String finalPayAmount;//尾款金额（单价）
    public String totalFinalCouponReduceAmount;//尾款立减金额
    public String flgDepositType;//0:全款,1分期
    public String installmentTerm;// 尾款分期期数
    public String installmentAmt;//每一期的尾款金额
    public String flgFinalStatus;//0:未付尾款,1已付尾款
    public String flgFinalStage;//判断是否处于尾款阶段:1:是,0:否
    public String flgDepositStatus;//是否已付定金 1:是，0：否
    public String flgFinalPayStatus;//- 尾款待支付状态:
    // 1:尾款正在交付阶段 ; 2尾款已经交付完成阶段
    public String expiredStartTime;//定金阶段开始时间
    public String flgTailPayConfirm;// 尾款支付条件是否确认,1:已确认,0:未确认

    /**
     * Every field starts null; code that builds an instance this way fills the public fields one
     * by one.
     */
    public OrderDepositInfo() {
    }

    /**
     * The order of these calls, not the order in which the fields are declared, is the parcel
     * format. A new field must be added at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.depositAmount);
        dest.writeString(this.expiredEndTime);
        dest.writeString(this.expiredStartTime);
        dest.writeString(this.finalPayAmount);
        dest.writeString(this.flgDepositType);
        dest.writeString(this.flgDepositStatus);
        dest.writeString(this.flgFinalPayStatus);
        dest.writeString(this.flgTailPayConfirm);
        dest.writeString(this.installmentAmt);
        dest.writeString(this.installmentTerm);
        dest.writeString(this.quantity);
        dest.writeString(this.totalDepositAmount);
        dest.writeString(this.totalDepositReduceAmount);
        dest.writeString(this.totalFinalCouponReduceAmount);
        dest.writeString(this.totalFinalPayAmount);
        dest.writeString(this.totalMarketAmount);
        dest.writeString(this.totalSalesAmount);
        dest.writeString(this.flgFinalStatus);
        dest.writeString(this.flgFinalStage);
    }

    /**
     * Reads strings back in exactly the write order. One read too many or too few shifts every
     * later field. For example, leaving out the expiredEndTime read would put the expiredStartTime
     * value into expiredEndTime and move each field after it by one.
     */
    protected OrderDepositInfo(Parcel in) {
        this.depositAmount = in.readString();
        this.expiredEndTime = in.readString();
        this.expiredStartTime = in.readString();
        this.finalPayAmount = in.readString();
        this.flgDepositType = in.readString();
        this.flgDepositStatus = in.readString();
        this.flgFinalPayStatus = in.readString();
        this.flgTailPayConfirm = in.readString();
        this.installmentAmt = in.readString();
        this.installmentTerm = in.readString();
        this.quantity = in.readString();
        this.totalDepositAmount = in.readString();
        this.totalDepositReduceAmount = in.readString();
        this.totalFinalCouponReduceAmount = in.readString();
        this.totalFinalPayAmount = in.readString();
        this.totalMarketAmount = in.readString();
        this.totalSalesAmount = in.readString();
        this.flgFinalStatus = in.readString();
        this.flgFinalStage = in.readString();
    }

    /**
     * Used by the framework to rebuild single instances. newArray only allocates an array whose
     * slots are null.
     */
    public static final Creator<OrderDepositInfo> CREATOR = new Creator<OrderDepositInfo>() {
        @Override
        public OrderDepositInfo createFromParcel(Parcel source) {
            return new OrderDepositInfo(source);
        }

        @Override
        public OrderDepositInfo[] newArray(int size) {
            return new OrderDepositInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
