/*
 * Models one coupon in the voucher center list and tells a multi-type list adapter which layout to
 * use through getItemType. Besides the plain fields, it keeps two derived flags: isEffective,
 * whether nowDate has reached expireBegin, and isOpen, whether nowDate has reached openBegin. Each
 * of the three date setters recomputes the flags it feeds, so the flags come out right whichever
 * order the setters run in, but only once both times of a pair are set. Every instance also gets a
 * random UUID string when it is built.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Describe :Voucher Center List Bean
 */

public class VoucherCenterListBean implements MultiItemEntity {
    private String amtBenefit;
    private String bolTelRecharge;
    /**
     * Set once in the constructor from a fresh random UUID, so two beans built from identical data
     * still differ here. Being transient keeps it out of Java serialization.
     */
    private transient String uuidStr;
    /**
     * Stays false until both expireBegin and nowDate are non-empty and parse; the time comparison
     * then sets it.
     */
    private transient boolean isEffective;// The current time is after the start of the validity [true: it is], [false: no]
    private transient boolean isOpen;// The current time is after the open time [true: it is], [false: no]
    private List<VoucherCenterItemDataListBean> itemData;
    private String cardId;
    private String cardTitleEn;
    private String cardTitleTh;
    private String cardType;
    private String couponId;
    private String couponStatus;
    private String expireBegin;
    private String expireEnd;
    private String fixdTerm;
    private String isReceive;
    private String leastCost;
    private String logoUrl;
    private String nowDate;
    private String openBegin;
    private String receiveLimit;
    private String receiveTime;
    private String remnantQuantity;
    private String shopId;
    private String shopName;
    private String showStatus;
    private String targetType;
    private String tipStatus;
    private String totalQuantity;
    private String typUseExpire;
    private String useLimit;
    private String userId;


    public VoucherCenterListBean() {
        setUuidStr(UUID.randomUUID().toString());
    }

    public String getAmtBenefit() {
        return amtBenefit;
    }

