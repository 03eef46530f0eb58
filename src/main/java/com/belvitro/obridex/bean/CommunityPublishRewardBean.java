/*
 * Holds the reward details returned after publishing: whether a reward was received, a celebration
 * score, coin and water awards, and the picture count, text length and video time.
 */
package com.belvitro.obridex.bean;

public class CommunityPublishRewardBean {
    /**
     * Every field is a String, even where its comment says Int, so compare awardType with "0" or
     * "1" as text, not as a number.
     */
    private String awardType;//Int 必填	0	是	是否领取奖励，0-否，1-是
    private String celebrateScore;//String 必填	0	是	庆祝分值
    private String commonTcoin;//String 必填	0	是	激励金币
    private String picNum;//String 必填	0	是	图片个数
    private String txtNum;//String 必填	0	是	文本字数
    private String videoTime;//String 必填	0	是	视频时长，单位秒，四舍五入
    private String waterAward;//String 必填	0	是	水滴奖励数量

    /**
     * Getters return the stored text unchanged; callers parse counts, scores and seconds
     * themselves and must expect null.
     */
    public String getAwardType() {
        return awardType;
    }

    public String getCelebrateScore() {
        return celebrateScore;
    }

    public String getCommonTcoin() {
        return commonTcoin;
    }

    public String getPicNum() {
        return picNum;
    }

    public String getTxtNum() {
        return txtNum;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public String getWaterAward() {
        return waterAward;
    }

    /**
     * Setters store their argument without checking it against the values listed beside the
     * fields.
     */
    public void setAwardType(String awardType) {
        this.awardType = awardType;
    }

    public void setCelebrateScore(String celebrateScore) {
        this.celebrateScore = celebrateScore;
    }

    public void setCommonTcoin(String commonTcoin) {
        this.commonTcoin = commonTcoin;
    }

    public void setPicNum(String picNum) {
        this.picNum = picNum;
    }

    public void setTxtNum(String txtNum) {
        this.txtNum = txtNum;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public void setWaterAward(String waterAward) {
        this.waterAward = waterAward;
    }
}
