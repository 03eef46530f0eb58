/*
 * Models a customer's level data: current level, customer id, header url and a list of LevelBean
 * entries. Each entry holds a grade level, a status, several pairs of current count and maximum,
 * and a list of WelfareBean items with an icon path and English and Thai names. Every value,
 * counts included, is a String, and every class is a plain holder with getters and setters. The
 * nested classes are static, so each can be created without an instance of the enclosing class.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CreatorLevelBean {

    /**
     * dataList : [{"custId":"CUST000001","custLevelStatus":"1","gradeLevel":"0","gradeUpWelfareDesc":[{"iconUrl":"/localfiles/sg/images/apps/appassets/b2c/V3602@2x.png","nameEn":"plate num","nameTh":"e5"},{"iconUrl":"/localfiles/sg/images/apps/appassets/b2c/V5857@2x","nameEn":"","nameTh":""}]},{"beLikeContentMax":"50","beLikeContentNum":"50","commentContentMax":"50","commentContentNum":"50","custId":"CUST000002","custLevelStatus":"1","gradeLevel":"1","gradeUpWelfareDesc":[{"iconUrl":"/localfiles/sg/images/apps/appassets/b2c/V3602@2x.png","nameEn":"plate num","nameTh":"e5"},{"iconUrl":"/localfiles/sg/images/apps/appassets/b2c/V5857@2x","nameEn":"标签2","nameTh":"名2"}],"likeContentMax":"50","likeContentNum":"50","pushContentMax":"50","pushContentNum":"50"}]
     * custCurrentLevel : 0
     * custId : CUST000001
     * headerurl :
     */

    private String custCurrentLevel;
    private String custId;
    private String headerurl;
    /**
     * One LevelBean per level, as in the dataList sample above. Null until set.
     */
    private List<LevelBean> dataList;

    /**
     * Holds the level as text, such as "0" in the sample above. Matching it against a LevelBean's
     * gradeLevel needs equals, since == on Strings compares references.
     */
    public String getCustCurrentLevel() {
        return custCurrentLevel;
    }

    public void setCustCurrentLevel(String custCurrentLevel) {
        this.custCurrentLevel = custCurrentLevel;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getHeaderurl() {
        return headerurl;
    }

    public void setHeaderurl(String headerurl) {
        this.headerurl = headerurl;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by a caller change this bean.
     */
    public List<LevelBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<LevelBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * One level entry. It repeats custId and carries a headerurl of its own, which the sample
     * above does not contain, so it stays null unless the source supplies it.
     */
    public static class LevelBean {
        /**
         * custId : CUST000001
         * custLevelStatus : 1
         * gradeLevel : 0
         * gradeUpWelfareDesc : [{"iconUrl":"/localfiles/sg/images/apps/appassets/b2c/V3602@2x.png","nameEn":"plate num","nameTh":"e5"},{"iconUrl":"/localfiles/sg/images/apps/appassets/b2c/V5857@2x","nameEn":"","nameTh":""}]
         * beLikeContentMax : 50
         * beLikeContentNum : 50
         * commentContentMax : 50
         * commentContentNum : 50
         * likeContentMax : 50
         * likeContentNum : 50
         * pushContentMax : 50
         * pushContentNum : 50
         */

        private String custId;
        private String custLevelStatus;
        private String gradeLevel;
        private String beLikeContentMax;
        private String beLikeContentNum;
        private String commentContentMax;
        private String commentContentNum;
        private String likeContentMax;
        private String likeContentNum;
        private String pushContentMax;
        private String pushContentNum;
        private String headerurl;
        /**
         * The welfare items for this level. The sample shows two per level, but nothing here
         * limits the count, and the list is null if never set.
         */
        private List<WelfareBean> gradeUpWelfareDesc;

        public String getCustId() {
            return custId;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public String getCustLevelStatus() {
            return custLevelStatus;
        }

        public void setCustLevelStatus(String custLevelStatus) {
            this.custLevelStatus = custLevelStatus;
        }

        public String getGradeLevel() {
            return gradeLevel;
        }

        public void setGradeLevel(String gradeLevel) {
            this.gradeLevel = gradeLevel;
        }

        public String getBeLikeContentMax() {
            return beLikeContentMax;
        }

        public void setBeLikeContentMax(String beLikeContentMax) {
            this.beLikeContentMax = beLikeContentMax;
        }

        public String getBeLikeContentNum() {
            return beLikeContentNum;
        }

        public void setBeLikeContentNum(String beLikeContentNum) {
            this.beLikeContentNum = beLikeContentNum;
        }

        public String getCommentContentMax() {
            return commentContentMax;
        }

        public void setCommentContentMax(String commentContentMax) {
            this.commentContentMax = commentContentMax;
        }

        public String getCommentContentNum() {
            return commentContentNum;
        }

        public void setCommentContentNum(String commentContentNum) {
            this.commentContentNum = commentContentNum;
        }

        public String getLikeContentMax() {
            return likeContentMax;
        }

        public void setLikeContentMax(String likeContentMax) {
            this.likeContentMax = likeContentMax;
        }

        public String getLikeContentNum() {
            return likeContentNum;
        }

        public void setLikeContentNum(String likeContentNum) {
            this.likeContentNum = likeContentNum;
        }

        public String getPushContentMax() {
            return pushContentMax;
        }

        public void setPushContentMax(String pushContentMax) {
            this.pushContentMax = pushContentMax;
        }

        public String getPushContentNum() {
            return pushContentNum;
        }

        public void setPushContentNum(String pushContentNum) {
            this.pushContentNum = pushContentNum;
        }

        public String getHeaderurl() {
            return headerurl;
        }

        public void setHeaderurl(String headerurl) {
            this.headerurl = headerurl;
        }

        /**
         * Returns the stored list reference, so changes made through it affect this LevelBean.
         */
        public List<WelfareBean> getGradeUpWelfareDesc() {
            return gradeUpWelfareDesc;
        }

        public void setGradeUpWelfareDesc(List<WelfareBean> gradeUpWelfareDesc) {
            this.gradeUpWelfareDesc = gradeUpWelfareDesc;
        }

        /**
         * One benefit line for a level. Its icon path in the sample begins with "/" and is a
         * relative path, not a full url.
         */
        public static class WelfareBean {
            /**
             * iconUrl : /localfiles/sg/images/apps/appassets/b2c/V3602@2x.png
             * nameEn : plate num
             * nameTh : e5
             */

            private String iconUrl;
            /**
             * Either name may be empty text, as in the second item of the sample above, so a
             * display should handle "" as well as null.
             */
            private String nameEn;
            private String nameTh;

            public String getIconUrl() {
                return iconUrl;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public String getNameEn() {
                return nameEn;
            }

            public void setNameEn(String nameEn) {
                this.nameEn = nameEn;
            }

            public String getNameTh() {
                return nameTh;
            }

            public void setNameTh(String nameTh) {
                this.nameTh = nameTh;
            }
        }
    }
}
