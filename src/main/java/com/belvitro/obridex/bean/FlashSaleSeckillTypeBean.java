/*
 * Holds two name strings, typeNameEn and typeNameTh, each with a plain getter and setter. Nothing
 * here picks between them, so the caller decides which one to show.
 */
package com.belvitro.obridex.bean;

public class FlashSaleSeckillTypeBean {
    private String typeNameEn;
    private String typeNameTh;

    public String getTypeNameEn() {
        return typeNameEn;
    }

    public String getTypeNameTh() {
        return typeNameTh;
    }

    public void setTypeNameEn(String typeNameEn) {
        this.typeNameEn = typeNameEn;
    }

    public void setTypeNameTh(String typeNameTh) {
        this.typeNameTh = typeNameTh;
    }
}
