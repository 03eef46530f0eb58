/*
 * Holds a content type, a src string and a list of areas, each with link fields and a position
 * block of six string values. width, height and customAreaList are transient, so serializers that
 * honour the modifier skip them, and they must be filled in code.
 */
package com.belvitro.obridex.bean;

import com.belvitro.obridex.model.ProductSpec;

import java.util.List;

public class HotSpotBean {
    public String contentType;
    public String src;
    public transient String width;
    public transient String height;
    public List<AreaListBean> areaList;
    public transient List<ProductSpec> customAreaList;//放我们自定义数据的容器


    public static class AreaListBean {
        public String cardId; //商品的skuId
        public String linkUrl;
        public String link;
        public String tag;
        public String type;
        public String uuid;

        public AreaListBean.PositionBean position;

        /**
         * All six values are strings and null when absent, so callers parse them before any
         * arithmetic.
         */
        public static class PositionBean {
            public String h;
            public String w;
            public String x;
            public String x1;
            public String y;
            public String y1;
        }
    }

}
