/*
 * Wraps one public list of GiftListBean entries, null until assigned.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ModifyProductBean {
    public List<GiftListBean> giftList;

    public ModifyProductBean(){ }
}
