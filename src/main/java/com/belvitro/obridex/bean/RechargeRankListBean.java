/*
 * Plain public-field holder: a threshold, status and time as strings, a list of grade entries, and
 * a list of UserVoucherBean; it is not Parcelable.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class RechargeRankListBean {
    public String threshold;

    public String marketStatus;

    public String nowTime;

    public List<DataListBean> dataList;

    public List<UserVoucherBean> cardList;

    public static class DataListBean {
        public String gradeId;

        public String gradeScore;

        /**
         * The only int field here; the other grade values are strings.
         */
        public int gradeSeq;

        public String gradeAward; //奖项名称

        public String isAchieve;

        public String marketCode;
    }
}
