/*
 * Holds a cash-reward income summary as thirteen String fields, covering balance, several profit
 * figures, a query date range, threshold values and a forward URL. Values are stored as set and
 * are not parsed. The Parcel layout is positional and does not follow the declaration order, so
 * writeToParcel and the Parcel constructor must list the fields in the same sequence. CREATOR
 * connects that constructor to the Android unparcelling machinery.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CashRewardIncomeBean implements Parcelable {

    private String balance;
    private String beActiveProfit;
    private String bolThreshold;
    private String enableThreshold;
    private String expectProfit;
    private String forwardUrl;
    private String giveOutProfit;
    /**
     * The capitalised name differs from the other fields, and the getter and setter refer to it by
     * this exact spelling.
     */
    private String InvalidProfit;
    private String queryEndDate;
    private String queryStartDate;
    private String thresholdValue;
    private String newUserValue;
    private String profitNum;

    public String getBalance() {
        return balance;
    }

    public String getBeActiveProfit() {
        return beActiveProfit;
    }

    public String getBolThreshold() {
        return bolThreshold;
    }

    public String getEnableThreshold() {
        return enableThreshold;
    }

    public String getExpectProfit() {
        return expectProfit;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getGiveOutProfit() {
        return giveOutProfit;
    }

    public String getInvalidProfit() {
        return InvalidProfit;
    }

    public String getQueryEndDate() {
        return queryEndDate;
    }

    public String getQueryStartDate() {
        return queryStartDate;
    }

    public String getThresholdValue() {
        return thresholdValue;
    }

    public String getNewUserValue() {
        return newUserValue;
    }

    public String getProfitNum() {
        return profitNum;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBeActiveProfit(String beActiveProfit) {
        this.beActiveProfit = beActiveProfit;
    }

    public void setBolThreshold(String bolThreshold) {
        this.bolThreshold = bolThreshold;
    }

    public void setEnableThreshold(String enableThreshold) {
        this.enableThreshold = enableThreshold;
    }

    public void setExpectProfit(String expectProfit) {
        this.expectProfit = expectProfit;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setGiveOutProfit(String giveOutProfit) {
        this.giveOutProfit = giveOutProfit;
    }

    public void setInvalidProfit(String invalidProfit) {
        // No this. prefix is needed here because the parameter name differs from the field name in
        // its first letter.
        InvalidProfit = invalidProfit;
    }

    public void setQueryEndDate(String queryEndDate) {
        this.queryEndDate = queryEndDate;
    }

    public void setQueryStartDate(String queryStartDate) {
        this.queryStartDate = queryStartDate;
    }

    public void setThresholdValue(String thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public void setNewUserValue(String newUserValue) {
        this.newUserValue = newUserValue;
    }

    public void setProfitNum(String profitNum) {
        this.profitNum = profitNum;
    }

    public CashRewardIncomeBean() {
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order runs balance, expectProfit, beActiveProfit and so on, ending with
        // thresholdValue even though that field is declared earlier. If one write is removed, for
        // example the one for expectProfit, the reader would put beActiveProfit's value into
        // expectProfit and shift every later field by one.
        dest.writeString(this.balance);
        dest.writeString(this.expectProfit);
        dest.writeString(this.beActiveProfit);
        dest.writeString(this.giveOutProfit);
        dest.writeString(this.InvalidProfit);
        dest.writeString(this.queryStartDate);
        dest.writeString(this.queryEndDate);
        dest.writeString(this.bolThreshold);
        dest.writeString(this.enableThreshold);
        dest.writeString(this.forwardUrl);
        dest.writeString(this.newUserValue);
        dest.writeString(this.profitNum);
        dest.writeString(this.thresholdValue);
    }

    /**
     * Reads all thirteen strings in exactly the order of writeToParcel, so an added field must be
     * inserted at the same position on both sides.
     */
    protected CashRewardIncomeBean(Parcel in) {
        this.balance = in.readString();
        this.expectProfit = in.readString();
        this.beActiveProfit = in.readString();
        this.giveOutProfit = in.readString();
        this.InvalidProfit = in.readString();
        this.queryStartDate = in.readString();
        this.queryEndDate = in.readString();
        this.bolThreshold = in.readString();
        this.enableThreshold = in.readString();
        this.forwardUrl = in.readString();
        this.newUserValue = in.readString();
        this.profitNum = in.readString();
        this.thresholdValue = in.readString();
    }

    public static final Creator<CashRewardIncomeBean> CREATOR = new Creator<CashRewardIncomeBean>() {
        @Override
        public CashRewardIncomeBean createFromParcel(Parcel source) {
            return new CashRewardIncomeBean(source);
        }

        @Override
        public CashRewardIncomeBean[] newArray(int size) {
            return new CashRewardIncomeBean[size];
        }
    };
}
