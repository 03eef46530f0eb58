/*
 * Holds two lists of Strings as public fields, with no behaviour.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class SkuAttrGroupBean {

    public List<String> keylist;
    public List<String> colorSize;
}
