/*
 * Groups several configuration sections into one object, each held by a field with a plain getter
 * and setter; nothing here fetches, validates or interprets the values. Five nested holders are
 * defined. ConfigMarketingBean wraps a map from string keys to MarketingMsgBean. ConfigValueBean
 * holds a single string and is reused for both cosNetEasyRiskConfig and configValue.
 * ConfigActivityInfo and ConfigDictListInfo each wrap a list. ConfigLiveTabBean holds two strings.
 * A section that was never set reads back as null, so callers must check each getter before going
 * deeper.
 */
package com.belvitro.obridex.bean;

import java.util.HashMap;
import java.util.List;

public class AppDataConfigBean {
    /**
     * Same ConfigValueBean type as configValue below; the two are distinct fields and setting one
     * does not affect the other.
     */
    private ConfigValueBean cosNetEasyRiskConfig;
    private ConfigActivityInfo activityInfo;
    private ConfigValueBean configValue;
    private ConfigDictListInfo dictListInfo;
    private ConfigLiveTabBean liveTabConfig;
    private ConfigMarketingBean marketingConfig;
    private VersionBean versionInfoAndroid;

    public ConfigValueBean getCosNetEasyRiskConfig() {
        return cosNetEasyRiskConfig;
    }

    public void setCosNetEasyRiskConfig(ConfigValueBean cosNetEasyRiskConfig) {
        this.cosNetEasyRiskConfig = cosNetEasyRiskConfig;
    }

    public VersionBean getVersionInfoAndroid() {
        return versionInfoAndroid;
    }

    public void setVersionInfoAndroid(VersionBean versionInfoAndroid) {
        this.versionInfoAndroid = versionInfoAndroid;
    }

    /**
     * The map is null until set, and looking up a key the map lacks returns null, so each caller
     * must handle both cases for its own key.
     */
    public static class ConfigMarketingBean {
        private HashMap<String, MarketingMsgBean> dataMap; //后台在这里随便定义key值，谁调用就解析哪个

        public HashMap<String, MarketingMsgBean> getDataMap() {
            return dataMap;
        }

        public void setDataMap(HashMap<String, MarketingMsgBean> dataMap) {
            this.dataMap = dataMap;
        }
    }

    public ConfigMarketingBean getMarketingConfig() {
        return marketingConfig;
    }

    public void setMarketingConfig(ConfigMarketingBean marketingConfig) {
        this.marketingConfig = marketingConfig;
    }

    /**
     * A single raw string with no parsing here; any structure inside it is left to the reader.
     */
    public static class ConfigValueBean {
        private String configValue;

        public String getConfigValue() {
            return configValue;
        }

        public void setConfigValue(String configValue) {
            this.configValue = configValue;
        }
    }

    public ConfigActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ConfigActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public ConfigValueBean getConfigValue() {
        return configValue;
    }

    public void setConfigValue(ConfigValueBean configValue) {
        this.configValue = configValue;
    }

    public ConfigDictListInfo getDictListInfo() {
        return dictListInfo;
    }

    public void setDictListInfo(ConfigDictListInfo dictListInfo) {
        this.dictListInfo = dictListInfo;
    }

    public static class ConfigActivityInfo {
        private List<BrowseActivityBean> dataList;

        public List<BrowseActivityBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<BrowseActivityBean> dataList) {
            this.dataList = dataList;
        }
    }

    /**
     * Wraps a list that may be null when the section is absent; no copy or filtering is done.
     */
    public static class ConfigDictListInfo {
        private List<ShopDictBean> dataList;

        public List<ShopDictBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<ShopDictBean> dataList) {
            this.dataList = dataList;
        }
    }

    public static class ConfigLiveTabBean {
        /**
         * Held as strings rather than booleans; no conversion is done here, so callers decide how
         * to read the text.
         */
        private String bolGoingScene;
        private String bolMainLiveTab;

        public String getBolGoingScene() {
            return bolGoingScene;
        }

        public String getBolMainLiveTab() {
            return bolMainLiveTab;
        }

        public void setBolGoingScene(String bolGoingScene) {
            this.bolGoingScene = bolGoingScene;
        }

        public void setBolMainLiveTab(String bolMainLiveTab) {
            this.bolMainLiveTab = bolMainLiveTab;
        }
    }

    public ConfigLiveTabBean getLiveTabConfig() {
        return liveTabConfig;
    }

    public void setLiveTabConfig(ConfigLiveTabBean liveTabConfig) {
        this.liveTabConfig = liveTabConfig;
    }
}
