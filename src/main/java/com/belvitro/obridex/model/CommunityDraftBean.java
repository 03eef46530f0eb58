/*
 * Mutable holder for a community post draft: images, title and text, linked products, filters and
 * links, topic and comment ids, channel, publish outcome and video cover. It has only the implicit
 * no-argument constructor and plain accessors. Every field starts as null, 0 or false and changes
 * only through its setter. Unlike the other beans in this package, it is not Parcelable.
 */
package com.belvitro.obridex.model;

import com.belvitro.common.bean.UploadImageBean;

import java.util.List;

/**
 * 社区草稿
 */
public class CommunityDraftBean {
    /**
     * Setters store the passed list reference as is, and getters return that same reference, so
     * edits made elsewhere to a list show up in the draft.
     */
    private List<UploadImageBean> beanList;// 图片
    private String contentId;
    private String requestId;
    private String title;// 标题
    private String content;// 描述
    private String sceneType;
    private String freeTrialId;
    private List<CommunityProductBean> productList;// 选商品
    private List<CommunityFilterBean> filterList;// 添加滤镜
    private List<CommunityLinkBean> linkList;// 外链
    /**
     * No range check is made on this int, and it stays 0 until setType is called.
     */
    private int type;
    private String commentId; // 评论id
    private String topicId;
    private String topicTitle;
    /**
     * Like type, this is an unchecked int that defaults to 0.
     */
    private int channel;// 渠道
    /**
     * Explicitly false, which matches the field's default; only setPublishSuccess changes it.
     */
    private boolean isPublishSuccess = false;
    /**
     * Held by reference; no copy is made when it is set or read.
     */
    private VideoCoverBean videoCoverBean;  // 视频封面信息

    public List<UploadImageBean> getBeanList() {
        return beanList;
    }

    public String getContentId() {
        return contentId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSceneType() {
        return sceneType;
    }

    public String getFreeTrialId() {
        return freeTrialId;
    }

    public List<CommunityProductBean> getProductList() {
        return productList;
    }

    public List<CommunityFilterBean> getFilterList() {
        return filterList;
    }

    public List<CommunityLinkBean> getLinkList() {
        return linkList;
    }

    public int getType() {
        return type;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public int getChannel() {
        return channel;
    }

    public boolean isPublishSuccess() {
        return isPublishSuccess;
    }

    public void setBeanList(List<UploadImageBean> beanList) {
        this.beanList = beanList;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public void setFreeTrialId(String freeTrialId) {
        this.freeTrialId = freeTrialId;
    }

    public void setProductList(List<CommunityProductBean> productList) {
        this.productList = productList;
    }

    public void setFilterList(List<CommunityFilterBean> filterList) {
        this.filterList = filterList;
    }

    /**
     * Passing null clears the list, and getLinkList then returns null rather than an empty list.
     */
    public void setLinkList(List<CommunityLinkBean> linkList) {
        this.linkList = linkList;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPublishSuccess(boolean publishSuccess) {
        isPublishSuccess = publishSuccess;
    }

    public VideoCoverBean getVideoCoverBean() {
        return videoCoverBean;
    }

    /**
     * Replaces any previous cover; passing null clears it.
     */
    public void setVideoCoverBean(VideoCoverBean videoCoverBean) {
        this.videoCoverBean = videoCoverBean;
    }
}
