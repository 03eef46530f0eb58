/*
 * Holds a path string together with a list of ImImageInfo entries, filled either through the
 * two-argument constructor or through the setters.
 */
package com.belvitro.obridex.bean;

import java.util.ArrayList;

public class TempImageElem {
    private String path;
    private ArrayList<ImImageInfo> imageList;

    public TempImageElem() {
    }

    public ArrayList<ImImageInfo> getImageList() {
        return imageList;
    }

    public String getPath() {
        return path;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list show up in this
     * object too.
     */
    public void setImageList(ArrayList<ImImageInfo> imageList) {
        this.imageList = imageList;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public TempImageElem(String path, ArrayList<ImImageInfo> imageList) {
        this.path = path;
        this.imageList = imageList;
    }
}
