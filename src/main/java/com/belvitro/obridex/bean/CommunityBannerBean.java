/*
 * Groups a banner list, two layer objects and a flag as public fields, with nested classes holding
 * the per-item values.
 */
package com.belvitro.obridex.bean;

import java.util.List;

/**
 * 社区内容最上方轮播数据实体类
 */
public class CommunityBannerBean {

    public FloatLayerBean floatLayerObj;
    public String trialActBolOpen;
    public List<BannerTopBean> bannerTop;
    public EjectLayerObjBean ejectLayerObj;

    public static class EjectLayerObjBean {
        public String ejectLayerBolOpen;
        public String ejectLayerLink;
        public String ejectLayerPicUrl;
    }

    /**
     * rank is stored as text, so any ordering by it needs parsing by the caller.
     */
    public static class BannerTopBean {
        /**
         * 轮播图排序
         * rank
         */
        public String bannerLink;
        public String bannerPicUrl;
        public String rank;
    }
}
