/*
 * Pairs a comment with an int reward value; both are plain fields with no link checked between
 * them, and an unset reward reads as 0.
 */
package com.belvitro.obridex.bean;

public class CommentItemRewardBean {
    private CommentItemBean data;
    private int integralReward;

    public CommentItemBean getData() {
        return data;
    }

    public int getIntegralReward() {
        return integralReward;
    }

    public void setData(CommentItemBean data) {
        this.data = data;
    }

    public void setIntegralReward(int integralReward) {
        this.integralReward = integralReward;
    }
}
