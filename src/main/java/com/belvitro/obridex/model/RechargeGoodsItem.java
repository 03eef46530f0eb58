/*
 * Holds one rechargeable goods entry: its code, display name and icon, plus a selected flag that
 * is the only field that can change after construction.
 */
package com.belvitro.obridex.model;

public class RechargeGoodsItem {
    private String code;
    private String name;
    private String icon;
    private boolean selected;

    /**
     * Leaves code, name and icon null and selected false, so the getters return null until the
     * four-argument constructor is used.
     */
    public RechargeGoodsItem() {
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public RechargeGoodsItem(String code, String name, String icon, boolean selected) {
        this.code = code;
        this.name = name;
        this.icon = icon;
        this.selected = selected;
    }
}
