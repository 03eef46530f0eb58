package com.belvitro.obridex.bean;

/**
 * Banner图的数据
 */
public class HomePageBannerBean {

    public String fileBackground;   /* banner图片url*/
    public String newsLinksUrl;   /* 链接地址*/
    public int    newsLinksUrlType;/*Banner图类型*/
    public String newsNumber;/* 序号值*/
    public String newsFileNumberUrl;/*序号值图标*/

}
