/*
 * Holds one scheduled live preview as received from a data source, plus display fields derived on
 * the client. Setting the expected start date also fills the transient date, time and date-time
 * strings through DateTimeUtils. Setting the host id recomputes whether a reminder should show, by
 * comparing it with the account id read from SettingsStore when the object was created. Transient
 * fields hold local state only and are skipped by serializers that honor that modifier. The nested
 * GoodsBean carries the id and main picture of each previewed item.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import com.belvitro.obridex.utils.DateTimeUtils;
import com.belvitro.obridex.utils.SettingsStore;

import java.util.List;

public class LiveAdvanceBean {

    private String anchorORAssistant;
    private String bolRemindFlag;
    /**
     * Stored and returned by reference, so changes a caller makes to this list are seen through
     * the bean.
     */
    private List<String> buttonFlag;

    //预告结束时间
    private String expectEndDate;

    //预告开始时间
    private String expectStartDate;
    private String failReason;

    //预告商品信息集合
    private List<GoodsBean> itemDataList;

    //预告商品数量
    private int itemsNum;
    private int likerTotal;

    //预告封面1
    private String liveCoverOne;
    //预告封面3
    private String liveCoverThree;
    //预告封面2
    private String liveCoverTwo;
    //预告日期
    private transient String liveDate;
    //预告日期时间
    private transient String liveDateTime;
    //预告时间
    private transient String liveTime;
    //直播预告视频
    private String playSceneFile;

    /**
     * pushStatus and sceneStatus are ints passed through without any check on their values.
     */
    private int pushStatus;
    private String roomId;

    //直播预告视频播放
    private String roomPlayUrl;

    private String sceneCustHead;
    //预告主播id
    private String sceneCustId;
    //预告主播昵称
    private String sceneCustName;
    //预告ID
    private String sceneId;

    //预告状态
    private int sceneStatus;
    //		预告主题
    private String sceneTitle;

    private int viewersTotal;

    /**
     * The three local block and order fields start as empty strings rather than null, so callers
     * can read them before any setter runs.
     */
    private transient String blockId = "";
    private transient String codOrder = "";
    private transient String blockEN = "";
    /**
     * Read once per instance, during construction and before any setter; setSceneCustId compares
     * against this captured value, so a later account change is not reflected in beans built
     * earlier.
     */
    private transient String userId = SettingsStore.Companion.getInstance().getUserAccount();

    public String getAnchorORAssistant() {
        return anchorORAssistant;
    }

    public String getBlockEN() {
        return blockEN;
    }

    public String getBlockId() {
        return blockId;
    }

    public String getBolRemindFlag() {
        return bolRemindFlag;
    }

    public List<String> getButtonFlag() {
        return buttonFlag;
    }

    public String getCodOrder() {
        return codOrder;
    }

    public String getExpectEndDate() {
        return expectEndDate;
    }

    public String getExpectStartDate() {
        return expectStartDate;
    }

    public String getFailReason() {
        return failReason;
    }

    public List<GoodsBean> getItemDataList() {
        return itemDataList;
    }

    /**
     * Set independently of itemDataList; nothing here keeps this count equal to the list's size.
     */
    public int getItemsNum() {
        return itemsNum;
    }

    public int getLikerTotal() {
        return likerTotal;
    }

    public String getLiveCoverOne() {
        return liveCoverOne;
    }

    public String getLiveCoverThree() {
        return liveCoverThree;
    }

    public String getLiveCoverTwo() {
        return liveCoverTwo;
    }

    /**
     * The three derived date fields stay null until setExpectStartDate runs; code that fills
     * expectStartDate any other way leaves them unset.
     */
    public String getLiveDate() {
        return liveDate;
    }

    public String getLiveDateTime() {
        return liveDateTime;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public String getPlaySceneFile() {
        return playSceneFile;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomPlayUrl() {
        return roomPlayUrl;
    }

    public String getSceneCustHead() {
        return sceneCustHead;
    }

    public String getSceneCustId() {
        return sceneCustId;
    }

    public String getSceneCustName() {
        return sceneCustName;
    }

    public String getSceneId() {
        return sceneId;
    }

    public int getSceneStatus() {
        return sceneStatus;
    }

    public String getSceneTitle() {
        return sceneTitle;
    }

    public int getViewersTotal() {
        return viewersTotal;
    }

    /**
     * Transient local flag, false by default; only setFirst changes it.
     */
    public boolean isFirst() {
        return isFirst;
    }

    /**
     * False by default, and otherwise set either by setSceneCustId or directly by setShowRemind,
     * whichever ran last.
     */
    public boolean isShowRemind() {
        return isShowRemind;
    }

    public void setAnchorORAssistant(String anchorORAssistant) {
        this.anchorORAssistant = anchorORAssistant;
    }

    public void setBlockEN(String blockEN) {
        this.blockEN = blockEN;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setBolRemindFlag(String bolRemindFlag) {
        this.bolRemindFlag = bolRemindFlag;
    }

    public void setButtonFlag(List<String> buttonFlag) {
        this.buttonFlag = buttonFlag;
    }

    public void setCodOrder(String codOrder) {
        this.codOrder = codOrder;
    }

    public void setExpectEndDate(String expectEndDate) {
        this.expectEndDate = expectEndDate;
    }

    public void setExpectStartDate(String expectStartDate) {
        // Stores the raw value first, then derives time-of-day, short date-time and short date
        // strings from it, so after this call the three display fields reflect the start date
        // passed here; calling setLiveTime, setLiveDateTime or setLiveDate afterwards overrides
        // them one by one.
        this.expectStartDate = expectStartDate;
        this.setLiveTime(DateTimeUtils.INSTANCE.formatTimeOfDay(expectStartDate));
        this.setLiveDateTime(DateTimeUtils.INSTANCE.formatDateTimeShort(expectStartDate));
        this.setLiveDate(DateTimeUtils.INSTANCE.getShortDateOrToday(expectStartDate));
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setItemDataList(List<GoodsBean> itemDataList) {
        this.itemDataList = itemDataList;
    }

    public void setItemsNum(int itemsNum) {
        this.itemsNum = itemsNum;
    }

    public void setLikerTotal(int likerTotal) {
        this.likerTotal = likerTotal;
    }

    public void setLiveCoverOne(String liveCoverOne) {
        this.liveCoverOne = liveCoverOne;
    }

    public void setLiveCoverThree(String liveCoverThree) {
        this.liveCoverThree = liveCoverThree;
    }

    public void setLiveCoverTwo(String liveCoverTwo) {
        this.liveCoverTwo = liveCoverTwo;
    }

    public void setLiveDate(String liveDate) {
        this.liveDate = liveDate;
    }

    public void setLiveDateTime(String liveDateTime) {
        this.liveDateTime = liveDateTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public void setPlaySceneFile(String playSceneFile) {
        this.playSceneFile = playSceneFile;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomPlayUrl(String roomPlayUrl) {
        this.roomPlayUrl = roomPlayUrl;
    }

    public void setSceneCustHead(String sceneCustHead) {
        this.sceneCustHead = sceneCustHead;
    }

    public void setSceneCustId(String sceneCustId) {
        this.sceneCustId = sceneCustId;
        // The reminder shows unless both ids are non-empty and equal: with sceneCustId "42" and
        // userId "42" the result is false, while "42" against "7", or either id empty or null,
        // gives true. The empty checks run first, so equals is never called on a null sceneCustId.
        isShowRemind = TextUtils.isEmpty(sceneCustId) || TextUtils.isEmpty(userId) || !sceneCustId.equals(userId);
    }

    public void setSceneCustName(String sceneCustName) {
        this.sceneCustName = sceneCustName;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneStatus(int sceneStatus) {
        this.sceneStatus = sceneStatus;
    }

    public void setSceneTitle(String sceneTitle) {
        this.sceneTitle = sceneTitle;
    }

    /**
     * Overrides the value computed by setSceneCustId; a later setSceneCustId call replaces it
     * again.
     */
    public void setShowRemind(boolean showRemind) {
        isShowRemind = showRemind;
    }

    public void setViewersTotal(int viewersTotal) {
        this.viewersTotal = viewersTotal;
    }

    //首位位置
    private transient boolean isFirst;
    //是否需要显示提醒
    private transient boolean isShowRemind;

    /**
     * Only the item id and main picture are kept per previewed item.
     */
    public static class GoodsBean{

        public String getItemId() {
            return itemId;
        }

        public String getItemMainPic() {
            return itemMainPic;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setItemMainPic(String itemMainPic) {
            this.itemMainPic = itemMainPic;
        }

        private String itemId;

        private String itemMainPic;
    }
}
