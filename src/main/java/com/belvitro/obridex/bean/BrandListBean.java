package com.belvitro.obridex.bean;

/**
 * 品牌列表
 */
public class BrandListBean {
    //brandNo	String	品牌编码
    public String brandNo;
    //brandUrl	String	品牌图路径
    public String brandUrl;
    //categoryId	String	Category ID
    public String categoryId;
    //localName	String	本地化名称
    public String localName;
    public String nameEn;
    //mobileImageNo	String	移动端图标ID
    public String mobileImageNo;
    //nameLocal	String	本地化名称
    public String nameLocal;
    //pcImageNo	String	PC图标ID
    public String pcImageNo;
    //自定义数据，是否选中
    public transient   String isSelect="n";
}
