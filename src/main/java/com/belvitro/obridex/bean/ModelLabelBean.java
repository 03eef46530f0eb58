/*
 * Plain data holder with public string fields for a label item's prices, discount rate, image,
 * title and jump flag.
 */
package com.belvitro.obridex.bean;

/*************************************************************************************

 *  @说明: label item数据类

 ***************************************************************************************/
public class ModelLabelBean {
    public String ReservePrice;
    public String bolJumpItem;
    public String imageUrl;
    public String itemOffRate;
    public String price;
    public String title;

    public ModelLabelBean(){}
}
