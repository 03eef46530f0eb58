/*
 * Holds a page of comments, a hot list and a main list of CommentItemBean plus two int counts,
 * behind plain getters and setters with no parceling or checks. Setters store the given list
 * reference as is, so later changes by the caller show through the getters.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CommentListItemBean {

    private int firstCommentNum;
    private List<CommentItemBean> hotCommentList;
    private int totalCommentNum;
    private List<CommentItemBean> commentList;

    public List<CommentItemBean> getCommentList() {
        return commentList;
    }

    public int getFirstCommentNum() {
        return firstCommentNum;
    }

    public List<CommentItemBean> getHotCommentList() {
        return hotCommentList;
    }

    public int getTotalCommentNum() {
        return totalCommentNum;
    }

    public void setCommentList(List<CommentItemBean> commentList) {
        this.commentList = commentList;
    }

    public void setFirstCommentNum(int firstCommentNum) {
        this.firstCommentNum = firstCommentNum;
    }

    public void setHotCommentList(List<CommentItemBean> hotCommentList) {
        this.hotCommentList = hotCommentList;
    }

    public void setTotalCommentNum(int totalCommentNum) {
        this.totalCommentNum = totalCommentNum;
    }
}
