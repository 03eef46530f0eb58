/*
 * Pairs an image URL and a jump URL with a ModelLabelBean, all as public fields.
 */
package com.belvitro.obridex.bean;

public class ImageValueBean {
	public ModelLabelBean modelLabel;
	/**
	 * 描述:图片地址
	**/
	public String imageUrl;
	/**
	 * 跳转地址
	**/
	public String jumpUrl;
}
