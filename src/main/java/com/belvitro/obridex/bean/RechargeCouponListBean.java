/*
 * Holds a recharge coupon's data and derives a display string, showTime, from the validity start,
 * the validity end and the current time whenever one of those three is set. showTime is left out
 * of fastjson serialization.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.belvitro.obridex.utils.DateTimeUtils;

public class RechargeCouponListBean {
    public String couponId;
    public String cardType;
    public String cardId;
    public String txtCardTitleTh;
    public String txtCardTitleEn;
    public String leastCost;
    public String amtBenefit;
    public Float receiveRate;
    private String expireBegin; //开始生效时间
    private String expireEnd;
    public String receiveTime;
    public String bolReceive;  //是否领取

    private String systemNowTime;
    @JSONField(serialize = false)
    public String showTime;


    /**
     * Leaves showTime unchanged when any input is empty, so setting expireBegin and expireEnd but
     * not systemNowTime leaves it null. Once the third value arrives, in any order, the text is
     * computed, and an empty value set later keeps the old text.
     */
    private void calculateShowTime(String begin, String end, String now) {
        if (TextUtils.isEmpty(begin) || TextUtils.isEmpty(end) || TextUtils.isEmpty(now)) {
            return;
        }
        showTime = DateTimeUtils.INSTANCE.getValidityText(begin, end, now);
    }

    public String getExpireBegin() {
        return expireBegin;
    }

    public String getExpireEnd() {
        return expireEnd;
    }

    public String getSystemNowTime() {
        return systemNowTime;
    }

    public void setExpireBegin(String expireBegin) {
        this.expireBegin = expireBegin;
        calculateShowTime(getExpireBegin(), getExpireEnd(), getSystemNowTime());
    }

    public void setExpireEnd(String expireEnd) {
        this.expireEnd = expireEnd;
        calculateShowTime(getExpireBegin(), getExpireEnd(), getSystemNowTime());
    }

    public void setSystemNowTime(String systemNowTime) {
        this.systemNowTime = systemNowTime;
        calculateShowTime(getExpireBegin(), getExpireEnd(), getSystemNowTime());
    }
}
