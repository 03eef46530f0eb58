/*
 * Plain public-field holder for one tab entry: id, type, two names and an image URL.
 */
package com.belvitro.obridex.bean;

public class HomeTabBlockBean {

    public String id;
    public String type;
    public String nameEn;
    public String nameLocal;
    public String imgUrl;
}
