/*
 * Plain public-field holder of a label's string values, with no parceling or parsing logic.
 */
package com.belvitro.obridex.bean;

public class RecommendTabBean {

    public String labelId;
    public String labelLevel;
    public String labelNameEn;
    public String labelNameTh;
    public String labelNameZh;
    public String labelSeq;
    public String contentNum;
    public String labelAdvertPicUrl;
}
