/*
 * Carries one content entry (text, media URLs, publisher, merchant, counters, linked products and
 * coupons) and lets it pass between Android components as a Parcelable. Fields are filled through
 * setters. writeToParcel then emits them in a fixed sequence that the protected Parcel constructor
 * consumes position by position, and CREATOR is the entry point the framework calls to rebuild
 * instances. setPublishDate is the only setter that does more than assign a field. Nested lists
 * are parceled through the CREATORs of their own element types.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvitro.obridex.utils.DateTimeUtils;

import java.util.List;

public class ContentDetailListBean implements Parcelable {

    /**
     * sceneId, traceId and traceInfo have accessors but are not among the values writeToParcel
     * emits, so a copy rebuilt from a Parcel does not carry them over.
     */
    private String sceneId;
    private String traceId;
    private String traceInfo;
    private int authTypeFlag;//用户认证类型
    private String contentDetail;//内容描述
    private String contentId;//内容ID
    /**
     * Parceled directly after contentId, so its slot sits between two strings and a change to
     * either neighbour must be made in both parcel methods.
     */
    private String cacheRelationKey;
    private int contentStatus;//内容状态
    private String contentTitle;//内容标题
    private int contentType;//内容类型
    private String coverSize;//封面图尺寸
    /**
     * likeNum and likeStatus are stored independently, and neither setter touches the other field,
     * so nothing in this class keeps the count consistent with the status.
     */
    private int likeNum;//点赞数
    private String likeStatus;//点赞状态
    private String merchantId;//店铺ID
    private String merchantLogo;//店铺LOGO
    private String merchantName;//店铺名称
    private String picCoverUrl;//图片封面URL
    private String publisherHeader;//发布者头像
    private String publisherId;//发布者ID
    private String publisherName;//发布者名称
    private int publisherType;//发布者类型
    private String topicId;//话题ID
    private String videoCoverUrl;//视频封面URL
    private String videoCoverUrlGif;//视频封面GIF URL
    private String videoUrl;//视频URL
    /**
     * Like the other bol-prefixed fields, this is a String rather than a boolean, so it is
     * parceled with writeString and a null value survives the round trip as null.
     */
    private String bolYourSelfData;
    private int readRecodeNum;//阅读数
    /**
     * May be null; writeStringList marks a null list so that createStringArrayList gives null back
     * rather than an empty list.
     */
    private List<String> imageUrlList;
    private String topicTitle;//话题标题
    private int commentReplyNum;//评论数
    private String publishDate;//发布时间
    /**
     * Transient and not parceled. It is derived from publishDate by setPublishDate and by the
     * Parcel constructor.
     */
    private transient String publishTime;//发布时间
    private String bolTopContent;//是否置顶
    /**
     * Every element must be a CommunityDetailProductBean, because the Parcel constructor rebuilds
     * the list with that class's CREATOR.
     */
    private List<CommunityDetailProductBean> itemDataList;//内容关联的商品数据
    private String bolLongImage;//是否长图
    private String bolRecommend;//是否为推荐详情
    private String bolPlanAward;//是否有可用营销券
    private String gradeLevel;//用户等级
    /**
     * Parceled as its own int and never derived from itemDataList, so it can differ from that
     * list's size.
     */
    private int itemCount;
    private String channel; //渠道码

    /**
     * Written last by writeToParcel and read last with CommunityCouponBean.CREATOR; the element
     * type and the last position must stay matched in both methods.
     */
    private List<CommunityCouponBean> xrefCardDataList;

    private String marketingPic;

    /**
     * Leaves object fields null and int fields 0; publishTime stays null until setPublishDate or
     * setPublishTime is called.
     */
    public ContentDetailListBean() {
    }

    public int getAuthTypeFlag() {
        return authTypeFlag;
    }

    public String getBolLongImage() {
        return bolLongImage;
    }

    public String getBolPlanAward() {
        return bolPlanAward;
    }

    public String getBolRecommend() {
        return bolRecommend;
    }

    public String getBolTopContent() {
        return bolTopContent;
    }

    public String getBolYourSelfData() {
        return bolYourSelfData;
    }

    public String getCacheRelationKey() {
        return cacheRelationKey;
    }

    public String getChannel() {
        return channel;
    }

    public int getCommentReplyNum() {
        return commentReplyNum;
    }

    public String getContentDetail() {
        return contentDetail;
    }

    public String getContentId() {
        return contentId;
    }

    public int getContentStatus() {
        return contentStatus;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCoverSize() {
        return coverSize;
    }

    public String getGradeLevel() {
        return gradeLevel;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it also changes this bean
     * and anything parceled from it afterwards.
     */
    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public int getItemCount() {
        return itemCount;
    }

    public List<CommunityDetailProductBean> getItemDataList() {
        return itemDataList;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public String getMarketingPic() {
        return marketingPic;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getPicCoverUrl() {
        return picCoverUrl;
    }

    public String getPublishDate() {
        return publishDate;
    }

    /**
     * Holds whatever was last assigned. After setPublishTime it is the caller's text, and after
     * setPublishDate it is the text derived from the new date.
     */
    public String getPublishTime() {
        return publishTime;
    }

    public String getPublisherHeader() {
        return publisherHeader;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public int getPublisherType() {
        return publisherType;
    }

    public int getReadRecodeNum() {
        return readRecodeNum;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceInfo() {
        return traceInfo;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public String getVideoCoverUrlGif() {
        return videoCoverUrlGif;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<CommunityCouponBean> getXrefCardDataList() {
        return xrefCardDataList;
    }

    public void setAuthTypeFlag(int authTypeFlag) {
        this.authTypeFlag = authTypeFlag;
    }

    public void setBolLongImage(String bolLongImage) {
        this.bolLongImage = bolLongImage;
    }

    public void setBolPlanAward(String bolPlanAward) {
        this.bolPlanAward = bolPlanAward;
    }

    public void setBolRecommend(String bolRecommend) {
        this.bolRecommend = bolRecommend;
    }

    public void setBolTopContent(String bolTopContent) {
        this.bolTopContent = bolTopContent;
    }

    public void setBolYourSelfData(String bolYourSelfData) {
        this.bolYourSelfData = bolYourSelfData;
    }

    public void setCacheRelationKey(String cacheRelationKey) {
        this.cacheRelationKey = cacheRelationKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCommentReplyNum(int commentReplyNum) {
        this.commentReplyNum = commentReplyNum;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentStatus(int contentStatus) {
        this.contentStatus = contentStatus;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCoverSize(String coverSize) {
        this.coverSize = coverSize;
    }

    public void setGradeLevel(String gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemDataList(List<CommunityDetailProductBean> itemDataList) {
        this.itemDataList = itemDataList;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setMarketingPic(String marketingPic) {
        this.marketingPic = marketingPic;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setPicCoverUrl(String picCoverUrl) {
        this.picCoverUrl = picCoverUrl;
    }

    /**
     * Sets the raw date and also derives the relative display text in publishTime. The Parcel
     * constructor performs the same derivation.
     */
    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
        this.setPublishTime(DateTimeUtils.INSTANCE.getRelativeTime(publishDate));
    }

    /**
     * Leaves publishDate alone, so the two fields can disagree. A value set here is lost across a
     * Parcel, because the reading side derives publishTime again from publishDate.
     */
    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setPublisherHeader(String publisherHeader) {
        this.publisherHeader = publisherHeader;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setPublisherType(int publisherType) {
        this.publisherType = publisherType;
    }

    public void setReadRecodeNum(int readRecodeNum) {
        this.readRecodeNum = readRecodeNum;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public void setVideoCoverUrlGif(String videoCoverUrlGif) {
        this.videoCoverUrlGif = videoCoverUrlGif;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setXrefCardDataList(List<CommunityCouponBean> xrefCardDataList) {
        this.xrefCardDataList = xrefCardDataList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor or any other special object the
        // framework must handle.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.authTypeFlag);
        dest.writeString(this.contentDetail);
        dest.writeString(this.contentId);
        dest.writeString(this.cacheRelationKey);
        dest.writeInt(this.contentStatus);
        dest.writeString(this.contentTitle);
        dest.writeInt(this.contentType);
        dest.writeString(this.coverSize);
        dest.writeInt(this.likeNum);
        dest.writeString(this.likeStatus);
        dest.writeString(this.merchantId);
        dest.writeString(this.merchantLogo);
        dest.writeString(this.merchantName);
        dest.writeString(this.picCoverUrl);
        dest.writeString(this.publisherHeader);
        dest.writeString(this.publisherId);
        dest.writeString(this.publisherName);
        dest.writeInt(this.publisherType);
        dest.writeString(this.topicId);
        dest.writeString(this.videoCoverUrl);
        dest.writeString(this.videoCoverUrlGif);
        dest.writeString(this.videoUrl);
        dest.writeString(this.bolYourSelfData);
        dest.writeInt(this.readRecodeNum);
        // A null list is written with a marker that createStringArrayList turns back into null.
        dest.writeStringList(this.imageUrlList);
        dest.writeString(this.topicTitle);
        dest.writeInt(this.commentReplyNum);
        // Only the raw date is written. publishTime is derived again from it on read.
        dest.writeString(this.publishDate);
        dest.writeString(this.bolTopContent);
        // writeTypedList writes the element count followed by each element's own writeToParcel
        // output; a null list is read back as null.
        dest.writeTypedList(this.itemDataList);
        dest.writeString(this.bolLongImage);
        dest.writeString(this.bolRecommend);
        dest.writeString(this.bolPlanAward);
        dest.writeString(this.gradeLevel);
        dest.writeInt(this.itemCount);
        dest.writeString(this.channel);
        dest.writeString(this.marketingPic);
        dest.writeTypedList(this.xrefCardDataList);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. sceneId, traceId and traceInfo
     * stay null; publishTime is derived from publishDate.
     */
    protected ContentDetailListBean(Parcel in) {
        // Must start with readInt for authTypeFlag, mirroring the first write, and continue in the
        // same order to the end.
        this.authTypeFlag = in.readInt();
        this.contentDetail = in.readString();
        this.contentId = in.readString();
        this.cacheRelationKey = in.readString();
        this.contentStatus = in.readInt();
        this.contentTitle = in.readString();
        this.contentType = in.readInt();
        this.coverSize = in.readString();
        this.likeNum = in.readInt();
        this.likeStatus = in.readString();
        this.merchantId = in.readString();
        this.merchantLogo = in.readString();
        this.merchantName = in.readString();
        this.picCoverUrl = in.readString();
        this.publisherHeader = in.readString();
        this.publisherId = in.readString();
        this.publisherName = in.readString();
        this.publisherType = in.readInt();
        this.topicId = in.readString();
        this.videoCoverUrl = in.readString();
        this.videoCoverUrlGif = in.readString();
        this.videoUrl = in.readString();
        this.bolYourSelfData = in.readString();
        this.readRecodeNum = in.readInt();
        // Builds a fresh ArrayList, so the rebuilt bean does not share list instances with the
        // sender.
        this.imageUrlList = in.createStringArrayList();
        this.topicTitle = in.readString();
        this.commentReplyNum = in.readInt();
        // Assigned directly, not through setPublishDate, so publishTime is derived here.
        this.publishDate = in.readString();
        // Computed at the moment of reading, so it can differ from the sender's publishTime,
        // including one that was overridden through setPublishTime.
        this.publishTime = DateTimeUtils.INSTANCE.getRelativeTime(this.publishDate);
        this.bolTopContent = in.readString();
        // The CREATOR passed here decides the element type; it must match what writeToParcel wrote
        // for itemDataList.
        this.itemDataList = in.createTypedArrayList(CommunityDetailProductBean.CREATOR);
        this.bolLongImage = in.readString();
        this.bolRecommend = in.readString();
        this.bolPlanAward = in.readString();
        this.gradeLevel = in.readString();
        this.itemCount = in.readInt();
        this.channel = in.readString();
        this.marketingPic = in.readString();
        this.xrefCardDataList = in.createTypedArrayList(CommunityCouponBean.CREATOR);
    }

    /**
     * The Android framework locates this public static final field by the name CREATOR to rebuild
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<ContentDetailListBean> CREATOR = new Parcelable.Creator<ContentDetailListBean>() {
        @Override
        public ContentDetailListBean createFromParcel(Parcel source) {
            return new ContentDetailListBean(source);
        }

        @Override
        public ContentDetailListBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new ContentDetailListBean[size];
        }
    };
}
