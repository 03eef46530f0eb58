/*
 * Pairs a list of GroupChatBean messages with an inquiryTimestamp string.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class GroupChatListBean {
    public List<GroupChatBean> dataList;
    public String inquiryTimestamp;
}
