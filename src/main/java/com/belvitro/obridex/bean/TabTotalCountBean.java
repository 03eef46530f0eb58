/*
 * Four public int counters, dynamic and praise totals, each split into all and video, and each 0
 * until assigned.
 */
package com.belvitro.obridex.bean;

public class TabTotalCountBean {

    public int dynamicAllNum;
    public int dynamicVideoNum;
    public int praiseAllNum;
    public int praiseVideoNum;
}
