/*
 * Groups face items into two nested lists, one for plain emoji and one for exclusive faces. Each
 * getter returns the stored list itself, so a caller that modifies it modifies this bean.
 */
package com.belvitro.obridex.bean;

import java.util.ArrayList;

public class ChatFaceBean {

    //普通emoji表情
    private ArrayList<ArrayList<FaceItemBean>> emojiList;

    //thishop独家表情
    private ArrayList<ArrayList<FaceItemBean>> thisshopList;

    public ArrayList<ArrayList<FaceItemBean>> getEmojiList() {
        return emojiList;
    }

    public ArrayList<ArrayList<FaceItemBean>> getThisshopList() {
        return thisshopList;
    }

    public void setEmojiList(ArrayList<ArrayList<FaceItemBean>> emojiList) {
        this.emojiList = emojiList;
    }

    public void setThisshopList(ArrayList<ArrayList<FaceItemBean>> thisshopList) {
        this.thisshopList = thisshopList;
    }
}
