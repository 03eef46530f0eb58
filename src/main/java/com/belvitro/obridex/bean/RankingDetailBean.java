/*
 * Wraps one page of ranking entries with two int flags, hasNext and finallySign, kept as ints so
 * callers compare numbers rather than booleans; the list stays null until set.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class RankingDetailBean {

    private int finallySign;
    private int hasNext;
    private List<RankingContentBean> list;

    public int getFinallySign() {
        return finallySign;
    }

    public int getHasNext() {
        return hasNext;
    }

    public List<RankingContentBean> getList() {
        return list;
    }

    public void setFinallySign(int finallySign) {
        this.finallySign = finallySign;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public void setList(List<RankingContentBean> list) {
        this.list = list;
    }
}
