/*
 * Pairs two HomeDataBean blocks, a top one and an end one, behind plain getters and setters with
 * no parceling or checks.
 */
package com.belvitro.obridex.bean;

public class CommodityBlockBean {

    private HomeDataBean endBlock;
    private HomeDataBean topBlock;

    public HomeDataBean getEndBlock() {
        return endBlock;
    }

    public HomeDataBean getTopBlock() {
        return topBlock;
    }

    public void setEndBlock(HomeDataBean endBlock) {
        this.endBlock = endBlock;
    }

    public void setTopBlock(HomeDataBean topBlock) {
        this.topBlock = topBlock;
    }
}
