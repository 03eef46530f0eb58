/*
 * Bundles the community home response: a content list, and a topic list whose items sit in
 * dataList.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CommunityHomeBean {
    public CommunityContentBean contentList;
    public HomeTopicListBean topicList;

    public static class HomeTopicListBean {
        public List<TopicListBean> dataList;
    }
}
