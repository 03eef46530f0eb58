/*
 * Holds one message-list entry as string fields with plain getters and setters, and derives two
 * extra values as certain fields are set. Setting content or noticeClass reparses content into a
 * ContentBean when both are non-empty and noticeClass is "16". Because both setters reparse, the
 * two fields can arrive in either order. Setting noticeImg extracts its "mobile" value, and falls
 * back to the raw string when it cannot be read as a JSON object. ContentBean and MsgContentBean
 * are the nested shapes that the parsed content is mapped onto.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class MessageListBean {

    private String businessNo;
    private String businessType;
    private String content;
    private String createDate;
    private String customerInfo;
    private String customerType;
    private String groupTitle;
    private String imNoticeType;
    private String jumpLink;
    private String jumpType;
    private String longShowTime;
    private String noticeNo;
    private String noticeStatus;
    private String noticeType;
    private String sentDate;
    private String sentType;
    private String shopId;
    private String shopLogoUrl;
    private String shopName;
    private String shortShowTime;
    private String subTitle;
    private String title;
    private String trdShopId;
    private String unreadNewsAmount;
    private String noticeClass; // 值为16时，content按ContentBean列表解析

    private String noticeImg;
    /**
     * Transient, so Java serialization leaves it out; it is refilled from noticeImg whenever
     * setNoticeImg runs.
     */
    private transient String mobilePic; // 从noticeImg的mobile字段解析得到


    /**
     * Holds only the first element of the parsed content array, and is transient like mobilePic.
     */
    private transient ContentBean contentBean; // noticeClass为16时由content解析得到

    private String noticeIconUrl;
    private String templateNo;

    public String getBusinessNo() {
        return businessNo;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns null until a parse has succeeded or setContentBean has been called directly.
     */
    public ContentBean getContentBean() {
        return contentBean;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getImNoticeType() {
        return imNoticeType;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getLongShowTime() {
        return longShowTime;
    }

    public String getMobilePic() {
        return mobilePic;
    }

    public String getNoticeClass() {
        return noticeClass;
    }

    public String getNoticeIconUrl() {
        return noticeIconUrl;
    }

    public String getNoticeImg() {
        return noticeImg;
    }

    public String getNoticeNo() {
        return noticeNo;
    }

    public String getNoticeStatus() {
        return noticeStatus;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getSentDate() {
        return sentDate;
    }

    public String getSentType() {
        return sentType;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopLogoUrl() {
        return shopLogoUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShortShowTime() {
        return shortShowTime;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTemplateNo() {
        return templateNo;
    }

    public String getTitle() {
        return title;
    }

    public String getTrdShopId() {
        return trdShopId;
    }

    public String getUnreadNewsAmount() {
        return unreadNewsAmount;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * Reparses using the noticeClass already stored; if noticeClass is not set yet, nothing is
     * parsed here and setNoticeClass does the parse later.
     */
    public void setContent(String content) {
        this.content = content;
        parseContent(noticeClass, content);
    }

    public void setContentBean(ContentBean contentBean) {
        this.contentBean = contentBean;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setImNoticeType(String imNoticeType) {
        this.imNoticeType = imNoticeType;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setLongShowTime(String longShowTime) {
        this.longShowTime = longShowTime;
    }

    /**
     * A value set here is replaced the next time setNoticeImg is called with a non-empty string.
     */
    public void setMobilePic(String mobilePic) {
        this.mobilePic = mobilePic;
    }

    /**
     * Mirrors setContent, so whichever of noticeClass and content is set second triggers the
     * parse.
     */
    public void setNoticeClass(String noticeClass) {
        this.noticeClass = noticeClass;
        parseContent(noticeClass, content);
    }

    public void setNoticeIconUrl(String noticeIconUrl) {
        this.noticeIconUrl = noticeIconUrl;
    }

    /**
     * Keeps the raw string in noticeImg and stores the derived value separately in mobilePic.
     */
    public void setNoticeImg(String noticeImg) {
        this.noticeImg = noticeImg;
        parseMobilePic(noticeImg);
    }

    public void setNoticeNo(String noticeNo) {
        this.noticeNo = noticeNo;
    }

    public void setNoticeStatus(String noticeStatus) {
        this.noticeStatus = noticeStatus;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public void setSentType(String sentType) {
        this.sentType = sentType;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopLogoUrl(String shopLogoUrl) {
        this.shopLogoUrl = shopLogoUrl;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShortShowTime(String shortShowTime) {
        this.shortShowTime = shortShowTime;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTemplateNo(String templateNo) {
        this.templateNo = templateNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrdShopId(String trdShopId) {
        this.trdShopId = trdShopId;
    }

    public void setUnreadNewsAmount(String unreadNewsAmount) {
        this.unreadNewsAmount = unreadNewsAmount;
    }

    /**
     * Takes both values as arguments rather than reading the fields, so each caller passes the
     * state it has just updated. For example, noticeClass "16" with content "[{...},{...}]" stores
     * the first element and ignores the second, while noticeClass "15" skips parsing entirely.
     */
    private void parseContent(String noticeClass, String content) {
    
        // TextUtils.isEmpty treats both null and "" as empty, so the equals call never runs on a
        // null noticeClass.
        if (!TextUtils.isEmpty(noticeClass) && !TextUtils.isEmpty(content) && noticeClass.equals("16")) {
            List<ContentBean> parseArray = JSON.parseArray(content, ContentBean.class);
            // An empty array such as "[]" sets nothing, and contentBean keeps whatever value it
            // had before.
            if (parseArray != null && parseArray.size() > 0) {
                setContentBean(parseArray.get(0));
            }
        }
    }

    /**
     * An empty or null noticeImg skips both branches and leaves mobilePic unchanged.
     */
    private void parseMobilePic(String noticeImg) {
        try {
            // 直接json对象
            if (!TextUtils.isEmpty(noticeImg)) {
                // For '{"mobile":"a.png"}' this stores "a.png"; if the object has no "mobile" key,
                // getString yields null.
                setMobilePic(JSON.parseObject(noticeImg).getString("mobile"));
            }
        } catch (Exception e) {
            // Any exception, such as plain text like "a.png" that is not a JSON object, stores the
            // whole raw string as mobilePic.
            setMobilePic(noticeImg);
        }
    }


    /**
     * Nested message body with a single Text value.
     */
    public static class MsgContentBean {

        private String Text;

        public String getText() {
            return Text;
        }

        public void setText(String Text) {
            this.Text = Text;
        }
    }

    /**
     * Element type for the JSON array parsed from content; it pairs a message type string with a
     * MsgContentBean body.
     */
    public static class ContentBean {

        private MsgContentBean MsgContent;
        private String MsgType;

        public MsgContentBean getMsgContent() {
            return MsgContent;
        }

        public String getMsgType() {
            return MsgType;
        }

        public void setMsgContent(MsgContentBean MsgContent) {
            this.MsgContent = MsgContent;
        }

        public void setMsgType(String MsgType) {
            this.MsgType = MsgType;
        }
    }
}
