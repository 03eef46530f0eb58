/*
 * Plain holder of a marketing tag's strings, read and written directly as public fields.
 */
package com.belvitro.obridex.bean;

public class MarketingTagsBean {
    public String marketingTagId;
    public String marketingTagName;
    public String marketingIcon;
    public String typeTag;//标签类型
    public String txtWebTitle;
    public String txtWebExtenTitle;
}
