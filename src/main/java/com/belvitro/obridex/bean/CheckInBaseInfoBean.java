/*
 * Models check-in base data: balance, exchange and deduction figures, today's sign-in flag and
 * streak, a link, a list of per-day entries (DataListBean) and a list of coupon vouchers. Both the
 * outer bean and the nested day entry are Parcelable. The outer writeToParcel writes the day list
 * and the coupon list as typed lists, so each element is written by its own writeToParcel and
 * rebuilt through its own CREATOR. Every scalar value is kept as a string, including flags such as
 * todayIsSign and numeric amounts, so interpretation is left to callers.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CheckInBaseInfoBean implements Parcelable {

    /**
     * One day of the sign-in record: user id, date strings, points, sign and added flags, streak
     * counters and a list of coupon values. It is Parcelable so the outer bean can parcel the
     * whole list with writeTypedList.
     */
    public static class DataListBean implements Parcelable {
        private String userId;
        private String todayTime;
        private String signInDate;
        private String integralValue;
        private String isSign;
        private String isAdded;
        private String addedValue;
        private String continuityNum;
        private String continuityDay;
        private List<String> couponValue;
        private String isCoupon;//N未赠送裕外 Y已送出去了

        /**
         * Protected, like the outer constructor, so code outside this package and its subclasses
         * cannot create an empty entry with new. All fields start null.
         */
        protected DataListBean() {}

        public String getAddedValue() {
            return addedValue;
        }

        public String getContinuityDay() {
            return continuityDay;
        }

        public String getContinuityNum() {
            return continuityNum;
        }

        public List<String> getCouponValue() {
            return couponValue;
        }

        public String getIntegralValue() {
            return integralValue;
        }

        public String getIsAdded() {
            return isAdded;
        }

        public String getIsCoupon() {
            return isCoupon;
        }

        public String getIsSign() {
            return isSign;
        }

        public String getSignInDate() {
            return signInDate;
        }

        public String getTodayTime() {
            return todayTime;
        }

        public String getUserId() {
            return userId;
        }

        public void setAddedValue(String addedValue) {
            this.addedValue = addedValue;
        }

        public void setContinuityDay(String continuityDay) {
            this.continuityDay = continuityDay;
        }

        public void setContinuityNum(String continuityNum) {
            this.continuityNum = continuityNum;
        }

        public void setCouponValue(List<String> couponValue) {
            this.couponValue = couponValue;
        }

        public void setIntegralValue(String integralValue) {
            this.integralValue = integralValue;
        }

        public void setIsAdded(String isAdded) {
            this.isAdded = isAdded;
        }

        public void setIsCoupon(String isCoupon) {
            this.isCoupon = isCoupon;
        }

        public void setIsSign(String isSign) {
            this.isSign = isSign;
        }

        public void setSignInDate(String signInDate) {
            this.signInDate = signInDate;
        }

        public void setTodayTime(String todayTime) {
            this.todayTime = todayTime;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.userId);
            parcel.writeString(this.todayTime);
            parcel.writeString(this.signInDate);
            parcel.writeString(this.integralValue);
            parcel.writeString(this.isSign);
            parcel.writeString(this.isAdded);
            parcel.writeString(this.addedValue);
            parcel.writeString(this.continuityNum);
            parcel.writeString(this.continuityDay);
            // writeStringList records a null list with a marker instead of an empty list.
            // createStringArrayList returns null for that marker, so a null list comes back as
            // null and an empty list comes back as empty.
            parcel.writeStringList(this.couponValue);
            parcel.writeString(this.isCoupon);
        }

        /**
         * Mirrors writeToParcel one to one. createStringArrayList builds a new ArrayList, so the
         * restored list is a separate object from the one that was written.
         */
        protected DataListBean(Parcel in) {
            this.userId = in.readString();
            this.todayTime = in.readString();
            this.signInDate = in.readString();
            this.integralValue = in.readString();
            this.isSign = in.readString();
            this.isAdded = in.readString();
            this.addedValue = in.readString();
            this.continuityNum = in.readString();
            this.continuityDay = in.readString();
            this.couponValue = in.createStringArrayList();
            this.isCoupon = in.readString();
        }

        /**
         * Required by Parcelable, and also passed to createTypedArrayList by the outer bean when
         * it reads dataList.
         */
        public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
            @Override
            public DataListBean createFromParcel(Parcel source) {
                return new DataListBean(source);
            }

            @Override
            public DataListBean[] newArray(int size) {
                return new DataListBean[size];
            }
        };
    }

    // 可释‘换’裕外
    private String integralBalance;
    // 电子币兑换指数
    private String codIntegralExchangeMoney;
    // 用户可兑换电子币
    private String exchangeAmount;
    // 電子幣扣款警示訊息
    private String reminder;
    // ”已裕外金额“的“扣减”总金额
    private String amtDeduction;
    // 用戶裕外殘賬上限
    private String integralDeductionLimit;
    // 当天是否签到，Y:已签到，N:未签到
    private String todayIsSign;
    // 连续签到天数
    private String continuityDay;
    // 签到成功获得的裕外
    private String integralValue;
    // 今天总积分
    private String taskTotalIntegral;
    private String hotIntegral;
    // 右上角进兑换#电子币兑换率页面的链接
    private String exchangeUrl;
    /**
     * Null until set or read from a Parcel. Through writeTypedList and createTypedArrayList, a
     * null list comes back as null and a null element comes back as a null element.
     */
    private List<DataListBean> dataList;
    /**
     * This is a public field even though it also has a getter and setter, so it can be changed
     * directly. Its element type must be Parcelable, because it is written with writeTypedList and
     * read with CouponVoucherMastDTOSBean.CREATOR.
     */
    public List<CouponVoucherMastDTOSBean> couponVoucherMastDTOS;
    /**
     * A protected no-argument constructor: every field starts null, and only code in this package
     * or in subclasses can call it.
     */
    protected CheckInBaseInfoBean() {}

    public String getAmtDeduction() {
        return amtDeduction;
    }

    public String getCodIntegralExchangeMoney() {
        return codIntegralExchangeMoney;
    }

    public String getContinuityDay() {
        return continuityDay;
    }

    public List<CouponVoucherMastDTOSBean> getCouponVoucherMastDTOS() {
        return couponVoucherMastDTOS;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public String getExchangeAmount() {
        return exchangeAmount;
    }

    public String getExchangeUrl() {
        return exchangeUrl;
    }

    public String getHotIntegral() {
        return hotIntegral;
    }

    public String getIntegralBalance() {
        return integralBalance;
    }

    public String getIntegralDeductionLimit() {
        return integralDeductionLimit;
    }

    public String getIntegralValue() {
        return integralValue;
    }

    public String getReminder() {
        return reminder;
    }

    public String getTaskTotalIntegral() {
        return taskTotalIntegral;
    }

    public String getTodayIsSign() {
        return todayIsSign;
    }

    public void setAmtDeduction(String amtDeduction) {
        this.amtDeduction = amtDeduction;
    }

    public void setCodIntegralExchangeMoney(String codIntegralExchangeMoney) {
        this.codIntegralExchangeMoney = codIntegralExchangeMoney;
    }

    public void setContinuityDay(String continuityDay) {
        this.continuityDay = continuityDay;
    }

    public void setCouponVoucherMastDTOS(List<CouponVoucherMastDTOSBean> couponVoucherMastDTOS) {
        this.couponVoucherMastDTOS = couponVoucherMastDTOS;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public void setExchangeAmount(String exchangeAmount) {
        this.exchangeAmount = exchangeAmount;
    }

    public void setExchangeUrl(String exchangeUrl) {
        this.exchangeUrl = exchangeUrl;
    }

    public void setHotIntegral(String hotIntegral) {
        this.hotIntegral = hotIntegral;
    }

    public void setIntegralBalance(String integralBalance) {
        this.integralBalance = integralBalance;
    }

    public void setIntegralDeductionLimit(String integralDeductionLimit) {
        this.integralDeductionLimit = integralDeductionLimit;
    }

    public void setIntegralValue(String integralValue) {
        this.integralValue = integralValue;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public void setTaskTotalIntegral(String taskTotalIntegral) {
        this.taskTotalIntegral = taskTotalIntegral;
    }

    public void setTodayIsSign(String todayIsSign) {
        this.todayIsSign = todayIsSign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the twelve strings first, in the class's field order, and then the two typed
        // lists. The Parcel constructor depends on this exact order. The int flags value is not
        // used.
        parcel.writeString(this.integralBalance);
        parcel.writeString(this.codIntegralExchangeMoney);
        parcel.writeString(this.exchangeAmount);
        parcel.writeString(this.reminder);
        parcel.writeString(this.amtDeduction);
        parcel.writeString(this.integralDeductionLimit);
        parcel.writeString(this.todayIsSign);
        parcel.writeString(this.continuityDay);
        parcel.writeString(this.integralValue);
        parcel.writeString(this.taskTotalIntegral);
        parcel.writeString(this.hotIntegral);
        parcel.writeString(this.exchangeUrl);
        // writeTypedList writes each element through that element's own writeToParcel. A change to
        // the parcel format of DataListBean or of the coupon bean therefore changes this object's
        // format too.
        parcel.writeTypedList(this.dataList);
        parcel.writeTypedList(this.couponVoucherMastDTOS);
    }

    protected CheckInBaseInfoBean(Parcel in) {
        this.integralBalance = in.readString();
        this.codIntegralExchangeMoney = in.readString();
        this.exchangeAmount = in.readString();
        this.reminder = in.readString();
        this.amtDeduction = in.readString();
        this.integralDeductionLimit = in.readString();
        this.todayIsSign = in.readString();
        this.continuityDay = in.readString();
        this.integralValue = in.readString();
        this.taskTotalIntegral = in.readString();
        this.hotIntegral = in.readString();
        this.exchangeUrl = in.readString();
        // The lists are read after the strings, each with the CREATOR for its element type, to
        // stay in step with writeToParcel. Using the wrong CREATOR would misread every value that
        // follows.
        this.dataList = in.createTypedArrayList(DataListBean.CREATOR);
        this.couponVoucherMastDTOS = in.createTypedArrayList(CouponVoucherMastDTOSBean.CREATOR);
    }

    /**
     * Android looks up this factory by name to rebuild the bean. It delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<CheckInBaseInfoBean> CREATOR = new Creator<CheckInBaseInfoBean>() {
        @Override
        public CheckInBaseInfoBean createFromParcel(Parcel source) {
            return new CheckInBaseInfoBean(source);
        }

        @Override
        public CheckInBaseInfoBean[] newArray(int size) {
            return new CheckInBaseInfoBean[size];
        }
    };
}
