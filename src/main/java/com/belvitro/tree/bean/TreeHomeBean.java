/*
 * Holds the tree home-screen payload as public fields: profile, wish target, level progress and
 * thresholds, receive periods, grade awards, water-drop entries and a battle info map. Nothing
 * here computes values. All numbers stay strings except wishingItemType.
 */
package com.belvitro.tree.bean;

import java.util.List;
import java.util.Map;

/**
 * 首页数据
 */
public class TreeHomeBean {

    public String custPic; // 头像
    public String awardId;
    public String hasCard; // 是否拥有会员卡
    public String nextLevelWater; // 收集多少个能升一级
    public String custId;
    public String receiveLimit; // 最多领取水滴多少
    public List<TreeReceivePeriodBean> receivePeriod;
    public String nickName;
    public String wishChangeLimit;
    public List<GradeAwardBean> gradeAwardList;
    public String loginCustPic;
    public String currentLevel;
    public String wishingItemName; // 目标名称
    /**
     * battleInfoMap maps string keys to string values and has no default, so it is null until
     * assigned.
     */
    public Map<String, String> battleInfoMap;
    public List<WaterDropInfoListBean> waterdropInfoList;
    public String bottleEnable;
    public String backgroundPicUrl;// 背景图片
    public String waterdropScore;
    public String wishingItemWater; // 目标需多少水滴
    public String wishBoxEnable;
    public String showCard;
    public String sysDate;
    public String wishingItemId;
    public String wishingId; // 用户当前心愿，空表示未选心愿
    public String flgStealToday;
    public String flgNotice;
    public String datBottles;
    public String waterPercent;
    public String waterBottles;
    /**
     * wishingItemType is an int, so an absent value reads as 0 rather than null, unlike the other
     * fields.
     */
    public int wishingItemType;
    public String wishingItemPrice;
    public String wishChangePercent;
    public String waterBottlesTomorrow;
    public String newCustFlg; // 0:非新用户 1：新用户
    /**
     * TreeLevelInfoJsonBean is a different type from TreeEntranceBean.TreeLevelInfo, though it
     * shares those threshold names and adds seedMin and seedMax.
     */
    public TreeLevelInfoJsonBean treeLevelInfoJson; // 各阶段的水滴数
    public String userReceiveTotal;
    public String wishingItemPic;


    /**
     * One water-drop entry. isHave is the only field here with an explicit default, and it starts
     * false.
     */
    public  static class WaterDropInfoListBean {
        public String waterdropNum; // 个数
        public String datExpired; // 过期时间
        public String waterChannelType; // 水滴渠道类型
        public String serialNo;
        public String waterChannelName;  // 渠道名称
        public boolean isHave=false;
    }

    public static  class TreeLevelInfoJsonBean {
        /**
         * fruit : 3
         * big : 28
         * bloom : 12
         * smallMin : 16
         * smallMax : 18
         * middleMin : 19
         * middleMax : 28
         */

        public String fruit;
        public String big;
        public String bloom;
        public String smallMin;
        public String smallMax;
        public String middleMin;
        public String middleMax;
        /**
         * seedMin and seedMax do not appear in the sample above and have no default, so they may
         * be null.
         */
        public String seedMin;
        public String seedMax;
    }
}
