/*
 * Holds one row of a cash-reward ranking as plain mutable string fields, with getters and setters
 * and no logic of its own. Because ranking and score are strings, any numeric sort or comparison
 * has to parse them first, since a plain string compare puts "10" before "9".
 */
package com.belvitro.obridex.bean;

public class CashRewardRankingBean {
    //客户id
    private String custId;
    //客户图像
    private String custPic;
    //等级
    private String grade;
    //邀请客户的名字
    private String nickName;
    //排行
    private String ranking;
    //对应排行邀请成功的客户数
    private String score;
    /**
     * No fixed set of values for type is set here; it is stored and returned unchanged.
     */
    private String type;

    public String getCustId() {
        return custId;
    }

    public String getCustPic() {
        return custPic;
    }

    public String getGrade() {
        return grade;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRanking() {
        return ranking;
    }

    public String getScore() {
        return score;
    }

    public String getType() {
        return type;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setCustPic(String custPic) {
        this.custPic = custPic;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setType(String type) {
        this.type = type;
    }
}
