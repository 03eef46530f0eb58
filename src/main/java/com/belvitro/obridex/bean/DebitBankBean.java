/*
 * Holds one bank option, made of a dictionary type id, a name and a value, along with a selection
 * flag for a choice list. isChoose is transient, so Java serialization leaves it out. It is set
 * only through the full constructor or setChoose.
 */
package com.belvitro.obridex.bean;

public class DebitBankBean {
    private transient boolean isChoose;
    private String dicttypeId;
    private String configName;
    private String configValue;

    public String getConfigName() {
        return configName;
    }

    public String getConfigValue() {
        return configValue;
    }

    public String getDicttypeId() {
        return dicttypeId;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public void setDicttypeId(String dicttypeId) {
        this.dicttypeId = dicttypeId;
    }

    /**
     * Sets all four fields at once, including the initial selection state.
     */
    public DebitBankBean(String dicttypeId, String configName, String configValue, boolean isChoose) {
        this.dicttypeId = dicttypeId;
        this.configName = configName;
        this.configValue = configValue;
        this.isChoose = isChoose;
    }

    /**
     * Leaves the strings null and isChoose false, for code that fills the fields through the
     * setters.
     */
    public DebitBankBean() {
    }
}
