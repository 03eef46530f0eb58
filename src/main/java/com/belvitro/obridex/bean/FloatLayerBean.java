/*
 * Public string fields for a float layer; even its open flag is a string.
 */
package com.belvitro.obridex.bean;

public class FloatLayerBean {
    public String floatLayerPicUrl;//浮层图片URL
    public String floatLayerLink;//浮层图片链接URL
    public String floatLayerBolOpen;//浮层是否打开
}
