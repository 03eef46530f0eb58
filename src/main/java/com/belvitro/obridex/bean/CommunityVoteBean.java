/*
 * Vote description that implements Parcelable, holding timing strings, selection limits, a
 * participation count and a list of CommunityVoteListBean options. Nine scalar fields are
 * parcelled, in an order that differs from their declaration, and the Parcel constructor must read
 * them in that same write order. The options list is not written, so an instance produced by
 * CREATOR has votingOptions null.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommunityVoteBean implements Parcelable {

    /**
     * bolVoted : 已投票标识
     * optionType : 选项类型
     * participateTotal : 参与人数
     * selectMax : 最大选项数量
     * systemNowTime : 系统当前时刻
     * votedEndDate : 投票结束日期
     * votedStartDate : 投票开始日期
     * votingId : 投票ID
     * votingOptions : 投票选项
     * votingTitle : 投票标题
     */

    private String bolVoted;
    /**
     * optionType and selectMax are plain ints with no range checks here, so a selectMax of 0 or
     * less is stored as given.
     */
    private int optionType;
    private int participateTotal;
    private int selectMax;
    /**
     * Times are kept as strings exactly as received; this class does no parsing or comparison
     * against the start and end dates.
     */
    private String systemNowTime;
    private String votedEndDate;
    private String votedStartDate;
    private String votingId;
    private String votingTitle;
    private List<CommunityVoteListBean> votingOptions;

    /**
     * Leaves the strings and the options list null and the three ints 0.
     */
    public CommunityVoteBean() {

    }

    public String getBolVoted() {
        return bolVoted;
    }

    public int getOptionType() {
        return optionType;
    }

    public int getParticipateTotal() {
        return participateTotal;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public String getSystemNowTime() {
        return systemNowTime;
    }

    public String getVotedEndDate() {
        return votedEndDate;
    }

    public String getVotedStartDate() {
        return votedStartDate;
    }

    public String getVotingId() {
        return votingId;
    }

    public List<CommunityVoteListBean> getVotingOptions() {
        return votingOptions;
    }

    public String getVotingTitle() {
        return votingTitle;
    }

    public void setBolVoted(String bolVoted) {
        this.bolVoted = bolVoted;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public void setParticipateTotal(int participateTotal) {
        this.participateTotal = participateTotal;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setSystemNowTime(String systemNowTime) {
        this.systemNowTime = systemNowTime;
    }

    public void setVotedEndDate(String votedEndDate) {
        this.votedEndDate = votedEndDate;
    }

    public void setVotedStartDate(String votedStartDate) {
        this.votedStartDate = votedStartDate;
    }

    public void setVotingId(String votingId) {
        this.votingId = votingId;
    }

    public void setVotingOptions(List<CommunityVoteListBean> votingOptions) {
        this.votingOptions = votingOptions;
    }

    public void setVotingTitle(String votingTitle) {
        this.votingTitle = votingTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.votingId);
        dest.writeString(this.votingTitle);
        dest.writeString(this.votedStartDate);
        dest.writeString(this.votedEndDate);
        dest.writeString(this.systemNowTime);
        dest.writeInt(this.optionType);
        dest.writeInt(this.selectMax);
        dest.writeInt(this.participateTotal);
        dest.writeString(this.bolVoted);
    }

    /**
     * Mirrors the write order of writeToParcel; votingOptions is not read and stays null.
     */
    protected CommunityVoteBean(Parcel in) {
        this.votingId = in.readString();
        this.votingTitle = in.readString();
        this.votedStartDate = in.readString();
        this.votedEndDate = in.readString();
        this.systemNowTime = in.readString();
        this.optionType = in.readInt();
        this.selectMax = in.readInt();
        this.participateTotal = in.readInt();
        this.bolVoted = in.readString();
    }

    /**
     * createFromParcel goes through the protected constructor; newArray returns a null-filled
     * array of the given size.
     */
    public static final Creator<CommunityVoteBean> CREATOR = new Creator<CommunityVoteBean>() {
        @Override
        public CommunityVoteBean createFromParcel(Parcel source) {
            return new CommunityVoteBean(source);
        }

        @Override
        public CommunityVoteBean[] newArray(int size) {
            return new CommunityVoteBean[size];
        }
    };
}
