/*
 * Stores the fields of an after-sale edit (order and customer strings, two sets of six image
 * strings, flags, amounts, reason text, an optional nested BankCardInfo and a list of
 * OrderItemDataListBean) and lets Android move the whole object through a Parcel. writeToParcel
 * writes every field in a fixed order, and the protected Parcel constructor reads them back in
 * that same order. CREATOR is the entry point the platform calls to rebuild an instance.
 * BankCardInfo repeats the same pattern for its seven strings, and the outer class hands it to the
 * Parcel through writeParcelable and readParcelable. Outside parceling the class only stores
 * values, with no validation, so any field may be null.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AfterSaleEditBean implements Parcelable {

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * bean and in anything later written to a Parcel.
     */
    public List<OrderItemDataListBean> getItemList() {
        return itemList;
    }

    private String afterSaleId;
    private String orderId;
    private String orderStatus;
    private String customerName;
    private String province;
    private String city;
    private String district;
    private String street;
    private String doorNo;
    private String phone;
    private String allImage1;
    private String allImage2;
    private String allImage3;
    private String allImage4;
    private String allImage5;
    private String allImage6;

    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String image5;
    private String image6;
    private String flgReceive;
    private String flgType;
    private String payType;
    private String reasonDictId;

    /**
     * Amounts are kept as strings and are never parsed here, so formatting and number checks fall
     * to whoever sets or reads them.
     */
    private String returnAmount;

    private String txtReason;
    private String txtReasonDict;
    private String flgIsPart;
    private String chargeAmount;
    private String userPaymentImage;
    /**
     * Nested record parceled through writeParcelable, so it may be null and still round-trip as
     * null.
     */
    private BankCardInfo bankCardInfo;
    /**
     * Parceled as a typed list, so every element must be an OrderItemDataListBean that can be
     * rebuilt by that class's CREATOR.
     */
    private List<OrderItemDataListBean> itemList;

    /**
     * Android looks up this public static field named CREATOR when unparceling; renaming it or
     * making it non-static makes reading this type from a Parcel fail.
     */
    public static final Creator<AfterSaleEditBean> CREATOR = new Creator<AfterSaleEditBean>() {
        @Override
        public AfterSaleEditBean createFromParcel(Parcel source) {
            return new AfterSaleEditBean(source);
        }

        @Override
        public AfterSaleEditBean[] newArray(int size) {
            // Used when an array of this type is unparceled; the slots start as null and the
            // framework fills them.
            return new AfterSaleEditBean[size];
        }
    };

    public String getAfterSaleId() {
        return afterSaleId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getDoorNo() {
        return doorNo;
    }

    public String getPhone() {
        return phone;
    }

    public String getAllImage1() {
        return allImage1;
    }

    public String getAllImage2() {
        return allImage2;
    }

    public String getAllImage3() {
        return allImage3;
    }

    public String getAllImage4() {
        return allImage4;
    }

    public String getAllImage5() {
        return allImage5;
    }

    public String getAllImage6() {
        return allImage6;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }

    public String getImage4() {
        return image4;
    }

    public String getImage5() {
        return image5;
    }

    public String getImage6() {
        return image6;
    }

    public String getFlgReceive() {
        return flgReceive;
    }

    public String getFlgType() {
        return flgType;
    }

    public String getPayType() {
        return payType;
    }

    public String getReasonDictId() {
        return reasonDictId;
    }

    public String getReturnAmount() {
        return returnAmount;
    }

    public String getTxtReason() {
        return txtReason;
    }

    public String getTxtReasonDict() {
        return txtReasonDict;
    }

    public String getFlgIsPart() {
        return flgIsPart;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public String getUserPaymentImage() {
        return userPaymentImage;
    }

    public BankCardInfo getBankCardInfo() {
        return bankCardInfo;
    }

    public void setAfterSaleId(String afterSaleId) {
        this.afterSaleId = afterSaleId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setDoorNo(String doorNo) {
        this.doorNo = doorNo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAllImage1(String allImage1) {
        this.allImage1 = allImage1;
    }

    public void setAllImage2(String allImage2) {
        this.allImage2 = allImage2;
    }

    public void setAllImage3(String allImage3) {
        this.allImage3 = allImage3;
    }

    public void setAllImage4(String allImage4) {
        this.allImage4 = allImage4;
    }

    public void setAllImage5(String allImage5) {
        this.allImage5 = allImage5;
    }

    public void setAllImage6(String allImage6) {
        this.allImage6 = allImage6;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    public void setImage6(String image6) {
        this.image6 = image6;
    }

    public void setFlgReceive(String flgReceive) {
        this.flgReceive = flgReceive;
    }

    public void setFlgType(String flgType) {
        this.flgType = flgType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setReasonDictId(String reasonDictId) {
        this.reasonDictId = reasonDictId;
    }

    public void setReturnAmount(String returnAmount) {
        this.returnAmount = returnAmount;
    }

    public void setTxtReason(String txtReason) {
        this.txtReason = txtReason;
    }

    public void setTxtReasonDict(String txtReasonDict) {
        this.txtReasonDict = txtReasonDict;
    }

    public void setFlgIsPart(String flgIsPart) {
        this.flgIsPart = flgIsPart;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setUserPaymentImage(String userPaymentImage) {
        this.userPaymentImage = userPaymentImage;
    }

    public void setBankCardInfo(BankCardInfo bankCardInfo) {
        this.bankCardInfo = bankCardInfo;
    }

    public void setItemList(List<OrderItemDataListBean> itemList) {
        this.itemList = itemList;
    }

    /**
     * Declared explicitly because adding the Parcel constructor removes Java's implicit default
     * constructor, and code that builds the bean with setters needs one.
     */
    public AfterSaleEditBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes must stay in exactly the same order as the reads in the Parcel constructor.
        // Inserting a field after orderId on this side only would make the reader assign that new
        // value to orderStatus and shift every later field by one. Null strings are written with a
        // marker, so readString returns them as null.
        dest.writeString(this.afterSaleId);
        dest.writeString(this.orderId);
        dest.writeString(this.orderStatus);
        dest.writeString(this.customerName);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.street);
        dest.writeString(this.doorNo);
        dest.writeString(this.phone);
        dest.writeString(this.allImage1);
        dest.writeString(this.allImage2);
        dest.writeString(this.allImage3);
        dest.writeString(this.allImage4);
        dest.writeString(this.allImage5);
        dest.writeString(this.allImage6);
        dest.writeString(this.image1);
        dest.writeString(this.image2);
        dest.writeString(this.image3);
        dest.writeString(this.image4);
        dest.writeString(this.image5);
        dest.writeString(this.image6);
        dest.writeString(this.flgReceive);
        dest.writeString(this.flgType);
        dest.writeString(this.payType);
        dest.writeString(this.reasonDictId);
        dest.writeString(this.returnAmount);
        dest.writeString(this.txtReason);
        dest.writeString(this.txtReasonDict);
        dest.writeString(this.flgIsPart);
        dest.writeString(this.chargeAmount);
        dest.writeString(this.userPaymentImage);
        // writeParcelable records the class name before the object's own fields; a null
        // bankCardInfo is written as a null marker, and readParcelable then returns null.
        dest.writeParcelable(this.bankCardInfo, flags);
        // writeTypedList writes a count (a negative marker when the list is null) followed by each
        // element's fields without class names. That is why the reader must name
        // OrderItemDataListBean.CREATOR explicitly.
        dest.writeTypedList(this.itemList);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; any change to one method has to be
     * mirrored in the other.
     */
    protected AfterSaleEditBean(Parcel in) {
        this.afterSaleId = in.readString();
        this.orderId = in.readString();
        this.orderStatus = in.readString();
        this.customerName = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.street = in.readString();
        this.doorNo = in.readString();
        this.phone = in.readString();
        this.allImage1 = in.readString();
        this.allImage2 = in.readString();
        this.allImage3 = in.readString();
        this.allImage4 = in.readString();
        this.allImage5 = in.readString();
        this.allImage6 = in.readString();
        this.image1 = in.readString();
        this.image2 = in.readString();
        this.image3 = in.readString();
        this.image4 = in.readString();
        this.image5 = in.readString();
        this.image6 = in.readString();
        this.flgReceive = in.readString();
        this.flgType = in.readString();
        this.payType = in.readString();
        this.reasonDictId = in.readString();
        this.returnAmount = in.readString();
        this.txtReason = in.readString();
        this.txtReasonDict = in.readString();
        this.flgIsPart = in.readString();
        this.chargeAmount = in.readString();
        this.userPaymentImage = in.readString();
        // The BankCardInfo class loader lets the Parcel resolve the class name written by
        // writeParcelable and reach BankCardInfo.CREATOR.
        this.bankCardInfo = in.readParcelable(BankCardInfo.class.getClassLoader());
        // Returns a new ArrayList, or null when a null list was written, so itemList can come back
        // null after a round trip.
        this.itemList = in.createTypedArrayList(OrderItemDataListBean.CREATOR);
    }

    /**
     * Static nested class, so it can be created and parceled without an outer instance. Its write
     * and read order must match each other in the same way as the outer class.
     */
    public static class BankCardInfo implements Parcelable {
        private String bankCardNo;
        private String bankDictId;
        private String bankImgPath1;
        private String bankImgRelativePath1;
        private String bankName;
        /**
         * Separate from the outer class's userPaymentImage; the two are stored and parceled
         * independently and are not kept in step.
         */
        private String userPaymentImage;
        private String userPaymentImageRelative;

        public String getBankCardNo() {
            return bankCardNo;
        }

        public String getBankDictId() {
            return bankDictId;
        }

        public String getBankImgPath1() {
            return bankImgPath1;
        }

        public String getBankImgRelativePath1() {
            return bankImgRelativePath1;
        }

        public String getBankName() {
            return bankName;
        }

        public String getUserPaymentImage() {
            return userPaymentImage;
        }

        public String getUserPaymentImageRelative() {
            return userPaymentImageRelative;
        }

        public void setBankCardNo(String bankCardNo) {
            this.bankCardNo = bankCardNo;
        }

        public void setBankDictId(String bankDictId) {
            this.bankDictId = bankDictId;
        }

        public void setBankImgPath1(String bankImgPath1) {
            this.bankImgPath1 = bankImgPath1;
        }

        public void setBankImgRelativePath1(String bankImgRelativePath1) {
            this.bankImgRelativePath1 = bankImgRelativePath1;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setUserPaymentImage(String userPaymentImage) {
            this.userPaymentImage = userPaymentImage;
        }

        public void setUserPaymentImageRelative(String userPaymentImageRelative) {
            this.userPaymentImageRelative = userPaymentImageRelative;
        }

        /**
         * Explicit no-arg constructor kept for the same reason as the outer one, since the Parcel
         * constructor would otherwise hide the default.
         */
        public BankCardInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the reads in BankCardInfo(Parcel) one for one, or every later
            // string lands in the wrong field.
            dest.writeString(this.bankCardNo);
            dest.writeString(this.bankDictId);
            dest.writeString(this.bankImgPath1);
            dest.writeString(this.bankImgRelativePath1);
            dest.writeString(this.bankName);
            dest.writeString(this.userPaymentImage);
            dest.writeString(this.userPaymentImageRelative);
        }

        protected BankCardInfo(Parcel in) {
            this.bankCardNo = in.readString();
            this.bankDictId = in.readString();
            this.bankImgPath1 = in.readString();
            this.bankImgRelativePath1 = in.readString();
            this.bankName = in.readString();
            this.userPaymentImage = in.readString();
            this.userPaymentImageRelative = in.readString();
        }

        /**
         * Found by readParcelable in the outer class's Parcel constructor.
         */
        public static final Creator<BankCardInfo> CREATOR = new Creator<BankCardInfo>() {
            @Override
            public BankCardInfo createFromParcel(Parcel source) {
                return new BankCardInfo(source);
            }

            @Override
            public BankCardInfo[] newArray(int size) {
                return new BankCardInfo[size];
            }
        };
    }
}
