/*
 * One dictionary entry with labels, values, child strings and a sort order, plus transient
 * app-side selection and image fields.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ShopDictBean {
    public String dictLabel;
    public String dictLableLocal;
    public String dictValue;
    public String otherValue;
    public List<String> childNode;
    public int dictSort;

    //app端使用
    public transient String isSelect = "n";//y n
    public transient int resImg = 0;

}
