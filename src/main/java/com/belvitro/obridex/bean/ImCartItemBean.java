/*
 * Four public string fields that describe one cart item, with no checks or defaults.
 */
package com.belvitro.obridex.bean;

public class ImCartItemBean {
	public String itemTitle;
	public String price;
	public String itemId;
	public String imgUrl;
}
