/*
 * Holds two int limits, commentpicNum and commentWordNum, each 0 until its setter runs. The
 * accessors keep the field's lower-case "picNum" spelling.
 */
package com.belvitro.obridex.bean;

public class SyncCommunityConfigBean {

    private int commentpicNum;
    private int commentWordNum;

    public int getCommentWordNum() {
        return commentWordNum;
    }

    public int getCommentpicNum() {
        return commentpicNum;
    }

    public void setCommentWordNum(int commentWordNum) {
        this.commentWordNum = commentWordNum;
    }

    public void setCommentpicNum(int commentpicNum) {
        this.commentpicNum = commentpicNum;
    }
}
