/*
 * Holds a shared configuration: two text values, two button texts, a banner list, and a popup
 * layer and a floating layer, each with a picture, a link and an open flag.
 */
package com.belvitro.tree.bean;

import java.util.List;

public class MmsCommonConfigBean {
    public String commonValOne;
    public String commonValTwo;
    public String buttonOne;
    public String buttonTwo;
    public List<BannersBean> banners;

    /**
     * bannerPicUrl : 图片
     * bannerLink : 跳转链接
     * rank : 排序
     */
    public static class BannersBean {
        public String bannerPicUrl;
        public String bannerLink;
        /**
         * rank is kept as a string, so comparing it as text would put "10" before "2".
         */
        public String rank;
    }

    public EjectLayerObjBean ejectLayerObj;

    public static class EjectLayerObjBean {
        public String ejectLayerPicUrl;
        public String ejectLayerBolOpen; // 0/1 0关闭1打开
        public String ejectLayerLink;
    }

    public FloatLayerObjBean floatLayerObj;

    public static class FloatLayerObjBean {
        public String floatLayerPicUrl;
        public String floatLayerBolOpen; // 0/1 0关闭1打开
        public String floatLayerLink;
    }
}
