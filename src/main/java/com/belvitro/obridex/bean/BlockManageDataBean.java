/*
 * Describes a layout block and its child blocks. dataList holds BlockManage items, and a
 * BlockManage whose dataType is "4" parses its own payload into this class, so blocks can nest
 * within blocks. setBlockName also fills the transient name field, choosing English or Thai from
 * LocalizedStrings just as BlockManage does for its content name. The two transient BlockManage
 * fields are set only through their setters, and every other accessor reads or writes its field
 * unchanged.
 */
package com.belvitro.obridex.bean;

import com.belvitro.common.utils.LocalizedStrings;

import java.util.List;

public class BlockManageDataBean {

    private String blockBGColor;
    private String blockBGImgUrl;
    private String blockHigh;
    private String blockIcon;
    private String blockId;
    /**
     * The only numeric field apart from the model label. It is 0 until assigned.
     */
    private int blockLength;
    /**
     * Per-language names. The display string is copied into name by setBlockName, not read from
     * here on each call.
     */
    private LanguageNameBean blockName;
    private String blockType;
    private String bolHidden;
    private String bolMargin;
    private String codOrder;
    /**
     * Child blocks. Each BlockManage parses its own payload as its setters run, so those items
     * already carry their dataResult once this list is filled.
     */
    private List<BlockManage> dataList;
    private String isDynamic;
    private JumpBean jump;
    private String layout;
    private String modelId;
    private String styleId;
    public ModelLabelBean modelLabel;

    /**
     * Set by setBlockName, or directly through setName. It stays null if no block name was ever
     * given.
     */
    private transient String name;
    /**
     * Each of these two BlockManage references is assigned only by its setter.
     */
    private transient BlockManage imgBlockManage;
    private transient BlockManage imgBlockManage1;

    public String getBlockBGColor() {
        return blockBGColor;
    }

    public String getBlockBGImgUrl() {
        return blockBGImgUrl;
    }

    public String getBlockHigh() {
        return blockHigh;
    }

    public String getBlockIcon() {
        return blockIcon;
    }

    public String getBlockId() {
        return blockId;
    }

    public int getBlockLength() {
        return blockLength;
    }

    public LanguageNameBean getBlockName() {
        return blockName;
    }

    public String getBlockType() {
        return blockType;
    }

    public String getBolHidden() {
        return bolHidden;
    }

    public String getBolMargin() {
        return bolMargin;
    }

    public String getCodOrder() {
        return codOrder;
    }

    public List<BlockManage> getDataList() {
        return dataList;
    }

    public BlockManage getImgBlockManage() {
        return imgBlockManage;
    }

    public BlockManage getImgBlockManage1() {
        return imgBlockManage1;
    }

    public String getIsDynamic() {
        return isDynamic;
    }

    public JumpBean getJump() {
        return jump;
    }

    public String getLayout() {
        return layout;
    }

    public String getModelId() {
        return modelId;
    }

    public String getName() {
        return name;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setBlockBGColor(String blockBGColor) {
        this.blockBGColor = blockBGColor;
    }

    public void setBlockBGImgUrl(String blockBGImgUrl) {
        this.blockBGImgUrl = blockBGImgUrl;
    }

    public void setBlockHigh(String blockHigh) {
        this.blockHigh = blockHigh;
    }

    public void setBlockIcon(String blockIcon) {
        this.blockIcon = blockIcon;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setBlockLength(int blockLength) {
        this.blockLength = blockLength;
    }

    /**
     * A null blockName keeps the previous name value.
     */
    public void setBlockName(LanguageNameBean blockName) {
        this.blockName = blockName;
        if(blockName != null) {
            // Only the exact code "en" selects enUS. Every other language falls back to thTH.
            if (LocalizedStrings.INSTANCE.getLanguage().equals("en")) {
                setName(blockName.getEnUS());
            } else {
                setName(blockName.getThTH());
            }
        }
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }

    public void setBolHidden(String bolHidden) {
        this.bolHidden = bolHidden;
    }

    public void setBolMargin(String bolMargin) {
        this.bolMargin = bolMargin;
    }

    public void setCodOrder(String codOrder) {
        this.codOrder = codOrder;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list are visible here.
     */
    public void setDataList(List<BlockManage> dataList) {
        this.dataList = dataList;
    }

    public void setImgBlockManage(BlockManage imgBlockManage) {
        this.imgBlockManage = imgBlockManage;
    }

    public void setImgBlockManage1(BlockManage imgBlockManage1) {
        this.imgBlockManage1 = imgBlockManage1;
    }

    public void setIsDynamic(String isDynamic) {
        this.isDynamic = isDynamic;
    }

    public void setJump(JumpBean jump) {
        this.jump = jump;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

}
