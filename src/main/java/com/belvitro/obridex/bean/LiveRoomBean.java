/*
 * Carries the settings for a live room: three cover images, a start date, a label and a title. All
 * six are private Strings behind plain getters and setters, with no checks on any value.
 */
package com.belvitro.obridex.bean;

public class LiveRoomBean {

    /**
     * coverOne	直播封面1
     * coverThree	直播封面3
     * coverTwo	直播封面2
     * expectBeginDate	开播时间
     * lable	标签
     * title	标题
     */
    private String coverOne;
    private String coverThree;
    private String coverTwo;
    /**
     * The start date is kept as text; no parsing or format check happens here, so a malformed
     * value is stored as given.
     */
    private String expectBeginDate;
    private String lable;
    private String title;

    public String getCoverOne() {
        return coverOne;
    }

    public void setCoverOne(String coverOne) {
        this.coverOne = coverOne;
    }

    public String getCoverThree() {
        return coverThree;
    }

    public void setCoverThree(String coverThree) {
        this.coverThree = coverThree;
    }

    public String getCoverTwo() {
        return coverTwo;
    }

    public void setCoverTwo(String coverTwo) {
        this.coverTwo = coverTwo;
    }

    public String getExpectBeginDate() {
        return expectBeginDate;
    }

    public void setExpectBeginDate(String expectBeginDate) {
        this.expectBeginDate = expectBeginDate;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
