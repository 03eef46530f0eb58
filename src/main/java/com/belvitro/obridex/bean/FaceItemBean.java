/*
 * Carries a name, a URL, an integer resource id and an integer status. It is built through one of
 * three constructors or filled in afterwards by setters.
 */
package com.belvitro.obridex.bean;

public class FaceItemBean {
    private String faceName;
    private String faceUrl;
    private int resId;
    /**
     * Public with no getter or setter, so it is read and written directly. Inside this class, only
     * the two constructors that take arguments assign it.
     */
    public int status;

    public FaceItemBean() {
    }

    public String getFaceName() {
        return faceName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getResId() {
        return resId;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Leaves resId at its default of 0, so a caller that needs a resource id must use the
     * four-argument constructor or call setResId afterwards.
     */
    public FaceItemBean(String faceName, String faceUrl, int status) {
        this.faceName = faceName;
        this.faceUrl = faceUrl;
        this.status = status;
    }


    public FaceItemBean(String faceName, String faceUrl, int resId, int status) {
        this.faceName = faceName;
        this.faceUrl = faceUrl;
        this.resId = resId;
        this.status = status;
    }
}
