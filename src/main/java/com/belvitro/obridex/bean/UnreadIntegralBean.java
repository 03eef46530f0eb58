/*
 * Groups score and grade strings with two nested lists, one reusing UnreadCouponBean and one of
 * task awards; all fields are public and unset lists stay null.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class UnreadIntegralBean {

    public String gradeName;
    public String gradeNum;
    public String gradeValue;
    public String totalScore;
    public String tcoinValue;
    public List<UnreadCouponBean> couponDetailDTOList;
    public List<TaskScoreDTOSBean> taskScoreDTOS;

    public static class TaskScoreDTOSBean {
        public String award;
        public String custId;
        public String taskName;
    }
}
