/*
 * Models one entry in the water-drop activity feed and derives display strings from it.
 * setOperTime and setNowTime each store their value and then call parseShowTime with the other
 * stored field. The two display fields are therefore filled once both times are present, whichever
 * setter runs last. parseShowTime labels a same-day entry with the localized today string and any
 * other entry with a day/month/year date, then records the hour and minute.
 */
package com.belvitro.tree.bean;

import android.text.TextUtils;

import com.belvitro.common.utils.LocalizedStrings;
import com.thaifintech.obridex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 领分助力动态列表
 */

public class TreeDynamicListBean {
    /**
     * 水滴变化值
     */
    private String variationVal;
    /**
     * 操作类型
     */
    private String operType;
    /**
     * 现在时间
     */
    private String nowTime;
    private String transfer;
    /**
     * 头像
     */
    private String headUrl;
    private String operUser;
    /**
     * 操作时间（格式：yyyy-MM-dd HH:mm:ss）
     */
    private String operTime;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 操作名称
     */
    private String operName;

    /**
     * showTime and showHour are computed here, not received. transient keeps them out of Java
     * serialization, and they stay null until parseShowTime succeeds.
     */
    private transient String showTime;

    /**
     * 显示的时分
     */
    private transient String showHour;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNowTime() {
        return nowTime;
    }

    public String getOperName() {
        return operName;
    }

    public String getOperTime() {
        return operTime;
    }

    public String getOperType() {
        return operType;
    }

    public String getOperUser() {
        return operUser;
    }

    /**
     * 显示的日期，当天显示"今天"，否则显示日/月/年
     */
    public String getShowTime() {
        // Filled only by parseShowTime, which runs only from setNowTime and setOperTime; assigning
        // the fields any other way leaves this null.
        return showTime;
    }

    public String getShowHour() {
        return showHour;
    }

    public String getTransfer() {
        return transfer;
    }

    public String getVariationVal() {
        return variationVal;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Compares against the stored operTime. Until operTime is set, this call only stores nowTime.
     */
    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
        parseShowTime(this.operTime, nowTime);
    }

    public void setOperName(String operName) {
        this.operName = operName;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
        parseShowTime(operTime, this.nowTime);
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public void setOperUser(String operUser) {
        this.operUser = operUser;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public void setVariationVal(String variationVal) {
        this.variationVal = variationVal;
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12". A four-digit year passes through
     * unchanged.
     */
    private String getValue(int value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }

    }

    private void parseShowTime(String operTime, String nowTime) {

        // Both times are needed for the day comparison. Returning here leaves earlier display
        // values untouched.
        if (TextUtils.isEmpty(operTime) || TextUtils.isEmpty(nowTime)) {
            return;
        }

        // Any parse failure jumps to the empty catch and leaves showTime and showHour as they
        // were.
        try {
            // Both strings are parsed with this pattern in the default time zone, so the
            // comparison below uses one clock.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Calendar operCalendar = Calendar.getInstance();
            operCalendar.setTimeInMillis(format.parse(operTime).getTime());

            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTimeInMillis(format.parse(nowTime).getTime());

            // "Same day" means equal year, month and day of month between operTime and nowTime,
            // not the device clock.
            if (operCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                    && operCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                    && operCalendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {

                showTime = LocalizedStrings.INSTANCE.getString2(R.string.today,"home$home_flashList$today");

            } else {
                // Calendar.MONTH counts from 0, hence the +1. Day 7 with MONTH 2 yields "07/03/"
                // followed by the year.
                showTime = getValue(operCalendar.get(Calendar.DATE)) + "/"
                        + getValue(operCalendar.get(Calendar.MONTH) + 1) + "/"
                        + getValue(operCalendar.get(Calendar.YEAR));
            }

            // Set in both branches from the 24-hour field; for example, hour 9 and minute 5 become
            // "09:05".
            showHour = getValue(operCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + getValue(operCalendar.get(Calendar.MINUTE));

        } catch (Exception e) {
        }
    }
}
