/*
 * Carries one topic's detail data and moves it between Android components through Parcelable. The
 * outer bean writes its fields in a fixed order, and its protected Parcel constructor reads them
 * back in that same order. The nested RewardTopicBean travels as one Parcelable field, and the
 * nested TopicPrizeListBean entries travel as a typed list, each with its own CREATOR. The
 * no-argument constructor plus setters serve code that builds the bean field by field.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TopicDetailBean implements Parcelable {

    // 浏览数量
    private int browseNum;
    // 包含帖子数量
    private int contentNum;
    // 关注状态
    private String followStatus;
    // 悬赏话题标识
    private String rewardTopicFlag;
    // 话题描述
    private String topicDesc;
    // 话题id
    private String topicId;
    // 话题名称
    private String topicTitle;
    // 话题图片
    private String coverUrl;
    // 悬赏话题信息
    private RewardTopicBean rewardTopicDTO;
    // 候选投票话题开关
    private String candidateVoteSwitch;
    // 话题种类
    private int topicType;
    // 话题奖励列表
    private List<TopicPrizeListBean> topicPrizeList;
    // 话题红包活动id
    private String planId;
    // 话题红包活动状态
    private String planStatus;

    /**
     * Leaves every int at 0 and every reference at null; the Parcel-based constructor below is the
     * other way to build an instance.
     */
    public TopicDetailBean() {
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public String getCandidateVoteSwitch() {
        return candidateVoteSwitch;
    }

    public int getContentNum() {
        return contentNum;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanStatus() {
        return planStatus;
    }

    public RewardTopicBean getRewardTopicDTO() {
        return rewardTopicDTO;
    }

    public String getRewardTopicFlag() {
        return rewardTopicFlag;
    }

    public String getTopicDesc() {
        return topicDesc;
    }

    public String getTopicId() {
        return topicId;
    }

    public List<TopicPrizeListBean> getTopicPrizeList() {
        return topicPrizeList;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public void setCandidateVoteSwitch(String candidateVoteSwitch) {
        this.candidateVoteSwitch = candidateVoteSwitch;
    }

    public void setContentNum(int contentNum) {
        this.contentNum = contentNum;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanStatus(String planStatus) {
        this.planStatus = planStatus;
    }

    public void setRewardTopicDTO(RewardTopicBean rewardTopicDTO) {
        this.rewardTopicDTO = rewardTopicDTO;
    }

    public void setRewardTopicFlag(String rewardTopicFlag) {
        this.rewardTopicFlag = rewardTopicFlag;
    }

    public void setTopicDesc(String topicDesc) {
        this.topicDesc = topicDesc;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicPrizeList(List<TopicPrizeListBean> topicPrizeList) {
        this.topicPrizeList = topicPrizeList;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    /**
     * Static nested Parcelable written into the outer parcel with writeParcelable and read back
     * with readParcelable, so it needs its own CREATOR and a write order that matches its Parcel
     * constructor.
     */
    public static class RewardTopicBean implements Parcelable {
        // 悬赏内容
        private String rewardDetail;
        // 悬赏id
        private String rewardId;

        public RewardTopicBean() {
        }

        public String getRewardDetail() {
            return rewardDetail;
        }

        public String getRewardId() {
            return rewardId;
        }

        public void setRewardDetail(String rewardDetail) {
            this.rewardDetail = rewardDetail;
        }

        public void setRewardId(String rewardId) {
            this.rewardId = rewardId;
        }

        /**
         * Returning 0 means the flattened data contains no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes rewardDetail then rewardId; the constructor below must read in exactly this
            // order, or the two Strings come back swapped.
            dest.writeString(this.rewardDetail);
            dest.writeString(this.rewardId);
        }

        protected RewardTopicBean(Parcel in) {
            this.rewardDetail = in.readString();
            this.rewardId = in.readString();
        }

        /**
         * Android finds this public static final field by the name CREATOR when unparcelling, so
         * renaming or removing it breaks readParcelable for this type.
         */
        public static final Creator<RewardTopicBean> CREATOR = new Creator<RewardTopicBean>() {
            @Override
            public RewardTopicBean createFromParcel(Parcel source) {
                return new RewardTopicBean(source);
            }

            @Override
            public RewardTopicBean[] newArray(int size) {
                return new RewardTopicBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fourteen values, with ints and Strings interleaved and the nested parcelable and
     * prize list in the middle. The Parcel holds no field names, only positions, so reordering one
     * line here without the same change in the Parcel constructor misreads every later value;
     * swapping browseNum and contentNum, for example, silently swaps the two counts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.browseNum);
        dest.writeInt(this.contentNum);
        dest.writeString(this.followStatus);
        dest.writeString(this.rewardTopicFlag);
        dest.writeString(this.topicDesc);
        dest.writeString(this.topicId);
        dest.writeString(this.topicTitle);
        dest.writeString(this.coverUrl);
        // writeParcelable records the class name before the contents and writes a null marker when
        // rewardTopicDTO is null, so a topic without reward data round-trips as null.
        dest.writeParcelable(this.rewardTopicDTO, flags);
        dest.writeString(this.candidateVoteSwitch);
        dest.writeInt(this.topicType);
        // writeTypedList writes -1 for a null list and otherwise the size followed by each element
        // through its own writeToParcel; createTypedArrayList below turns -1 back into null.
        dest.writeTypedList(this.topicPrizeList);
        dest.writeString(this.planId);
        dest.writeString(this.planStatus);
    }

    /**
     * Used by CREATOR.createFromParcel; the reads mirror writeToParcel one for one, in order and
     * in type.
     */
    protected TopicDetailBean(Parcel in) {
        this.browseNum = in.readInt();
        this.contentNum = in.readInt();
        this.followStatus = in.readString();
        this.rewardTopicFlag = in.readString();
        this.topicDesc = in.readString();
        this.topicId = in.readString();
        this.topicTitle = in.readString();
        this.coverUrl = in.readString();
        // The class loader of RewardTopicBean is passed so the Parcel can resolve the class name
        // recorded by writeParcelable.
        this.rewardTopicDTO = in.readParcelable(RewardTopicBean.class.getClassLoader());
        this.candidateVoteSwitch = in.readString();
        this.topicType = in.readInt();
        // Rebuilds the prize list as a new ArrayList through TopicPrizeListBean.CREATOR, so the
        // restored object does not share a list with the sender.
        this.topicPrizeList = in.createTypedArrayList(TopicPrizeListBean.CREATOR);
        this.planId = in.readString();
        this.planStatus = in.readString();
    }

    /**
     * newArray lets Parcel allocate typed arrays of this bean, for example when a
     * TopicDetailBean[] is read back.
     */
    public static final Parcelable.Creator<TopicDetailBean> CREATOR = new Parcelable.Creator<TopicDetailBean>() {
        @Override
        public TopicDetailBean createFromParcel(Parcel source) {
            return new TopicDetailBean(source);
        }

        @Override
        public TopicDetailBean[] newArray(int size) {
            return new TopicDetailBean[size];
        }
    };

    /**
     * Nested Parcelable whose entries travel inside the outer parcel through writeTypedList; every
     * field, including prizeNumber and prizeWorth, is a String, so callers parse them before any
     * arithmetic.
     */
    public static class TopicPrizeListBean implements Parcelable {
        // 奖励图片
        private String photoUrl;
        // 奖励id
        private String prizeId;
        // 奖励连接
        private String prizeLink;
        // 奖励名称
        private String prizeName;
        // 奖励数量
        private String prizeNumber;
        // 奖励价值
        private String prizeWorth;

        public TopicPrizeListBean() {
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getPrizeId() {
            return prizeId;
        }

        public String getPrizeLink() {
            return prizeLink;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public String getPrizeNumber() {
            return prizeNumber;
        }

        public String getPrizeWorth() {
            return prizeWorth;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public void setPrizeId(String prizeId) {
            this.prizeId = prizeId;
        }

        public void setPrizeLink(String prizeLink) {
            this.prizeLink = prizeLink;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public void setPrizeNumber(String prizeNumber) {
            this.prizeNumber = prizeNumber;
        }

        public void setPrizeWorth(String prizeWorth) {
            this.prizeWorth = prizeWorth;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is prizeId, prizeName, prizeWorth, prizeNumber, photoUrl, prizeLink,
            // which differs from the declaration order; the constructor below follows this write
            // order, and both must change together.
            dest.writeString(this.prizeId);
            dest.writeString(this.prizeName);
            dest.writeString(this.prizeWorth);
            dest.writeString(this.prizeNumber);
            dest.writeString(this.photoUrl);
            dest.writeString(this.prizeLink);
        }

        protected TopicPrizeListBean(Parcel in) {
            this.prizeId = in.readString();
            this.prizeName = in.readString();
            this.prizeWorth = in.readString();
            this.prizeNumber = in.readString();
            this.photoUrl = in.readString();
            this.prizeLink = in.readString();
        }

        /**
         * Referenced by createTypedArrayList in the outer Parcel constructor, so it must stay
         * public static final under this name.
         */
        public static final Creator<TopicPrizeListBean> CREATOR = new Creator<TopicPrizeListBean>() {
            @Override
            public TopicPrizeListBean createFromParcel(Parcel source) {
                return new TopicPrizeListBean(source);
            }

            @Override
            public TopicPrizeListBean[] newArray(int size) {
                return new TopicPrizeListBean[size];
            }
        };
    }
}
