/*
 * Holds one sale slot with its items. Alongside the begin and end strings, it keeps
 * epoch-millisecond copies that setFieldBegin and setFieldEnd parse with the pattern yyyy-MM-dd
 * HH:mm:ss, in the time zone named by NetConfig. The long copies are transient and exist only
 * after those setters run; filling the string fields any other way leaves them at 0.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import com.belvitro.common.config.NetConfig;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class FlashValueBean {

    private String fieldId;
    private String fieldBegin;
    private String fieldEnd;
    private String marketCode;
    private String availableStatus;
    private List<DataValueBean> itemList;
    /**
     * A value of 0 means either that no parse has happened or that the last one failed. An empty
     * or null string leaves the previous value in place rather than resetting it.
     */
    private transient long datFieldBeginLong;
    private transient long datFieldEndLong;

    public String getAvailableStatus() {
        return availableStatus;
    }

    public long getDatFieldBeginLong() {
        return datFieldBeginLong;
    }

    public long getDatFieldEndLong() {
        return datFieldEndLong;
    }

    public String getFieldBegin() {
        return fieldBegin;
    }

    public String getFieldEnd() {
        return fieldEnd;
    }

    public String getFieldId() {
        return fieldId;
    }

    public List<DataValueBean> getItemList() {
        return itemList;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public void setAvailableStatus(String availableStatus) {
        this.availableStatus = availableStatus;
    }

    /**
     * Overwrites the parsed value directly, and a later setFieldBegin call replaces it again.
     */
    public void setDatFieldBeginLong(long datFieldBeginLong) {
        this.datFieldBeginLong = datFieldBeginLong;
    }

    public void setDatFieldEndLong(long datFieldEndLong) {
        this.datFieldEndLong = datFieldEndLong;
    }

    public void setFieldBegin(String fieldBegin) {
        this.fieldBegin = fieldBegin;
        if (!TextUtils.isEmpty(fieldBegin)) {
            try {
                // A fresh formatter per call keeps the non-thread-safe SimpleDateFormat unshared.
                // It is lenient by default, so text after the seconds is ignored and out-of-range
                // parts roll over.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // An unknown zone ID makes TimeZone.getTimeZone fall back to GMT, which shifts the
                // result without any error.
                sdf.setTimeZone(TimeZone.getTimeZone(NetConfig.INSTANCE.getTimeZone()));
                this.datFieldBeginLong = sdf.parse(fieldBegin).getTime();
            } catch (Exception e) {
                // For example, "10:00:00" reads 10 as the year and then fails on the colon where a
                // dash is due, so the long becomes 0.
                this.datFieldBeginLong = 0L;
            }
        }
    }

    public void setFieldEnd(String fieldEnd) {
        this.fieldEnd = fieldEnd;
        if (!TextUtils.isEmpty(fieldEnd)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone(NetConfig.INSTANCE.getTimeZone()));
                this.datFieldEndLong = sdf.parse(fieldEnd).getTime();
            } catch (Exception e) {
                this.datFieldEndLong = 0L;
            }
        }
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setItemList(List<DataValueBean> itemList) {
        this.itemList = itemList;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }
}
