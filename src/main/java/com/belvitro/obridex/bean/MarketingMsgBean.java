/*
 * Holds one marketing message's text fields and two integer codes, and carries it between Android
 * components as a Parcelable. writeToParcel flattens the nine fields on the sending side. CREATOR
 * rebuilds the object on the receiving side through the Parcel constructor, which must read the
 * same fields in the same order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketingMsgBean implements Parcelable {
    private String content;     //消息内容
    private String jumpLink;    //跳转连接
    private String noticeImg;   //消息图
    private String sentDate;    //发送时间
    private String templateNo;  //模板编码
    private String title;       //标题
    private String usePage;     //使用页面
    /**
     * Starts at the int default 0 until set, just as marketingType does through its explicit
     * initializer; both codes survive a parcel round trip unchanged.
     */
    private int ruleType;      //触发规则
    private int marketingType = 0;   //营销类型

    /**
     * Leaves every string null and both codes at 0, so callers must fill the bean through the
     * setters.
     */
    public MarketingMsgBean() {
    }

    public String getContent() {
        return content;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public int getMarketingType() {
        return marketingType;
    }

    public String getNoticeImg() {
        return noticeImg;
    }

    public int getRuleType() {
        return ruleType;
    }

    public String getSentDate() {
        return sentDate;
    }

    public String getTemplateNo() {
        return templateNo;
    }

    public String getTitle() {
        return title;
    }

    public String getUsePage() {
        return usePage;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setMarketingType(int marketingType) {
        this.marketingType = marketingType;
    }

    public void setNoticeImg(String noticeImg) {
        this.noticeImg = noticeImg;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public void setTemplateNo(String templateNo) {
        this.templateNo = templateNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsePage(String usePage) {
        this.usePage = usePage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.jumpLink);
        dest.writeString(this.noticeImg);
        dest.writeString(this.sentDate);
        dest.writeString(this.templateNo);
        dest.writeString(this.title);
        dest.writeString(this.usePage);
        dest.writeInt(this.ruleType);
        dest.writeInt(this.marketingType);
    }

    /**
     * Reads in exactly the write order, with ruleType and marketingType last, matching
     * writeToParcel.
     */
    protected MarketingMsgBean(Parcel in) {
        this.content = in.readString();
        this.jumpLink = in.readString();
        this.noticeImg = in.readString();
        this.sentDate = in.readString();
        this.templateNo = in.readString();
        this.title = in.readString();
        this.usePage = in.readString();
        this.ruleType = in.readInt();
        this.marketingType = in.readInt();
    }

    /**
     * The framework looks this field up by the exact name CREATOR, so it must stay public, static
     * and final.
     */
    public static final Creator<MarketingMsgBean> CREATOR = new Creator<MarketingMsgBean>() {
        @Override
        public MarketingMsgBean createFromParcel(Parcel source) {
            return new MarketingMsgBean(source);
        }

        @Override
        public MarketingMsgBean[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new MarketingMsgBean[size];
        }
    };
}
