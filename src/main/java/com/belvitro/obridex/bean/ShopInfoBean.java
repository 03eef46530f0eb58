/*
 * Groups a shop page response: brand data, merchant data with its policy list, a page of goods and
 * a total count. All members are public fields, read and written directly, and the nested classes
 * are static, so they can be built without outer instances. Nothing is validated.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ShopInfoBean {

    public BrandInfoBean brandInfo;
    public List<GoodsDataListBean> dataList;
    /**
     * Text, not a number, so it must be parsed before comparing it with dataList.size().
     */
    public String itemTotal;
    public String jsonExpireTime;
    public MerchantInfoBean merchantInfo;

    public static class BrandInfoBean {
        public String brandNo;
        public String brandUrl;
        public String categoryCount;
        public String codImgSelectedM;
        public String codImgSelectedPc;
        public String createDate;
        public String localName;
        public String mobileImageNo;
        public String nameEn;
        public String pcImageNo;
        public String txtBrandUrl;
        public String xrefId;
    }

    public static class MerchantInfoBean {
        public String bolEffective;
        public String codId;
        public String codImgUrl;
        public String codMerchantName;
        public String codMerchantUrl;
        public String codPolicyId;
        public String codRemarksName;
        /**
         * The only int among these shop fields; ShopMerchantInfoBean and ShopImBean keep the shop
         * type as a String. Copying the value between these classes therefore needs a conversion.
         */
        public int codShopType;
        public String codWarehouseCode;
        public List<PolicyListBean> policyList;
        public String policyTitleEn;
        public String policyTitleTh;
        public String shopId;
        public String shopName;

        public static class PolicyListBean {
            public String codId;
            public String iconUrl;
            public String policyContentEn;
            public String policyContentTh;
            public String policyId;
            public String policyTitleEn;
            public String policyTitleTh;
            public String seqNo;
            public String tagName;
            public String tagValue;
        }
    }
}
