/*
 * Parcelable data for a T-coin popup: a name, coin amount, total, bonus and a long expiry value.
 * Values are set by a constructor, a few setters, or a Parcel.
 */
package com.belvitro.obridex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * T币弹窗信息
 */
public class LiveTcoinBean implements Parcelable {

    /**
     * 名称
     */
    private String name;
    /**
     * T币额度
     */
    private int coinCount;

    /**
     * 总T币数量
     */
    private int totalCoin;

    /**
     * 奖励额度
     */
    private int bonusCoin;

    /**
     * Set by the five-argument constructor, setExpireTime or a Parcel; defaults to 0.
     */
    private long expireTime;

    public LiveTcoinBean() {
    }

    /**
     * Each value is stored as passed. Nothing ties totalCoin to coinCount plus bonusCoin or checks
     * for negatives.
     */
    public LiveTcoinBean(String name, int coinCount, int totalCoin, int bonusCoin, long expireTime) {
        this.name = name;
        this.coinCount = coinCount;
        this.totalCoin = totalCoin;
        this.bonusCoin = bonusCoin;
        this.expireTime = expireTime;
    }


    public String getName() {
        return name;
    }

    public int getBonusCoin() {
        return bonusCoin;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    /**
     * Changes only coinCount; totalCoin is not recomputed.
     */
    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.coinCount);
        dest.writeInt(this.totalCoin);
        dest.writeInt(this.bonusCoin);
        // expireTime goes last as a long, and the Parcel constructor reads the five values back in
        // this exact order.
        dest.writeLong(this.expireTime);
    }

    protected LiveTcoinBean(Parcel in) {
        this.name = in.readString();
        this.coinCount = in.readInt();
        this.totalCoin = in.readInt();
        this.bonusCoin = in.readInt();
        this.expireTime = in.readLong();
    }

    /**
     * LiveMsgBean reaches this CREATOR through readParcelable when it unparcels its nested coin
     * bean.
     */
    public static final Parcelable.Creator<LiveTcoinBean> CREATOR = new Parcelable.Creator<LiveTcoinBean>() {
        @Override
        public LiveTcoinBean createFromParcel(Parcel source) {
            return new LiveTcoinBean(source);
        }

        @Override
        public LiveTcoinBean[] newArray(int size) {
            return new LiveTcoinBean[size];
        }
    };
}
