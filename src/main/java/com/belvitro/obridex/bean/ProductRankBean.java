/*
 * Holds one ranking category and its list of items as public fields read and written directly,
 * with no accessors; each item can carry a nested object of count and price strings.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ProductRankBean {

    public String categoryName;
    public String categoryNameEn;
    public String gotoUrl;
    public String num;
    public String type;
    public List<ItemBean> itemList;

    public static class ItemBean {

        public DataObjBean dataObject;
        public String itemId;
        public String title;
        public String price;
        public String mobileImgUrl;

        /**
         * Marked transient, so serialization that honours the modifier skips this field and does
         * not restore it.
         */
        public transient String type;

        public static class DataObjBean {

            public String cartTotal;
            public String salesTotal;
            public String cutPrice;
            public String cartTotalFat;
            public String commentTotal;
            public String salesTotalFat;
            public String commentTotalFat;
        }
    }
}
