/*
 * Groups the follow page data: followed users, recommended users, updated content items, and a
 * String flag saying whether any user is followed.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CommunityFollowListBean {
    /**
     * 已关注的人
     */
    public List<CommunityFollowLiveBean> followCustList;
    /**
     * 推荐关注
     */
    public List<CommunityFollowRecommendBean> recommendCustList;
    /**
     * 更新的内容集合
     */
    public List<ContentDetailListBean> contentDataList;
    /**
     * 是否有已关注的人
     */
    public String bolHasFollowCust;
}
