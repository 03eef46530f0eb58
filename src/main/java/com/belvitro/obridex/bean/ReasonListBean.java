/*
 * Holds one dictionary entry with a value, a label, a local label and a child node string, all as
 * plain text.
 */
package com.belvitro.obridex.bean;

public class ReasonListBean {
    /**
     * All four fields start as empty strings, so the getters return null only if a setter was
     * handed null.
     */
    private String dictValue = "";
    private String dictLabel = "";
    private String dictLableLocal = "";
    private String childNode = "";

    public String getChildNode() {
        return childNode;
    }

    public String getDictLabel() {
        return dictLabel;
    }

    public String getDictLableLocal() {
        return dictLableLocal;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setChildNode(String childNode) {
        this.childNode = childNode;
    }

    public void setDictLabel(String dictLabel) {
        this.dictLabel = dictLabel;
    }

    public void setDictLableLocal(String dictLableLocal) {
        this.dictLableLocal = dictLableLocal;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }
}
