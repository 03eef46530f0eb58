/*
 * A plain holder for four String fields named relationFail, relationRepeat, relationSuccess and
 * relationType; each setter stores its argument unchanged and each getter returns it, with no
 * validation, so null or empty values pass straight through.
 */
package com.belvitro.obridex.bean;

public class LiveAddVoucherBean{

    private String relationFail;

    private String relationRepeat;

    private String relationSuccess;

    /**
     * Kept as free text rather than a fixed set of values.
     */
    private String relationType;

    public String getRelationFail() {
        return relationFail;
    }

    public String getRelationRepeat() {
        return relationRepeat;
    }

    public String getRelationSuccess() {
        return relationSuccess;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationFail(String relationFail) {
        this.relationFail = relationFail;
    }

    public void setRelationRepeat(String relationRepeat) {
        this.relationRepeat = relationRepeat;
    }

    public void setRelationSuccess(String relationSuccess) {
        this.relationSuccess = relationSuccess;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }
}
