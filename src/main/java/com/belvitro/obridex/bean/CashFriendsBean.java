/*
 * Holds the new-user amount, a link and friend rows for a cash-reward list.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CashFriendsBean {
    public String newUserValue; // 新用户红包金额
    public String forwardUrl; // 跳转链接
    public List<CashFriendsListBean> dataList;
}
