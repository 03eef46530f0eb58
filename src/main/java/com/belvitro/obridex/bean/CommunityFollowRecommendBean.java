/*
 * Describes a recommended user for the follow page. Fields from the data cover the user's auth
 * flag, header, id, name, sign and type, plus a list of that user's content items held in the
 * nested ContentDetailBean. Two transient booleans, isFollowed and isFollowEnable, carry page-side
 * state and are not part of the serialized form. The page reads and changes them through
 * isFollowed/setFollowed and isFollowEnable/setFollowEnable.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CommunityFollowRecommendBean {

    /**
     * authTypeFlag : 0
     * contentDataList : [{"contentDetail":"String","contentId":"String","contentTitle":"String","contentType":0,"picCoverUrl":"String","videoCoverUrl":"String"}]
     * followCustHeader : String
     * followCustId : String
     * followCustName : String
     * followCustNameSign : String
     * followCustType : 1
     */

    private int authTypeFlag;
    private String followCustHeader;
    private String followCustId;
    private String followCustName;
    private String followCustNameSign;
    /**
     * followCustType, like authTypeFlag above, is an int, so a missing value reads as 0.
     */
    private int followCustType;
    /**
     * Can be null when no content came with the user; the getter returns this same list.
     */
    private List<ContentDetailBean> contentDataList;

    /**
     * 前端自有字段，是否已关注
     */
    private transient boolean isFollowed;

    /**
     * Transient, so Java serialization and serializers that honour transient skip it; an instance
     * made through the constructor starts with this flag true, while isFollowed starts false.
     */
    private transient boolean isFollowEnable=true;

    public int getAuthTypeFlag() {
        return authTypeFlag;
    }

    public List<ContentDetailBean> getContentDataList() {
        return contentDataList;
    }

    public String getFollowCustHeader() {
        return followCustHeader;
    }

    public String getFollowCustId() {
        return followCustId;
    }

    public String getFollowCustName() {
        return followCustName;
    }

    public String getFollowCustNameSign() {
        return followCustNameSign;
    }

    public int getFollowCustType() {
        return followCustType;
    }

    /**
     * Returns the transient flag, which only setFollowEnable changes after construction.
     */
    public boolean isFollowEnable() {
        return isFollowEnable;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setAuthTypeFlag(int authTypeFlag) {
        this.authTypeFlag = authTypeFlag;
    }

    public void setContentDataList(List<ContentDetailBean> contentDataList) {
        this.contentDataList = contentDataList;
    }

    public void setFollowCustHeader(String followCustHeader) {
        this.followCustHeader = followCustHeader;
    }

    public void setFollowCustId(String followCustId) {
        this.followCustId = followCustId;
    }

    public void setFollowCustName(String followCustName) {
        this.followCustName = followCustName;
    }

    public void setFollowCustNameSign(String followCustNameSign) {
        this.followCustNameSign = followCustNameSign;
    }

    public void setFollowCustType(int followCustType) {
        this.followCustType = followCustType;
    }

    public void setFollowEnable(boolean followEnable) {
        isFollowEnable = followEnable;
    }

    /**
     * Only this setter changes isFollowed; nothing in this class keeps it in step with the data
     * fields.
     */
    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    /**
     * One content item shown under a recommended user, with id, title, detail text, type, and
     * picture and video cover addresses.
     */
    public static class ContentDetailBean {
        /**
         * contentDetail : String
         * contentId : String
         * contentTitle : String
         * contentType : 0
         * picCoverUrl : String
         * videoCoverUrl : String
         */

        private String contentDetail;
        private String contentId;
        private String contentTitle;
        /**
         * contentType is an int whose values are not defined here; a missing one reads as 0.
         */
        private int contentType;
        private String picCoverUrl;
        private String videoCoverUrl;

        public String getContentDetail() {
            return contentDetail;
        }

        public String getContentId() {
            return contentId;
        }

        public String getContentTitle() {
            return contentTitle;
        }

        public int getContentType() {
            return contentType;
        }

        public String getPicCoverUrl() {
            return picCoverUrl;
        }

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }

        public void setContentDetail(String contentDetail) {
            this.contentDetail = contentDetail;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setPicCoverUrl(String picCoverUrl) {
            this.picCoverUrl = picCoverUrl;
        }

        public void setVideoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
        }
    }
}
