/*
 * Holds a shop's service policy texts in English and Thai plus a list of per-item entries, all as
 * public fields with no behaviour. The nested class is static, so its entries need no outer
 * instance.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ShopServiceBean {

    public List<ArrayStartParentBean> arrayStartParent;
    public String jsonExpireTime;
    public String policyContentEn;
    public String policyContentTh;
    public String policyTitleEn;
    public String policyTitleTh;
    public String shopId;

    public static class ArrayStartParentBean {
        public String policyContentEn;
        public String iconUrl;
        public String seqNo;
        public String tagValue;
        public String policyTitleEn;
        public String policyContentTh;
        public String policyTitleTh;
        public String tagName;
    }
}
