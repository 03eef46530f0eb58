/*
 * Holds VIP growth figures: totals for the current and previous month, a full value for each
 * category (shopping, award and base), and three ScoreData breakdowns for current, last-month and
 * average values. ScoreData is a nested Parcelable of three longs. The outer writeToParcel writes
 * the five longs and then each ScoreData with writeParcelable, and the Parcel constructor reads
 * them back in that order. The class only stores values: no method relates a category value to its
 * full value.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * vip成长值信息
 */
public class VipGrowBean implements Parcelable {
    /**
     * 当前成长值总值
     */
    private long currentTotal;

    /**
     * 上个月成长值总值
     */
    private long lastTotal;

    /**
     * 购物 满值
     */
    private long shoppingFullValue;

    /**
     * 评论 满值
     */
    private long awardFullValue;

    /**
     * 基础成长值 满值
     */
    private long baseFullValue;

    /**
     * 当前值
     */
    private ScoreData currentData;

    /**
     * 上个月值
     */
    private ScoreData lastData;

    /**
     * 平均值
     */
    private ScoreData avgData;

    /**
     * Leaves every long at 0 and each ScoreData null until the setters run.
     */
    public VipGrowBean() {
    }

    public long getCurrentTotal() {
        return currentTotal;
    }

    public long getLastTotal() {
        return lastTotal;
    }

    public long getShoppingFullValue() {
        return shoppingFullValue;
    }

    public long getAwardFullValue() {
        return awardFullValue;
    }

    public long getBaseFullValue() {
        return baseFullValue;
    }

    public ScoreData getCurrentData() {
        return currentData;
    }

    public ScoreData getLastData() {
        return lastData;
    }

    public ScoreData getAvgData() {
        return avgData;
    }

    public void setCurrentTotal(long currentTotal) {
        this.currentTotal = currentTotal;
    }

    public void setLastTotal(long lastTotal) {
        this.lastTotal = lastTotal;
    }

    public void setShoppingFullValue(long shoppingFullValue) {
        this.shoppingFullValue = shoppingFullValue;
    }

    public void setAwardFullValue(long awardFullValue) {
        this.awardFullValue = awardFullValue;
    }

    public void setBaseFullValue(long baseFullValue) {
        this.baseFullValue = baseFullValue;
    }

    public void setCurrentData(ScoreData currentData) {
        this.currentData = currentData;
    }

    public void setLastData(ScoreData lastData) {
        this.lastData = lastData;
    }

    public void setAvgData(ScoreData avgData) {
        this.avgData = avgData;
    }

    /**
     * Per-category breakdown whose three longs are parcelled in the order shopping, award, base.
     * Its Parcel constructor is public, unlike the outer class's protected one.
     */
    public static class ScoreData implements Parcelable {
        /**
         * 购物成长值
         */
        private long shoppingValue;
        /**
         * 评论成长值
         */
        private long awardValue;
        /**
         * 基础成长值
         */
        private long baseValue;

        public ScoreData() {
        }

        public long getShoppingValue() {
            return shoppingValue;
        }

        public long getAwardValue() {
            return awardValue;
        }

        public long getBaseValue() {
            return baseValue;
        }

        public void setShoppingValue(long shoppingValue) {
            this.shoppingValue = shoppingValue;
        }

        public void setAwardValue(long awardValue) {
            this.awardValue = awardValue;
        }

        public void setBaseValue(long baseValue) {
            this.baseValue = baseValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.shoppingValue);
            dest.writeLong(this.awardValue);
            dest.writeLong(this.baseValue);
        }

        /**
         * Reads the longs in the order writeToParcel wrote them. Reordering either side swaps
         * values without any error, because all three have the same type.
         */
        public ScoreData(Parcel in) {
            this.shoppingValue = in.readLong();
            this.awardValue = in.readLong();
            this.baseValue = in.readLong();
        }

        public static final Creator<ScoreData> CREATOR = new Creator<ScoreData>() {
            @Override
            public ScoreData createFromParcel(Parcel source) {
                return new ScoreData(source);
            }

            @Override
            public ScoreData[] newArray(int size) {
                return new ScoreData[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five longs come first and then the three nested objects, and the Parcel constructor
        // must read them in this order.
        dest.writeLong(this.currentTotal);
        dest.writeLong(this.lastTotal);
        dest.writeLong(this.shoppingFullValue);
        dest.writeLong(this.awardFullValue);
        dest.writeLong(this.baseFullValue);
        // writeParcelable records the class name before the content and accepts null, so a missing
        // breakdown comes back null rather than as an empty ScoreData.
        dest.writeParcelable(this.currentData, flags);
        dest.writeParcelable(this.lastData, flags);
        dest.writeParcelable(this.avgData, flags);
    }

    protected VipGrowBean(Parcel in) {
        this.currentTotal = in.readLong();
        this.lastTotal = in.readLong();
        this.shoppingFullValue = in.readLong();
        this.awardFullValue = in.readLong();
        this.baseFullValue = in.readLong();
        // The ScoreData class loader lets readParcelable resolve the class name that
        // writeParcelable stored.
        this.currentData = in.readParcelable(ScoreData.class.getClassLoader());
        this.lastData = in.readParcelable(ScoreData.class.getClassLoader());
        this.avgData = in.readParcelable(ScoreData.class.getClassLoader());
    }

    public static final Creator<VipGrowBean> CREATOR = new Creator<VipGrowBean>() {
        @Override
        public VipGrowBean createFromParcel(Parcel source) {
            return new VipGrowBean(source);
        }

        @Override
        public VipGrowBean[] newArray(int size) {
            return new VipGrowBean[size];
        }
    };
}
