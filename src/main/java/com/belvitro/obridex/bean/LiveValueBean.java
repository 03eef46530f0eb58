/*
 * Holds an image, a link, a running flag kept as text, and a label.
 */
package com.belvitro.obridex.bean;

public class LiveValueBean {
    public String imgUrl;
    public String isRunning;
    public ModelLabelBean modelLabel;
    public String url;

}