    public String getBolTelRecharge() {
        return bolTelRecharge;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardTitleEn() {
        return cardTitleEn;
    }

    public String getCardTitleTh() {
        return cardTitleTh;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getExpireBegin() {
        return expireBegin;
    }

    public String getExpireEnd() {
        return expireEnd;
    }

    public String getFixdTerm() {
        return fixdTerm;
    }

    public String getIsReceive() {
        return isReceive;
    }

    public List<VoucherCenterItemDataListBean> getItemData() {
        return itemData;
    }

    /**
     * Picks the view type by priority: 2 when targetType is exactly "3", otherwise 1 when itemData
     * holds more than one entry, otherwise 0. Example: targetType "1" with three items gives 1,
     * the same with one item or a null list gives 0, and targetType "3" gives 2 whatever the
     * items.
     */
    @Override
    public int getItemType() {
        if (!TextUtils.isEmpty(targetType) && targetType.equals("3")) {// freight
            return 2;
        }
        // The null check lets a coupon with no item data fall through to type 0.
        if (itemData != null && itemData.size() > 1) {
            return 1;
        }
        return 0;
    }

    public String getLeastCost() {
        return leastCost;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getNowDate() {
        return nowDate;
    }

    public String getOpenBegin() {
        return openBegin;
    }

    public String getReceiveLimit() {
        return receiveLimit;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getRemnantQuantity() {
        return remnantQuantity;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTipStatus() {
        return tipStatus;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public String getTypUseExpire() {
        return typUseExpire;
    }

    public String getUseLimit() {
        return useLimit;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuidStr() {
        return uuidStr;
    }

    public boolean isEffective() {
        return isEffective;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setAmtBenefit(String amtBenefit) {
        this.amtBenefit = amtBenefit;
    }

    public void setBolTelRecharge(String bolTelRecharge) {
        this.bolTelRecharge = bolTelRecharge;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardTitleEn(String cardTitleEn) {
        this.cardTitleEn = cardTitleEn;
    }

    public void setCardTitleTh(String cardTitleTh) {
        this.cardTitleTh = cardTitleTh;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    /**
     * A value set here is overwritten the next time expireBegin or nowDate is set while both times
     * are present and parseable.
     */
    public void setEffective(boolean effective) {
        isEffective = effective;
    }

    /**
     * Recomputes the flag against the nowDate already held. If nowDate is not set yet, the later
     * setNowDate call does the work.
     */
    public void setExpireBegin(String expireBegin) {
        this.expireBegin = expireBegin;
        setEffective(getExpireBegin(), getNowDate());
    }

    public void setExpireEnd(String expireEnd) {
        this.expireEnd = expireEnd;
    }

    public void setFixdTerm(String fixdTerm) {
        this.fixdTerm = fixdTerm;
    }

    public void setIsReceive(String isReceive) {
        this.isReceive = isReceive;
    }

    public void setItemData(List<VoucherCenterItemDataListBean> itemData) {
        this.itemData = itemData;
    }

    public void setLeastCost(String leastCost) {
        this.leastCost = leastCost;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * The current time feeds both flags, so both are recomputed here.
     */
    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
        setEffective(getExpireBegin(), getNowDate());
        setOpen(getOpenBegin(), getNowDate());
    }

    /**
     * Like setEffective, this is overwritten when openBegin or nowDate is set later while both
     * times are usable.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * Recomputes isOpen against the current nowDate, so as with expireBegin the order of the
     * setters does not matter.
     */
    public void setOpenBegin(String openBegin) {
        this.openBegin = openBegin;
        setOpen(getOpenBegin(), getNowDate());
    }

    public void setReceiveLimit(String receiveLimit) {
        this.receiveLimit = receiveLimit;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setRemnantQuantity(String remnantQuantity) {
        this.remnantQuantity = remnantQuantity;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTipStatus(String tipStatus) {
        this.tipStatus = tipStatus;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setTypUseExpire(String typUseExpire) {
        this.typUseExpire = typUseExpire;
    }

    public void setUseLimit(String useLimit) {
        this.useLimit = useLimit;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUuidStr(String uuidStr) {
        this.uuidStr = uuidStr;
    }

    /**
     * Leaves the flag untouched unless both strings are non-empty. Otherwise it parses them with
     * the pattern yyyy-MM-dd HH:mm:ss and sets the flag to true when now is at or after the begin
     * time. Example: begin 10:00:00 and now 10:00:00 on the same day give true, because equal
     * times count.
     */
    private void setEffective(String expireBegin, String nowDate) {
        if (!TextUtils.isEmpty(expireBegin) && !TextUtils.isEmpty(nowDate)) {
            try {
                // A fresh format is made on each call. Both strings are read in the device's
                // default time zone, so the result depends only on the gap between them.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar nowCalendar = Calendar.getInstance();
                // The Calendar objects only carry the parsed millisecond values into the
                // comparison.
                nowCalendar.setTimeInMillis(format.parse(nowDate).getTime());
                Calendar beginCalendar = Calendar.getInstance();
                beginCalendar.setTimeInMillis(format.parse(expireBegin).getTime());
                setEffective(nowCalendar.getTimeInMillis() >= beginCalendar.getTimeInMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the same steps as the effective check to openBegin: both inputs must be non-empty,
     * the same pattern is used, and the flag is true when now is at or after the open time. Parse
     * failures leave isOpen as it was.
     */
    private void setOpen(String openBegin, String nowDate) {
        if (!TextUtils.isEmpty(openBegin) && !TextUtils.isEmpty(nowDate)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar nowCalendar = Calendar.getInstance();
                nowCalendar.setTimeInMillis(format.parse(nowDate).getTime());
                Calendar beginCalendar = Calendar.getInstance();
                beginCalendar.setTimeInMillis(format.parse(openBegin).getTime());
                setOpen(nowCalendar.getTimeInMillis() >= beginCalendar.getTimeInMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
