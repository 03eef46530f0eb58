/*
 * Holds one menu entry for a classify page. The entry carries an id, normal and selected icon
 * values, a multilingual block name, a background colour string and a jump target. It also keeps a
 * selection flag and a child index alongside that data.
 */
package com.belvitro.obridex.bean;

/**
 * banners内容的banner分类名称
 */
public class ClassifyMenuBean {
    private String classifyId;
    private String codIcon;
    private String iconSelected;
    private LanguageNameBean blockNameBean;
    private String bgColor;
    private JumpBean jumpBean;

    /**
     * transient keeps this flag out of Java serialization and out of serializers that honour the
     * keyword. It starts false on every new instance.
     */
    private transient boolean isSelected = false;
    /**
     * Unlike isSelected, this field is not transient, so it is serialized with the data fields; it
     * starts at 0.
     */
    private int childIndex = 0;

    public String getBgColor() {
        return bgColor;
    }

    public LanguageNameBean getBlockNameBean() {
        return blockNameBean;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public String getCodIcon() {
        return codIcon;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public JumpBean getJumpBean() {
        return jumpBean;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBlockNameBean(LanguageNameBean blockNameBean) {
        this.blockNameBean = blockNameBean;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public void setCodIcon(String codIcon) {
        this.codIcon = codIcon;
    }

    public void setIconSelected(String iconSelected) {
        this.iconSelected = iconSelected;
    }

    public void setJumpBean(JumpBean jumpBean) {
        this.jumpBean = jumpBean;
    }

    /**
     * The setter is named setSelected while the field is isSelected, pairing with the isSelected()
     * getter.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
