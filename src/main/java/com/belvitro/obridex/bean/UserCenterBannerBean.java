/*
 * Holds two BlockManage references, left and right, set and read independently; either stays null
 * until its setter runs, and both are stored as given.
 */
package com.belvitro.obridex.bean;

public class UserCenterBannerBean {

    private BlockManage imageLeft;
    private BlockManage imageRight;

    public BlockManage getImageLeft() {
        return imageLeft;
    }

    public BlockManage getImageRight() {
        return imageRight;
    }

    public void setImageLeft(BlockManage imageLeft) {
        this.imageLeft = imageLeft;
    }

    public void setImageRight(BlockManage imageRight) {
        this.imageRight = imageRight;
    }
}
