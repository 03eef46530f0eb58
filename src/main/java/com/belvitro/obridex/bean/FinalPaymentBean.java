/*
 * Gathers the strings and nested beans for one payment summary and implements Parcelable, so the
 * whole set can be passed as a single object. Amounts, fees and flags are all text, so nothing
 * here computes or checks totals. Four nested values (installment simulation info, the item, the
 * receiver address and the deposit info) are written with writeParcelable. They are read back with
 * readParcelable, using each type's class loader, so each returns as its own class.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FinalPaymentBean implements Parcelable {

    public String actDiscountAmount;
    public String couponTotalAmount;
    public String creditCardAmount;
    public String discountTotalAmount;
    public String expressAmount;
    public String flgInstallmentFee;
    public String installmentDef;
    public String installmentFee;
    public String installmentFlag;
    public String installmentLimitAmt;
    /**
     * A nested Parcelable that may be null; writeParcelable records a null, and readParcelable
     * returns null for it.
     */
    public InstallmentSimulationInfo installmentSimulationInfo;
    public String installmentType;
    /**
     * The FinalItemBean from this package, carried whole so that its lists survive the round trip
     * through the Parcel.
     */
    public FinalItemBean itemInfo;
    public String merchantLinkUrl;
    public String merchantLogo;
    public String merchantName;
    public String merchantNo;
    public String merchantType;
    public String merchantTypeLabel;
    public String orderTotalAmount;
    public String productTotalAmount;
    public FinalAddressBean receiverAddress;
    public String subtotal;
    public String txtMemo;
    public String typeShipModel;
    public String typeShipRule;
    public OrderDepositInfo depositInfo;
    public String cardId;
    public String isICExpired;
    public String scoreAmount;
    public String balanceDiscountAmount;

    public FinalPaymentBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The thirty-one values below are written in a fixed order, and the Parcel constructor
        // mirrors that order one for one. A field added on one side must be added at the same
        // position on the other side, or every later read shifts and picks up the wrong value.
        dest.writeString(this.actDiscountAmount);
        dest.writeString(this.couponTotalAmount);
        dest.writeString(this.creditCardAmount);
        dest.writeString(this.discountTotalAmount);
        dest.writeString(this.expressAmount);
        dest.writeString(this.flgInstallmentFee);
        dest.writeString(this.installmentDef);
        dest.writeString(this.installmentFee);
        dest.writeString(this.installmentFlag);
        dest.writeString(this.installmentLimitAmt);
        // flags is passed through, so the nested bean's writeToParcel receives the same write
        // flags as this one.
        dest.writeParcelable(this.installmentSimulationInfo, flags);
        dest.writeString(this.installmentType);
        dest.writeParcelable(this.itemInfo, flags);
        dest.writeString(this.merchantLinkUrl);
        dest.writeString(this.merchantLogo);
        dest.writeString(this.merchantName);
        dest.writeString(this.merchantNo);
        dest.writeString(this.merchantType);
        dest.writeString(this.merchantTypeLabel);
        dest.writeString(this.orderTotalAmount);
        dest.writeString(this.productTotalAmount);
        dest.writeParcelable(this.receiverAddress, flags);
        dest.writeString(this.subtotal);
        dest.writeString(this.txtMemo);
        dest.writeString(this.typeShipModel);
        dest.writeString(this.typeShipRule);
        dest.writeParcelable(this.depositInfo, flags);
        dest.writeString(this.cardId);
        dest.writeString(this.isICExpired);
        dest.writeString(this.scoreAmount);
        dest.writeString(this.balanceDiscountAmount);
    }

    /**
     * Reads in the order writeToParcel writes. At four points, the nested beans need their class
     * loaders so readParcelable can find each CREATOR.
     */
    protected FinalPaymentBean(Parcel in) {
        this.actDiscountAmount = in.readString();
        this.couponTotalAmount = in.readString();
        this.creditCardAmount = in.readString();
        this.discountTotalAmount = in.readString();
        this.expressAmount = in.readString();
        this.flgInstallmentFee = in.readString();
        this.installmentDef = in.readString();
        this.installmentFee = in.readString();
        this.installmentFlag = in.readString();
        this.installmentLimitAmt = in.readString();
        // Passing this type's class loader lets readParcelable resolve the class name that
        // writeParcelable stored.
        this.installmentSimulationInfo = in.readParcelable(InstallmentSimulationInfo.class.getClassLoader());
        this.installmentType = in.readString();
        this.itemInfo = in.readParcelable(FinalItemBean.class.getClassLoader());
        this.merchantLinkUrl = in.readString();
        this.merchantLogo = in.readString();
        this.merchantName = in.readString();
        this.merchantNo = in.readString();
        this.merchantType = in.readString();
        this.merchantTypeLabel = in.readString();
        this.orderTotalAmount = in.readString();
        this.productTotalAmount = in.readString();
        this.receiverAddress = in.readParcelable(FinalAddressBean.class.getClassLoader());
        this.subtotal = in.readString();
        this.txtMemo = in.readString();
        this.typeShipModel = in.readString();
        this.typeShipRule = in.readString();
        // depositInfo is read after typeShipRule and before cardId, matching its write position
        // exactly.
        this.depositInfo = in.readParcelable(OrderDepositInfo.class.getClassLoader());
        this.cardId = in.readString();
        this.isICExpired = in.readString();
        this.scoreAmount = in.readString();
        this.balanceDiscountAmount = in.readString();


    }

    /**
     * The Parcelable contract looks up a public static field named CREATOR when unparcelling.
     * readParcelable on an enclosing bean uses it to rebuild this class.
     */
    public static final Parcelable.Creator<FinalPaymentBean> CREATOR = new Parcelable.Creator<FinalPaymentBean>() {
        @Override
        public FinalPaymentBean createFromParcel(Parcel source) {
            return new FinalPaymentBean(source);
        }

        @Override
        public FinalPaymentBean[] newArray(int size) {
            return new FinalPaymentBean[size];
        }
    };
}
