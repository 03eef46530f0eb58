/*
 * Holds one topic summary and can be passed between Android components as a Parcelable, but only
 * part of it travels. The parcel carries the id, title, cover URL, post count and reward flag,
 * while contentData and the two transient ints stay behind. The nested TopicListContentBean is a
 * plain holder used only through contentData.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TopicListBean  implements Parcelable {

    // 该话题下帖子数量
    private int contentNum;
    // 话题图片
    private String coverUrl;
    // 话题id
    private String topicId;
    // 话题名称
    private String topicTitle;
    // 悬赏话题标识
    private String rewardTopicFlag;

    // 帖子展示图片list
    private List<TopicListContentBean> contentData;

    // 话题种类（程序内部自行定义，不参与序列化）
    private transient int topicType;

    // 话题背景图标id（程序内部自行定义，不参与序列化）
    private transient int coverResId;

    /**
     * Leaves every field null or 0. The transient modifier keeps topicType and coverResId out of
     * Java serialization, and writeToParcel also skips them, so they must be set again after any
     * round trip.
     */
    public TopicListBean() {
    }

    public List<TopicListContentBean> getContentData() {
        return contentData;
    }

    public int getContentNum() {
        return contentNum;
    }

    public int getCoverResId() {
        return coverResId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getRewardTopicFlag() {
        return rewardTopicFlag;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setContentData(List<TopicListContentBean> contentData) {
        this.contentData = contentData;
    }

    public void setContentNum(int contentNum) {
        this.contentNum = contentNum;
    }

    public void setCoverResId(int coverResId) {
        this.coverResId = coverResId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setRewardTopicFlag(String rewardTopicFlag) {
        this.rewardTopicFlag = rewardTopicFlag;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    /**
     * Does not implement Parcelable, and contentData is not written to the parcel, so an
     * unparcelled TopicListBean has contentData null.
     */
    public static class TopicListContentBean {
        // 帖子id
        private String contentId;
        // 帖子类型
        private int contentType;
        // 封面尺寸
        private String coverSize;
        // 封面图片地址
        private String coverUrl;

        public TopicListContentBean() {
        }

        public String getContentId() {
            return contentId;
        }

        public int getContentType() {
            return contentType;
        }

        /**
         * coverSize is held as a String and is not parsed here.
         */
        public String getCoverSize() {
            return coverSize;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setCoverSize(String coverSize) {
            this.coverSize = coverSize;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five values in the order topicId, topicTitle, coverUrl, contentNum, rewardTopicFlag;
     * the Parcel constructor reads the same sequence, and a change to one without the other shifts
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topicId);
        dest.writeString(this.topicTitle);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.contentNum);
        dest.writeString(this.rewardTopicFlag);
    }

    /**
     * Restores the five parcelled fields; contentData comes back null, and topicType and
     * coverResId come back 0, regardless of what the sender held.
     */
    protected TopicListBean(Parcel in) {
        this.topicId = in.readString();
        this.topicTitle = in.readString();
        this.coverUrl = in.readString();
        this.contentNum = in.readInt();
        this.rewardTopicFlag = in.readString();
    }

    /**
     * This public static final CREATOR lets Android rebuild instances and arrays of this bean from
     * a Parcel.
     */
    public static final Creator<TopicListBean> CREATOR = new Creator<TopicListBean>() {
        @Override
        public TopicListBean createFromParcel(Parcel source) {
            return new TopicListBean(source);
        }

        @Override
        public TopicListBean[] newArray(int size) {
            return new TopicListBean[size];
        }
    };
}
