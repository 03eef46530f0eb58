/*
 * Groups three tag lists: brands, items and free text. Each uses a nested static class holding
 * string ids and names, plus an icon for brands and items. Two int counts sit beside the brand and
 * item lists. Nothing here ties those counts to the lists' sizes, so a count can differ from
 * list.size(). All members are plain getters and setters.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class TagListBean {

    /**
     * Both counts default to 0; there is no count field for txtList.
     */
    private int brandCount;
    private int itemCount;

    /**
     * Each list is null until set, so callers iterating over them must handle null.
     */
    private List<BrandTagBean> brandList;

    private List<ProductTagBean> itemList;

    private List<TextTagBean> txtList;

    public int getBrandCount() {
        return brandCount;
    }

    public List<BrandTagBean> getBrandList() {
        return brandList;
    }

    public int getItemCount() {
        return itemCount;
    }

    public List<ProductTagBean> getItemList() {
        return itemList;
    }

    public List<TextTagBean> getTxtList() {
        return txtList;
    }

    public void setBrandCount(int brandCount) {
        this.brandCount = brandCount;
    }

    public void setBrandList(List<BrandTagBean> brandList) {
        this.brandList = brandList;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemList(List<ProductTagBean> itemList) {
        this.itemList = itemList;
    }

    public void setTxtList(List<TextTagBean> txtList) {
        this.txtList = txtList;
    }

    /**
     * One brand tag, made of icon, name and id strings.
     */
    public static class BrandTagBean {
        private String brandIcon;
        private String brandName;
        private String brandId;

        public String getBrandIcon() {
            return brandIcon;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getBrandId() {
            return brandId;
        }

        public void setBrandIcon(String brandIcon) {
            this.brandIcon = brandIcon;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }
    }

    /**
     * One item tag with id, name and icon strings. It shares no type with BrandTagBean, so code
     * handling both must read them separately.
     */
    public static class ProductTagBean {
        private String itemId;
        private String itemName;
        private String itemIcon;

        public String getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemIcon() {
            return itemIcon;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setItemIcon(String itemIcon) {
            this.itemIcon = itemIcon;
        }
    }

    /**
     * One text tag, with only a name and an id and no icon.
     */
    public static class TextTagBean {
        private String txtName;
        private String txtId;

        public String getTxtName() {
            return txtName;
        }

        public String getTxtId() {
            return txtId;
        }

        public void setTxtName(String txtName) {
            this.txtName = txtName;
        }

        public void setTxtId(String txtId) {
            this.txtId = txtId;
        }
    }
}
