/*
 * Holds the reply to using a double card: the isCerdit and codScore strings.
 */
package com.belvitro.tree.bean;

/**
 *  使用双倍卡返回数据
 */

public class TreeDoubleCardBean {

    /**
     * isCerdit : 1
     * codScore : 4
     */

    public String isCerdit;
    public String codScore;
}
