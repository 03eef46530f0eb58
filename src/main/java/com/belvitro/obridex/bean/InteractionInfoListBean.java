/*
 * Holds one interaction notice entry: the initiator fields, the target fields, the preTarget
 * fields, a jump link, and a referenced notice id with its status. Every accessor stores or
 * returns its field unchanged, with no parsing or checks. Values therefore reach callers exactly
 * as assigned, including null.
 */
package com.belvitro.obridex.bean;

public class InteractionInfoListBean{

    private String businessId;
    private String commentId;
    /**
     * Kept as a raw String; nothing here parses it, unlike the createTime setter in the points
     * entries, so any date handling happens in callers.
     */
    private String datCreate;
    /**
     * The only int field, so it defaults to 0 when absent, while every String field defaults to
     * null.
     */
    private int initiatorAuthType;
    private String initiatorCustId;
    /**
     * A String here, while InteractionMsgBean's entries hold custType as an int, so comparing
     * values across the two beans needs a conversion.
     */
    private String initiatorCustType;
    private String initiatorMerchantId;
    private String initiatorName;
    private String initiatorPicUrl;
    /**
     * Stored as given; opening or checking the link is left to whoever reads it.
     */
    private String jumpUrl;
    /**
     * The preTarget content, id and nickname are separate Strings; setting them does not change
     * the target fields, and the target fields do not change them.
     */
    private String preTargetContent;
    private String preTargetId;
    private String preTargetNickName;
    /**
     * refNoticeId and refStatus are free Strings rather than an enum, so any text is accepted.
     */
    private String refNoticeId;
    private String refStatus;
    private String targetContent;
    private String targetId;
    /**
     * Image and video URLs are independent fields, so an entry can carry either, both or neither.
     */
    private String targetImgUrl;
    private String targetTitle;
    /**
     * A free-form String; this class defines no set of allowed values for it.
     */
    private String targetType;
    private String targetVidioUrl;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getDatCreate() {
        return datCreate;
    }

    public void setDatCreate(String datCreate) {
        this.datCreate = datCreate;
    }

    public int getInitiatorAuthType() {
        return initiatorAuthType;
    }

    public void setInitiatorAuthType(int initiatorAuthType) {
        this.initiatorAuthType = initiatorAuthType;
    }

    public String getInitiatorCustId() {
        return initiatorCustId;
    }

    public void setInitiatorCustId(String initiatorCustId) {
        this.initiatorCustId = initiatorCustId;
    }

    public String getInitiatorCustType() {
        return initiatorCustType;
    }

    public void setInitiatorCustType(String initiatorCustType) {
        this.initiatorCustType = initiatorCustType;
    }

    public String getInitiatorMerchantId() {
        return initiatorMerchantId;
    }

    public void setInitiatorMerchantId(String initiatorMerchantId) {
        this.initiatorMerchantId = initiatorMerchantId;
    }

    public String getInitiatorName() {
        return initiatorName;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public String getInitiatorPicUrl() {
        return initiatorPicUrl;
    }

    public void setInitiatorPicUrl(String initiatorPicUrl) {
        this.initiatorPicUrl = initiatorPicUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getPreTargetContent() {
        return preTargetContent;
    }

    public void setPreTargetContent(String preTargetContent) {
        this.preTargetContent = preTargetContent;
    }

    public String getPreTargetId() {
        return preTargetId;
    }

    public void setPreTargetId(String preTargetId) {
        this.preTargetId = preTargetId;
    }

    public String getPreTargetNickName() {
        return preTargetNickName;
    }

    public void setPreTargetNickName(String preTargetNickName) {
        this.preTargetNickName = preTargetNickName;
    }

    public String getRefNoticeId() {
        return refNoticeId;
    }

    public void setRefNoticeId(String refNoticeId) {
        this.refNoticeId = refNoticeId;
    }

    public String getRefStatus() {
        return refStatus;
    }

    public void setRefStatus(String refStatus) {
        this.refStatus = refStatus;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public void setTargetContent(String targetContent) {
        this.targetContent = targetContent;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetImgUrl() {
        return targetImgUrl;
    }

    public void setTargetImgUrl(String targetImgUrl) {
        this.targetImgUrl = targetImgUrl;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetVidioUrl() {
        return targetVidioUrl;
    }

    public void setTargetVidioUrl(String targetVidioUrl) {
        this.targetVidioUrl = targetVidioUrl;
    }
}
