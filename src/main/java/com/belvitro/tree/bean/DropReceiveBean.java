/*
 * Holds the result of claiming water drops: the operation, its drop value, the user's total and
 * grade rewards.
 */
package com.belvitro.tree.bean;

import java.util.List;

public class DropReceiveBean {
    /**
     * 操作类型
     */
    public String operType;
    /**
     * 操作类型对应的水滴值
     */
    public String waterValue;
    /**
     * 用户水滴总数
     */
    public String userWater;

    /**
     * 每次领取的积分换取物
     */
    public List<GradeAwardBean>grades;
}
