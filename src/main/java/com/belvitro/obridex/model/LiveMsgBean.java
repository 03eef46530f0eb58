/*
 * Per-room state for a live stream view: stream and IM group ids, live and autoplay flags, three
 * nested popup beans, display counters, IM config, a random delay and a growing list of robot
 * entries. The no-argument constructor draws the random delay, and addRobotList appends to the
 * robot list. writeToParcel and the Parcel constructor move twelve fields in matching order,
 * leaving out the viewer and like counts.
 */
package com.belvitro.obridex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvitro.obridex.bean.IMConfigBean;
import com.belvitro.obridex.bean.LiveSimpleBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 直播间消息信息
 */
public class LiveMsgBean implements Parcelable {
    /**
     * 推流id
     */
    private String streamId;
    /**
     * im 群组Id
     */
    private String groupId;
    /**
     * 是否直播中
     */
    private boolean liveStarted;
    /**
     * 是否开启自动播放
     */
    private boolean autoPlay;
    /**
     * 简单弹窗
     */
    private LiveSimpleBean simpleBean;
    /**
     * 购买t币
     */
    private LiveTcoinBean tcoinBean;
    /**
     * 直播说明
     */
    private LiveExplainBean explainBean;

    /**
     * 当前展示直播间的次数
     */
    private int displayCount = 0;

    /**
     * 当前总共直播间的次数
     */
    private int maxCount = 0;

    /**
     * 观看人数 / 点赞数（来自直播间活跃数据，不随 Parcel 传递）
     */
    private int totalViewers = 0;
    /**
     * Field initializers run in every constructor, so the Parcel constructor resets totalViewers
     * and totalLike to 0.
     */
    private int totalLike = 0;
    /**
     * IM 连接配置信息
     */
    private IMConfigBean imConfig;

    /**
     * 随机延迟时间，60 到 179 之间
     */
    private int randomDelay = 0;

    /**
     * 机器人信息数据
     */
    private List<LiveRobotInfo> robotList;

    /**
     * 添加机器人数据
     */
    public void addRobotList(List<LiveRobotInfo> robotList) {
        // Null or empty input is ignored, so a null robotList stays null. Duplicates are not
        // filtered, so adding the same entries twice lists them twice.
        if (robotList == null || robotList.isEmpty()) return;
        if (this.robotList == null) {
            this.robotList = new ArrayList<>();
        }
        // addAll copies the element references into this bean's own list, so later changes to the
        // caller's list do not reach it.
        this.robotList.addAll(robotList);
    }


    /**
     * imConfig has no setter here. In this class it is assigned only when unparcelling, so a bean
     * made with the no-argument constructor returns null.
     */
    public IMConfigBean getImConfig() {
        return imConfig;
    }

    public LiveExplainBean getExplainBean() {
        return explainBean;
    }

    public LiveMsgBean() {
        // nextInt(120) yields 0 to 119, so the delay ranges from 60 (a draw of 0) to 179 (a draw
        // of 119).
        this.randomDelay = new Random().nextInt(120) + 60;
    }

    public LiveSimpleBean getSimpleBean() {
        return simpleBean;
    }

    public LiveTcoinBean getTcoinBean() {
        return tcoinBean;
    }


    /**
     * Returns the internal list itself, or null if addRobotList never received a non-empty list.
     */
    public List<LiveRobotInfo> getRobotList() {
        return robotList;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getStreamId() {
        return streamId;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isLiveStarted() {
        return liveStarted;
    }

    public void setTotalViewers(int totalViewers) {
        this.totalViewers = totalViewers;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setExplainBean(LiveExplainBean explainBean) {
        this.explainBean = explainBean;
    }

    public void setSimpleBean(LiveSimpleBean simpleBean) {
        this.simpleBean = simpleBean;
    }

    public void setTcoinBean(LiveTcoinBean tcoinBean) {
        this.tcoinBean = tcoinBean;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }


    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLiveStarted(boolean liveStarted) {
        this.liveStarted = liveStarted;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.streamId);
        dest.writeString(this.groupId);
        dest.writeByte(this.liveStarted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoPlay ? (byte) 1 : (byte) 0);
        // writeParcelable records the class name before the data and allows null, so each nested
        // bean may be absent.
        dest.writeParcelable(this.simpleBean, flags);
        dest.writeParcelable(this.tcoinBean, flags);
        dest.writeParcelable(this.explainBean, flags);
        dest.writeInt(this.displayCount);
        dest.writeInt(this.maxCount);
        dest.writeParcelable(this.imConfig, flags);
        dest.writeInt(this.randomDelay);
        // A null robot list is written as -1 and read back as null rather than as an empty list.
        dest.writeTypedList(this.robotList);
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * Unlike the no-argument constructor, this one restores randomDelay from the Parcel instead of
     * drawing a new value, so the delay survives parcelling.
     */
    protected LiveMsgBean(Parcel in) {
        this.streamId = in.readString();
        this.groupId = in.readString();
        this.liveStarted = in.readByte() != 0;
        this.autoPlay = in.readByte() != 0;
        this.simpleBean = in.readParcelable(LiveSimpleBean.class.getClassLoader());
        this.tcoinBean = in.readParcelable(LiveTcoinBean.class.getClassLoader());
        this.explainBean = in.readParcelable(LiveExplainBean.class.getClassLoader());
        this.displayCount = in.readInt();
        this.maxCount = in.readInt();
        this.imConfig = in.readParcelable(IMConfigBean.class.getClassLoader());
        this.randomDelay = in.readInt();
        this.robotList = in.createTypedArrayList(LiveRobotInfo.CREATOR);
    }

    public static final Parcelable.Creator<LiveMsgBean> CREATOR = new Parcelable.Creator<LiveMsgBean>() {
        @Override
        public LiveMsgBean createFromParcel(Parcel source) {
            return new LiveMsgBean(source);
        }

        @Override
        public LiveMsgBean[] newArray(int size) {
            return new LiveMsgBean[size];
        }
    };
}
