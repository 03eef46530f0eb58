/*
 * Holds an activity banner and its list of award entries. Each entry can be shown as a typed row
 * in a multi-type list adapter through getItemType.
 */
package com.belvitro.obridex.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ActivityGiftBean {

    /**
     * bannerType : 10
     * dataList : [{"awardType":"10","awardValue":"50","orderNo":"50"},{"awardType":"20","awardValue":"30","orderNo":"30"},{"awardType":"20","awardValue":"30","orderNo":"30"},{"awardType":"20","awardValue":"30","orderNo":"30"},{"awardType":"30","awardValue":"20","orderNo":"20"},{"awardType":"30","awardValue":"20","orderNo":"20"},{"awardType":"30","awardValue":"20","orderNo":"20"},{"awardType":"40","awardValue":"10","orderNo":"10"},{"awardType":"40","awardValue":"10","orderNo":"10"}]
     * marketCode : M62026030000000231
     * marketStatus : AWARD_DETERMINED
     */

    public String bannerLink;
    public String bannerType;
    public String bannerUrl;
    public String marketCode;
    public String marketStatus;
    public List<DataListBean> dataList;

    public static class DataListBean implements MultiItemEntity {
        /**
         * awardType : 10
         * awardValue : 50
         * orderNo : 50
         */

        public String awardType;
        public String awardValue;
        public String orderNo;
        /**
         * These three fields are transient, so Java serialization and any serializer that honours
         * the modifier leave them out. On every new instance isReceive starts as "n" and itemType
         * starts as 0 until caller code sets them.
         */
        public transient String isReceive = "n";
        public transient int itemType = 0;
        public transient String marketCode;

        @Override
        public int getItemType() {
            // Returns itemType unchanged, so a row uses layout type 0 unless something sets the
            // field first.
            return itemType;
        }
    }
}
