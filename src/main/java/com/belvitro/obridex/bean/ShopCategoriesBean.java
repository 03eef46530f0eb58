/*
 * Models a two-level shop-category tree grouped under one category-type string. The outer bean
 * holds a list of top-level CategoryShopListBean entries, and each of those carries its own child
 * list of ChildListBean entries. Both levels share the same descriptive fields (icon, time,
 * English and local names, id, parent and sequence), all as Strings. Only the top level has the
 * isMore flag, which is public and has no accessor. Beyond getters and setters, there is no
 * behavior.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ShopCategoriesBean {


    /**
     * Top-level categories. The list is null until set, so check it before iterating.
     */
    private List<CategoryShopListBean> dataList;
    /**
     * Category-type label for the whole group, stored as an unparsed String.
     */
    private String typeCategory;

    public List<CategoryShopListBean> getDataList() {
        return dataList;
    }

    public String getTypeCategory() {
        return typeCategory;
    }

    public void setDataList(List<CategoryShopListBean> dataList) {
        this.dataList = dataList;
    }

    public void setTypeCategory(String typeCategory) {
        this.typeCategory = typeCategory;
    }

    /**
     * One top-level category, with its nesting held by childList. treeParent is stored as given,
     * and nothing here checks that a child's treeParent matches this entry's shopCategoryId.
     */
    public static class CategoryShopListBean {

        private String categoryIcon;
        private String datTime;
        private String shopCategoryEnName;
        private String shopCategoryId;
        private String shopCategoryLocalName;
        private String treeParent;
        /**
         * treeSeq is a String, so any ordering by it must parse it first. This class never sorts
         * either list.
         */
        private String treeSeq;
        /**
         * Child categories of this entry, null until set.
         */
        private List<ChildListBean> childList;
        /**
         * Public mutable flag kept alongside the data fields. It starts false, and nothing in this
         * class reads or sets it.
         */
        public boolean isMore;

        public String getCategoryIcon() {
            return categoryIcon;
        }

        public List<ChildListBean> getChildList() {
            return childList;
        }

        public String getDatTime() {
            return datTime;
        }

        public String getShopCategoryEnName() {
            return shopCategoryEnName;
        }

        public String getShopCategoryId() {
            return shopCategoryId;
        }

        public String getShopCategoryLocalName() {
            return shopCategoryLocalName;
        }

        public String getTreeParent() {
            return treeParent;
        }

        public String getTreeSeq() {
            return treeSeq;
        }

        public void setCategoryIcon(String categoryIcon) {
            this.categoryIcon = categoryIcon;
        }

        public void setChildList(List<ChildListBean> childList) {
            this.childList = childList;
        }

        public void setDatTime(String datTime) {
            this.datTime = datTime;
        }

        public void setShopCategoryEnName(String shopCategoryEnName) {
            this.shopCategoryEnName = shopCategoryEnName;
        }

        public void setShopCategoryId(String shopCategoryId) {
            this.shopCategoryId = shopCategoryId;
        }

        public void setShopCategoryLocalName(String shopCategoryLocalName) {
            this.shopCategoryLocalName = shopCategoryLocalName;
        }

        public void setTreeParent(String treeParent) {
            this.treeParent = treeParent;
        }

        public void setTreeSeq(String treeSeq) {
            this.treeSeq = treeSeq;
        }

        /**
         * Second-level category with the same fields as its parent type, minus childList and
         * isMore, so the tree stops at two levels.
         */
        public static class ChildListBean {

            private String categoryIcon;
            private String datTime;
            private String shopCategoryEnName;
            private String shopCategoryId;
            private String shopCategoryLocalName;
            private String treeParent;
            private String treeSeq;

            public String getCategoryIcon() {
                return categoryIcon;
            }

            public String getDatTime() {
                return datTime;
            }

            public String getShopCategoryEnName() {
                return shopCategoryEnName;
            }

            public String getShopCategoryId() {
                return shopCategoryId;
            }

            public String getShopCategoryLocalName() {
                return shopCategoryLocalName;
            }

            public String getTreeParent() {
                return treeParent;
            }

            public String getTreeSeq() {
                return treeSeq;
            }

            public void setCategoryIcon(String categoryIcon) {
                this.categoryIcon = categoryIcon;
            }

            public void setDatTime(String datTime) {
                this.datTime = datTime;
            }

            public void setShopCategoryEnName(String shopCategoryEnName) {
                this.shopCategoryEnName = shopCategoryEnName;
            }

            public void setShopCategoryId(String shopCategoryId) {
                this.shopCategoryId = shopCategoryId;
            }

            public void setShopCategoryLocalName(String shopCategoryLocalName) {
                this.shopCategoryLocalName = shopCategoryLocalName;
            }

            public void setTreeParent(String treeParent) {
                this.treeParent = treeParent;
            }

            public void setTreeSeq(String treeSeq) {
                this.treeSeq = treeSeq;
            }
        }
    }
}
