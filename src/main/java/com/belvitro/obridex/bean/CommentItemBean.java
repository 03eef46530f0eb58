/*
 * Models one comment in a thread, with replies nested through a data list of the same type, so a
 * tree of any depth can be held. The non-transient fields come with plain accessors. The transient
 * fields hold page-local state for liking, loading more replies and paging, and serializers that
 * honor the modifier leave them out. No method here fetches, merges or filters anything; callers
 * read and update pageNum and filterCommentIds themselves between loads of further replies.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CommentItemBean {
    private String commentDetail;
    private String commentId;
    private int commentType;
    private String contentId;
    private String createDate;
    /**
     * Child comments of the same type, null or empty for a leaf. Nothing stops an item from
     * appearing inside its own list, so a recursive walk relies on the data being a tree.
     */
    private List<CommentItemBean> data;
    /**
     * Kept as a string flag rather than a boolean; its allowed values are not checked here.
     */
    private String flgLike;
    /**
     * Public as well as wrapped by getGradeLevel and setGradeLevel, so code may write it directly
     * without going through the setter.
     */
    public String gradeLevel;
    private String hostReviewFlag;
    private List<String> imageUrls;
    /**
     * Int counter; nothing here keeps it in step with flgLike or stops it from going negative.
     */
    private int likeNum;
    /**
     * merchantId, parentUserId and publisherId are transient, so they are not carried in
     * serialized form and must be filled in locally after parsing.
     */
    private transient String merchantId;
    private String parentCommentId;
    private transient String parentUserId;
    private transient String publisherId;
    /**
     * Count as given; nothing ties it to the size of data, which may hold fewer items than this
     * number.
     */
    private int replyNum;
    /**
     * Responder and respondent each have an id, a name, a header url and an int type; the two
     * groups are independent fields with no link checked between them.
     */
    private String respondentHeaderUrl;
    private String respondentId;
    private String respondentName;
    private int respondentType;
    private String responderHeaderUrl;
    private String responderId;
    private String responderName;
    private int responderType;
    /**
     * sequenceNo, topNo and type are plain ints that default to 0; no ordering or range is
     * enforced in this class.
     */
    private int sequenceNo;
    private int topNo;
    private int type;
    private String visibleFlag;
    // -------------------局部字段----------------------
    private transient boolean isAllowLikeFlag = true;// 目前业务是否允许点赞
    /**
     * Starts true, like the like flag above; setAllowLoafMoreFlag is its only writer here.
     */
    private transient boolean isAllowLoafMoreFlag = true;// 是否允许展开更多
    /**
     * Starts as a single comma rather than an empty string. Nothing here appends to or parses it,
     * so the comma-separated form is kept only by callers through setFilterCommentIds.
     */
    private transient String filterCommentIds = ",";// LoafMore的过滤评论，以逗号分割
    /**
     * Starts at 1, so the first page is 1, not 0; callers advance it with setPageNum, and nothing
     * here resets it.
     */
    private transient int pageNum = 1;// 二级评论列表默认第一页

    public String getCommentDetail() {
        return commentDetail;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getCommentType() {
        return commentType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this comment's children directly.
     */
    public List<CommentItemBean> getData() {
        return data;
    }

    public String getFilterCommentIds() {
        return filterCommentIds;
    }

    public String getFlgLike() {
        return flgLike;
    }

    public String getGradeLevel() {
        return gradeLevel;
    }

    public String getHostReviewFlag() {
        return hostReviewFlag;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public String getParentUserId() {
        return parentUserId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public String getRespondentHeaderUrl() {
        return respondentHeaderUrl;
    }

    public String getRespondentId() {
        return respondentId;
    }

    public String getRespondentName() {
        return respondentName;
    }

    public int getRespondentType() {
        return respondentType;
    }

    public String getResponderHeaderUrl() {
        return responderHeaderUrl;
    }

    public String getResponderId() {
        return responderId;
    }

    public String getResponderName() {
        return responderName;
    }

    public int getResponderType() {
        return responderType;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public int getTopNo() {
        return topNo;
    }

    public int getType() {
        return type;
    }

    public String getVisibleFlag() {
        return visibleFlag;
    }

    public boolean isAllowLikeFlag() {
        return isAllowLikeFlag;
    }

    public boolean isAllowLoafMoreFlag() {
        return isAllowLoafMoreFlag;
    }

    public void setAllowLikeFlag(boolean allowLikeFlag) {
        isAllowLikeFlag = allowLikeFlag;
    }

    public void setAllowLoafMoreFlag(boolean allowLoafMoreFlag) {
        isAllowLoafMoreFlag = allowLoafMoreFlag;
    }

    public void setCommentDetail(String commentDetail) {
        this.commentDetail = commentDetail;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Replaces the child list reference; the previous list is neither merged nor copied.
     */
    public void setData(List<CommentItemBean> data) {
        this.data = data;
    }

    public void setFilterCommentIds(String filterCommentIds) {
        this.filterCommentIds = filterCommentIds;
    }

    public void setFlgLike(String flgLike) {
        this.flgLike = flgLike;
    }

    public void setGradeLevel(String gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public void setHostReviewFlag(String hostReviewFlag) {
        this.hostReviewFlag = hostReviewFlag;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public void setParentUserId(String parentUserId) {
        this.parentUserId = parentUserId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setRespondentHeaderUrl(String respondentHeaderUrl) {
        this.respondentHeaderUrl = respondentHeaderUrl;
    }

    public void setRespondentId(String respondentId) {
        this.respondentId = respondentId;
    }

    public void setRespondentName(String respondentName) {
        this.respondentName = respondentName;
    }

    public void setRespondentType(int respondentType) {
        this.respondentType = respondentType;
    }

    public void setResponderHeaderUrl(String responderHeaderUrl) {
        this.responderHeaderUrl = responderHeaderUrl;
    }

    public void setResponderId(String responderId) {
        this.responderId = responderId;
    }

    public void setResponderName(String responderName) {
        this.responderName = responderName;
    }

    public void setResponderType(int responderType) {
        this.responderType = responderType;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setTopNo(int topNo) {
        this.topNo = topNo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVisibleFlag(String visibleFlag) {
        this.visibleFlag = visibleFlag;
    }
}
