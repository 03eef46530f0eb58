/*
 * Holds one community post: publisher, content text and counters, flags, media URLs, vote,
 * comments, linked products and coupons, plus transient per-item view state such as adapters, a
 * page listener, flags and widths. Only six values cross a Parcel: contentId, publisherId,
 * amtRewardTotal, rewardNum, rewardHearUrlList and shopItemInfoList. writeToParcel writes them and
 * the Parcel constructor reads them back in the same order, handing the product list to
 * CommunityDetailProductBean.CREATOR. Every other field, persistent or transient, is back at its
 * default after a Parcel round trip. setImageSize is the only setter with logic: it keeps the raw
 * JSON string and appends one parsed width per entry to imageWidthList.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.belvitro.obridex.adapters.CommunityDetailVoucherAdapter;
import com.belvitro.obridex.adapters.CommunityHomeFollowProductAdapter;
import com.belvitro.obridex.adapters.CommunityShortImagePagerAdapter;
import com.belvitro.obridex.adapters.CommunityShortIndexAdapter;
import com.belvitro.obridex.adapters.CommunityVoteAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

//贴子详情
public class CommunityDetailBean implements Parcelable {

    private String remark;//文章类型(10001：定价寺 10002 股票) , 10003 优惠券列表, 10004 图文列表, 10005 视频列表, 10006 AMA 贴 ,10007 单个优惠券,10008 发起人一注册二等效首充列表

    private String publisherId;//发布者id
    private String publisherName;//发布者名称
    private String publisherHeadUrl;//发布者头像url
    private int publisherType;//发布者类型

    private String merchantId;//'商家Id'

    private String belongsMerchant;//'发布者所属商家Id'

    private String gradeLevel;//等级信息

    private String channel;//渠道

    private String contentId;//内容主键ID

    private String contentTitle;//内容标题

    private String contentDetail;//内容详情
    private String bolLongImageText;//长图文正文
    private int replyNum;//回复量
    private int commentNum;//评论量
    private int likeNum;//点赞量
    private int contentStatus;//内容状态 , 1未发布，2审核中，3已转发布，4草稿箱 , 5 审核失败
    private String degreeHeat;//热度
    private String flgReward;//打赏开关0关，1开'
    private String flgLike;//赞过开关0关，1开'
    private String flgFollow;//关注开关0关，1开'
    private int authStatus;//专家内容认证状态 0：未认证 1：个人认证 2：机构认证 此字段有值的时候identifyType无值'
    private String flgAuth;//文章是否认证 0：未认证 1：已认证，
    private int authType;//专家认证0-没有专家认证 1-有专家认证'
    private String flgPersonTop;//设置置顶标识0或者null 没置顶，1置顶
    private int contentType;//内容类型1纯文本，2-图文，3-视频，4-答题，5-AMA， 6-优惠券（文章），7-优惠券（视频），8-优惠券（答题），9-贴子

    private String traceId;//推荐码
    private String topicId;//发起人贴子关联的主题ID
    private String topicTitle;//发起人贴子关联的分类名称(主题名称)
    private int topicStatus;//分类状态0:启用，1：禁用
    private String traceInfo;//推荐信息

    //收益信息
    private int rewardTcoin;//收益金额
    /**
     * amtRewardTotal, rewardNum and rewardHearUrlList are three of the six values written to a
     * Parcel; rewardTcoin above is not, so it resets to 0 after parcelling.
     */
    private int amtRewardTotal;//收益金额;
    private int rewardNum;//打赏人数;
    /**
     * Passed through writeStringList and createStringArrayList, so a null list comes back as null
     * and an empty one as an empty list.
     */
    private List<String> rewardHearUrlList;//打赏者;发布者id ，以最新的两个为准
    private String planId;//关联的定价赛，排行ID
    private int planStatus;//关联的定价赛，排行状态；定价赛：1->未发布，2->审核中，3->已发布，4->草稿箱；排行：1->未结束，2->已结束
   private String sceneId;//场景id

    /**
     * The transient fields from here on hold per-item view state such as the listener, page
     * position, adapters, flags and widths. transient keeps them out of Java serialization, and
     * none of them is written to the Parcel either.
     */
    private transient ViewPager.OnPageChangeListener pageChangeListener;//点击到哪一张
    private transient int curPosition;
    /**
     * Stored as given by setImageSize, which also parses it into imageWidthList; only the first
     * number of each pair is kept there.
     */
    private String imageSize;//图片尺寸，jsonArray格式['160,190','640,480']
    /**
     * Filled by setImageSize or replaced by setImageWidthList; it stays null until one of them
     * runs with input that creates it.
     */
    private transient List<Integer> imageWidthList;//图片宽度list
    private transient CommunityShortImagePagerAdapter imageAdapter;
    private transient CommunityShortIndexAdapter indexAdapter;
    private transient String curImageUrl;
    private transient String publishTime;//发布时间

    private List<String> imgUrlList;//图片集合
    /**
     * Public and also exposed through getXrefCardDataList and setXrefCardDataList, so callers may
     * assign it directly; it is not carried through a Parcel.
     */
    public List<CommunityCouponBean> xrefCardDataList;//优惠券列表
    private String videoUrl;//视频URL 短视播放
    private String videoCoverUrl;//视频封面URL 短视封面
    private String videoCoverUrlGif;//封面gif

    /**
     * Public like xrefCardDataList, and reachable both directly and through getMarketingPic and
     * setMarketingPic.
     */
    public String marketingPic;//公众号图片
    private String longImageText;//长图文的标题

    private List<CommunityDetailTagBean> imageInfoList;//长图文里面的内容
    private List<CommunityWebLinkBean> longImageMsgInfos;
    private String htmlText;//web的内容

    private CommunityVoteBean votingInfo;//投票信息
    private int itemCount;

    private String picCoverUrl;//图片封面URL
    /**
     * These four flags start false on every new instance, including one rebuilt from a Parcel, and
     * change only through their setters.
     */
    private transient boolean isVoteSelected = false;//投票是否选择了
    private transient boolean isVoteEnabled = false;//投票是否可以继续
    private transient boolean isLikeImgAnim = false;//赞点击的动画
    private transient boolean isLikeAnim = false;//需要点赞动画


    private String categoryId;//分类ID
    private transient int indexRvWidth;
    private transient boolean isContentExpand = false;//是否展开正文
    /**
     * Unlike the other flags this one starts true, so an item reports more content until
     * setHasMore(false) is called.
     */
    private transient boolean isHasMore = true;//是否有更多图文介绍

    //topic
    private List<CommentItemBean> commentList;//评论显示bean
    /**
     * These four sizes start at 0 and change only through their setters; nothing in this class
     * computes them.
     */
    private transient int firstWidth = 0;//动态卡片布局
    private transient int firstHeight = 0;//动态卡片布局
    private transient int contentWidth = 0;//正文文本的宽度，动态更新
    private transient int expandWidth = 0;//展开文本的宽度，动态更新

    //topic adapter
    private transient CommunityHomeFollowProductAdapter productAdapter;
    private transient CommunityDetailVoucherAdapter voucherAdapter;
    private transient CommunityVoteAdapter voteAdapter;
    private String publishDate;//主题帖发布日期

    private transient String isPublisher;//isPublisher -- 0：否 1：是

    private List<CommunityDetailProductBean> shopItemInfoList;//商品列表信息

    /**
     * Leaves every field at its default apart from the initialized transient values; the setters
     * fill the rest.
     */
    public CommunityDetailBean() {
    }

    /**
     * Reads exactly the values writeToParcel writes, in the same order; changing one side without
     * the other shifts every later read. Fields not read here keep their defaults.
     */
    protected CommunityDetailBean(Parcel in) {
        contentId = in.readString();
        publisherId = in.readString();
        amtRewardTotal = in.readInt();
        rewardNum = in.readInt();
        rewardHearUrlList = in.createStringArrayList();
        // Each element is rebuilt by CommunityDetailProductBean.CREATOR, so this line depends on
        // that class reading its fifteen strings in its own write order.
        shopItemInfoList = in.createTypedArrayList(CommunityDetailProductBean.CREATOR);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel; newArray
     * only allocates, leaving every slot null.
     */
    public static final Creator<CommunityDetailBean> CREATOR = new Creator<CommunityDetailBean>() {
        @Override
        public CommunityDetailBean createFromParcel(Parcel in) {
            return new CommunityDetailBean(in);
        }

        @Override
        public CommunityDetailBean[] newArray(int size) {
            return new CommunityDetailBean[size];
        }
    };

    /**
     * Returns 0 because no value written to the Parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes contentId, publisherId, the two reward counts, the reward URL list and the product
     * list; the order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentId);
        dest.writeString(publisherId);
        dest.writeInt(amtRewardTotal);
        dest.writeInt(rewardNum);
        dest.writeStringList(rewardHearUrlList);
        // Each product writes itself through its own writeToParcel; a null list is written as a
        // marker that createTypedArrayList reads back as null.
        dest.writeTypedList(shopItemInfoList);
    }

    public String getRemark() {
        return remark;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getPublisherHeadUrl() {
        return publisherHeadUrl;
    }

    public int getPublisherType() {
        return publisherType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDetail() {
        return contentDetail;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getContentStatus() {
        return contentStatus;
    }

    public String getDegreeHeat() {
        return degreeHeat;
    }

    public String getFlgReward() {
        return flgReward;
    }

    public String getFlgLike() {
        return flgLike;
    }

    public String getFlgFollow() {
        return flgFollow;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public int getAuthType() {
        return authType;
    }

    public String getFlgAuth() {
        return flgAuth;
    }

    public String getFlgPersonTop() {
        return flgPersonTop;
    }

    public int getContentType() {
        return contentType;
    }

    public String getVideoPlayTime() {
        return videoPlayTime;
    }

    /**
     * Not part of the Parcel, so it is null on an instance rebuilt from one.
     */
    private String videoPlayTime;//视频播放时长

    public String getImageSize() {
        return imageSize;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public int getTopicStatus() {
        return topicStatus;
    }

    public int getRewardTcoin() {
        return rewardTcoin;
    }


    public String getPlanId() {
        return planId;
    }

    public int getPlanStatus() {
        return planStatus;
    }

    public String getSceneId() {
        return sceneId;
    }

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public List<Integer> getImageWidthList() {
        return imageWidthList;
    }

    public String getTraceInfo() {
        return traceInfo;
    }

    public CommunityShortImagePagerAdapter getImageAdapter() {
        return imageAdapter;
    }

    public CommunityShortIndexAdapter getIndexAdapter() {
        return indexAdapter;
    }

    public String getCurImageUrl() {
        return curImageUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public String getPicCoverUrl() {
        return picCoverUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getIndexRvWidth() {
        return indexRvWidth;
    }

    public boolean isContentExpand() {
        return isContentExpand;
    }

    public boolean isHasMore() {
        return isHasMore;
    }

    public List<CommentItemBean> getCommentList() {
        return commentList;
    }

    public int getFirstWidth() {
        return firstWidth;
    }

    public int getFirstHeight() {
        return firstHeight;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getExpandWidth() {
        return expandWidth;
    }

    public CommunityHomeFollowProductAdapter getProductAdapter() {
        return productAdapter;
    }

    public CommunityDetailVoucherAdapter getVoucherAdapter() {
        return voucherAdapter;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getIsPublisher() {
        return isPublisher;
    }

    public CommunityVoteBean getVotingInfo() {
        return votingInfo;
    }

    public int getItemCount() {
        return itemCount;
    }

    public CommunityVoteAdapter getVoteAdapter() {
        return voteAdapter;
    }

    public boolean isVoteSelected() {
        return isVoteSelected;
    }

    public boolean isVoteEnabled() {
        return isVoteEnabled;
    }

    public boolean isLikeImgAnim() {
        return isLikeImgAnim;
    }

    public boolean isLikeAnim() {
        return isLikeAnim;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getBelongsMerchant() {
        return belongsMerchant;
    }

    public String getGradeLevel() {
        return gradeLevel;
    }

    public String getChannel() {
        return channel;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public List<String> getRewardHearUrlList() {
        return rewardHearUrlList;
    }

    public int getAmtRewardTotal() {
        return amtRewardTotal;
    }

    public List<CommunityDetailTagBean> getImageInfoList() {
        return imageInfoList;
    }

    public String getLongImageText() {
        return longImageText;
    }

    public String getMarketingPic() {
        return marketingPic;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public List<CommunityWebLinkBean> getLongImageMsgInfos() {
        return longImageMsgInfos;
    }

    public String getBolLongImageText() {
        return bolLongImageText;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setPublisherHeadUrl(String publisherHeadUrl) {
        this.publisherHeadUrl = publisherHeadUrl;
    }

    public void setPublisherType(int publisherType) {
        this.publisherType = publisherType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setContentStatus(int contentStatus) {
        this.contentStatus = contentStatus;
    }

    public void setDegreeHeat(String degreeHeat) {
        this.degreeHeat = degreeHeat;
    }

    public void setFlgReward(String flgReward) {
        this.flgReward = flgReward;
    }

    public void setFlgLike(String flgLike) {
        this.flgLike = flgLike;
    }

    public void setFlgFollow(String flgFollow) {
        this.flgFollow = flgFollow;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setFlgAuth(String flgAuth) {
        this.flgAuth = flgAuth;
    }

    public void setFlgPersonTop(String flgPersonTop) {
        this.flgPersonTop = flgPersonTop;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setVideoPlayTime(String videoPlayTime) {
        this.videoPlayTime = videoPlayTime;
    }public void setImageSize(String imageSize) {
        // Stores the raw string first, so getImageSize returns it even when the parsing below
        // fails. The method then appends one width per JSON entry to imageWidthList.
        this.imageSize = imageSize;

        // A null or empty string skips parsing entirely and leaves imageWidthList as it was,
        // possibly null.
        if (!TextUtils.isEmpty(imageSize)) {
            try {
                // org.json also accepts single-quoted strings, so the documented form
                // ['160,190','640,480'] parses into two string entries.
                JSONArray jsonArray = new JSONArray(imageSize);

                // The list is created only when missing and is never cleared here, so calling
                // setImageSize twice on one instance appends the second set of widths after the
                // first.
                if (imageWidthList == null) {
                    imageWidthList = new ArrayList<>();
                }
                // Each entry adds exactly one value, so on a fresh list index i of imageWidthList
                // lines up with entry i of the array. This is why every failure branch below still
                // adds 0.
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString turns non-string entries into text, so a bare number such as 160
                    // becomes "160" and then fails the two-part check below.
                    String item = jsonArray.optString(i, "");
                    if (!TextUtils.isEmpty(item)) {
                        // Only the part before the first comma is used as the width; the part
                        // after it must be present but is not parsed. For '160,190' the width 160
                        // is added, and for '640,480' the width 640, giving [160, 640].
                        String[] itemParts = item.split(",");
                        if (itemParts.length >= 2) {
                            try {
                                // parseInt does not trim, so an entry such as ' 160,190' or '160
                                // ,190' throws and is recorded as 0.
                                int width = Integer.parseInt(itemParts[0]);
                                imageWidthList.add(width);
                            } catch (Exception e) {
                                imageWidthList.add(0);
                            }
                        } else {
                            // An entry without a comma, such as '160', splits into one part and is
                            // recorded as 0.
                            imageWidthList.add(0);
                        }
                    } else {
                        // An empty entry is recorded as 0 as well.
                        imageWidthList.add(0);
                    }
                }
            } catch (Exception e) {
                // Malformed JSON is only logged. Widths added before the failure stay in the list,
                // and imageSize keeps the unparsed string.
                e.printStackTrace();
            }
        }
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setTopicStatus(int topicStatus) {
        this.topicStatus = topicStatus;
    }

    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }

    public void setRewardTcoin(int rewardTcoin) {
        this.rewardTcoin = rewardTcoin;
    }


    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanStatus(int planStatus) {
        this.planStatus = planStatus;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    /**
     * Replaces the list outright, and a later setImageSize appends to the list given here. If that
     * list is immutable, the first add fails and parsing stops at the outer catch.
     */
    public void setImageWidthList(List<Integer> imageWidthList) {
        this.imageWidthList = imageWidthList;
    }

    public void setImageAdapter(CommunityShortImagePagerAdapter imageAdapter) {
        this.imageAdapter = imageAdapter;
    }

    public void setIndexAdapter(CommunityShortIndexAdapter indexAdapter) {
        this.indexAdapter = indexAdapter;
    }

    public void setCurImageUrl(String curImageUrl) {
        this.curImageUrl = curImageUrl;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setImgUrlList(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public void setPicCoverUrl(String picCoverUrl) {
        this.picCoverUrl = picCoverUrl;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setIndexRvWidth(int indexRvWidth) {
        this.indexRvWidth = indexRvWidth;
    }

    public void setContentExpand(boolean contentExpand) {
        isContentExpand = contentExpand;
    }

    public void setHasMore(boolean hasMore) {
        isHasMore = hasMore;
    }

    public void setCommentList(List<CommentItemBean> commentList) {
        this.commentList = commentList;
    }

    public void setFirstWidth(int firstWidth) {
        this.firstWidth = firstWidth;
    }

    public void setFirstHeight(int firstHeight) {
        this.firstHeight = firstHeight;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setExpandWidth(int expandWidth) {
        this.expandWidth = expandWidth;
    }

    public void setProductAdapter(CommunityHomeFollowProductAdapter productAdapter) {
        this.productAdapter = productAdapter;
    }

    public void setVoucherAdapter(CommunityDetailVoucherAdapter voucherAdapter) {
        this.voucherAdapter = voucherAdapter;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setIsPublisher(String isPublisher) {
        this.isPublisher = isPublisher;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setBelongsMerchant(String belongsMerchant) {
        this.belongsMerchant = belongsMerchant;
    }

    public void setGradeLevel(String gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public void setRewardHearUrlList(List<String> rewardHearUrlList) {
        this.rewardHearUrlList = rewardHearUrlList;
    }

    public void setAmtRewardTotal(int amtRewardTotal) {
        this.amtRewardTotal = amtRewardTotal;
    }

    public void setImageInfoList(List<CommunityDetailTagBean> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    public void setLongImageText(String longImageText) {
        this.longImageText = longImageText;
    }

    public void setMarketingPic(String marketingPic) {
        this.marketingPic = marketingPic;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    public void setVotingInfo(CommunityVoteBean votingInfo) {
        this.votingInfo = votingInfo;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setVoteAdapter(CommunityVoteAdapter voteAdapter) {
        this.voteAdapter = voteAdapter;
    }

    public void setVoteSelected(boolean voteSelected) {
        isVoteSelected = voteSelected;
    }

    public void setVoteEnabled(boolean voteEnabled) {
        isVoteEnabled = voteEnabled;
    }

    public void setLikeImgAnim(boolean likeImgAnim) {
        isLikeImgAnim = likeImgAnim;
    }

    public void setLikeAnim(boolean likeAnim) {
        isLikeAnim = likeAnim;
    }

    public void setLongImageMsgInfos(List<CommunityWebLinkBean> longImageMsgInfos) {
        this.longImageMsgInfos = longImageMsgInfos;
    }

    public void setBolLongImageText(String bolLongImageText) {
        this.bolLongImageText = bolLongImageText;
    }

    public void setVideoCoverUrlGif(String videoCoverUrlGif) {
        this.videoCoverUrlGif = videoCoverUrlGif;
    }

    public String getVideoCoverUrlGif() {
        return videoCoverUrlGif;
    }public List<CommunityDetailProductBean> getShopItemInfoList() {
        // Returns the same list that writeToParcel sends through the Parcel, not a copy.
        return shopItemInfoList;
    }

    public void setShopItemInfoList(List<CommunityDetailProductBean> shopItemInfoList) {
        this.shopItemInfoList = shopItemInfoList;
    }


    /**
     * Returns the public field itself, so direct assignments to xrefCardDataList show up here too.
     */
    public List<CommunityCouponBean> getXrefCardDataList() {
        return xrefCardDataList;
    }

    public void setXrefCardDataList(List<CommunityCouponBean> xrefCardDataList) {
        this.xrefCardDataList = xrefCardDataList;
    }

}
