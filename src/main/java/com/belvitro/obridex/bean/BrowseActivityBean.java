/*
 * Describes one browsing task: its ids, Thai and English names, type and code, cycle, daily cap,
 * condition, Android link, reward score and completion flags. It is a Parcelable data holder with
 * plain getters and setters. Three values are ints and the rest are Strings. writeToParcel and the
 * Parcel constructor must use matching typed calls in the same order for all fourteen fields, and
 * CREATOR is what the framework calls to rebuild a bean.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BrowseActivityBean implements Parcelable {
    private String taskId;//任务id
    private String marketCode;//义务markerCode
    private String taskNameTh;//名称
    private String taskNameEn;//名称
    private String taskType;//类型
    private String taskCode;//标识符
    /**
     * codCycle, dailyLimit and codScore are primitives, so they read 0 when never set instead of
     * null.
     */
    private int codCycle;//周期
    private int dailyLimit;//每日最高累计
    private String condition;//任务条件
    private String linkCodeAndroid;//连接
    private int codScore;//完成后获得的总能量
    /**
     * The bean only stores this value; nothing here builds it from marketCode, taskCode or any
     * other field.
     */
    private String relationId;//由markerCode+taskCode+custId组成
    private String typLabelId;//标签（y已完成/n未完成）
    private String isFinishFlag;//非累计浏览任务(0/1)，是否完成

    /**
     * Leaves the Strings null and the ints 0 until the setters run.
     */
    public BrowseActivityBean() {

    }

    public int getCodCycle() {
        return codCycle;
    }

    public int getCodScore() {
        return codScore;
    }

    public String getCondition() {
        return condition;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public String getIsFinishFlag() {
        return isFinishFlag;
    }

    public String getLinkCodeAndroid() {
        return linkCodeAndroid;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public String getRelationId() {
        return relationId;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskNameEn() {
        return taskNameEn;
    }

    public String getTaskNameTh() {
        return taskNameTh;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getTypLabelId() {
        return typLabelId;
    }

    public void setCodCycle(int codCycle) {
        this.codCycle = codCycle;
    }

    public void setCodScore(int codScore) {
        this.codScore = codScore;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public void setIsFinishFlag(String isFinishFlag) {
        this.isFinishFlag = isFinishFlag;
    }

    public void setLinkCodeAndroid(String linkCodeAndroid) {
        this.linkCodeAndroid = linkCodeAndroid;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskNameEn(String taskNameEn) {
        this.taskNameEn = taskNameEn;
    }

    public void setTaskNameTh(String taskNameTh) {
        this.taskNameTh = taskNameTh;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setTypLabelId(String typLabelId) {
        this.typLabelId = typLabelId;
    }

    /**
     * Returns 0 because no file descriptors are involved.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three ints go out with writeInt at fixed positions, and the reader must call readInt at
     * those same positions; reading an int slot with readString, or the reverse, misaligns
     * everything after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeString(this.marketCode);
        dest.writeString(this.taskNameTh);
        dest.writeString(this.taskNameEn);
        dest.writeString(this.taskType);
        dest.writeString(this.taskCode);
        dest.writeInt(this.codCycle);
        dest.writeInt(this.dailyLimit);
        dest.writeString(this.condition);
        dest.writeString(this.linkCodeAndroid);
        dest.writeInt(this.codScore);
        dest.writeString(this.relationId);
        dest.writeString(this.typLabelId);
        dest.writeString(this.isFinishFlag);
    }

    /**
     * Reads back in writeToParcel's order: six Strings, two ints, two Strings, one int, then three
     * Strings. Adding a field means inserting matching calls at the same position on both sides.
     */
    protected BrowseActivityBean(Parcel in) {
        this.taskId = in.readString();
        this.marketCode = in.readString();
        this.taskNameTh = in.readString();
        this.taskNameEn = in.readString();
        this.taskType = in.readString();
        this.taskCode = in.readString();
        this.codCycle = in.readInt();
        this.dailyLimit = in.readInt();
        this.condition = in.readString();
        this.linkCodeAndroid = in.readString();
        this.codScore = in.readInt();
        this.relationId = in.readString();
        this.typLabelId = in.readString();
        this.isFinishFlag = in.readString();
    }

    /**
     * The framework calls this to rebuild a bean or to allocate an array of them.
     */
    public static final Creator<BrowseActivityBean> CREATOR = new Creator<BrowseActivityBean>() {
        @Override
        public BrowseActivityBean createFromParcel(Parcel source) {
            return new BrowseActivityBean(source);
        }

        @Override
        public BrowseActivityBean[] newArray(int size) {
            return new BrowseActivityBean[size];
        }
    };
}
