/*
 * Holds a chosen rate and term as two ints, set either through the two-argument constructor or
 * through setters after the no-arg constructor, which leaves both at 0.
 */
package com.belvitro.obridex.bean;

public class StagingsInfoBean {
    private int pointRate;//商品选择分期利率
    private int pointTerm;//商品选择分期期数

    public StagingsInfoBean() {
    }

    public int getPointRate() {
        return pointRate;
    }

    public int getPointTerm() {
        return pointTerm;
    }

    public void setPointRate(int pointRate) {
        this.pointRate = pointRate;
    }

    public void setPointTerm(int pointTerm) {
        this.pointTerm = pointTerm;
    }

    public StagingsInfoBean(int pointRate, int pointTerm) {
        this.pointRate = pointRate;
        this.pointTerm = pointTerm;
    }
}
