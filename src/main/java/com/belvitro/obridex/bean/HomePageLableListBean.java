/*
 * A label and its list of product items; every field is a public string except itemList.
 */
package com.belvitro.obridex.bean;

import java.util.List;

/**
 * 首页标签
 */
public class HomePageLableListBean {

	public String labelId;
	public String labelType;
	public String createDate;
	public String imagePath;
	public String itemNum;
	public String nameEn;
	public String nameLocal;
	public List<ItemListBean> itemList;

	/**
	 * Sets only the id and the two names. labelType, createDate, imagePath, itemNum and itemList
	 * stay null, so a label built this way has no items until itemList is assigned.
	 */
	public HomePageLableListBean(String labelId, String nameEn, String nameLocal) {
		this.labelId = labelId;
		this.nameEn = nameEn;
		this.nameLocal = nameLocal;
	}

	public HomePageLableListBean() {
	}

	/**
	 * Every field is a string, numeric ones included, so price, discount and ratio values need
	 * parsing before any arithmetic.
	 */
	public static class ItemListBean {
		public String itemId; //商品id
		public String itemName;
		public String title;//展示标题
		public String urlMobile; //链接图片地址 手机端
		public String urlPc; //链接图片地址 PC端
		public String price; //商品价格
		public String marketPrice; //市场价
		public String discount; //折扣
		public String selfFlag;
		public String sellskuTotal;
		public String cmtTotal; //商品评论数
		public String downPaymentRatio;  //首付比例
		public String installmentAmt;  //分期金额
		public String codId;
	}
}
