package com.belvitro.obridex.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.belvitro.common.analysis.JumpAnalysisBean;

import java.util.HashMap;

public class JumpBean {

    /** 打点数据 */
    private JumpAnalysisBean analysisBean;
    /** 跳转值 */
    private String para;
    /** 跳转类型 */
    private String type;
    /** 跳转地址 */
    private String url;
    /** map */
    private HashMap<String, String> map;
    /** 是否是心愿树跳过来的 */
    private boolean isWishTree;
    /** 心愿树互动码 */
    private String taskCode;
    /** 品牌外链id */
    private String brandParam;

    public JumpBean() {

    }
    public JumpBean(String type, String url, String para) {
        this.type = type;
        this.url = url;
        this.para = para;
        parseParamData(this.url);
    }
    public JumpBean(String type, String url, HashMap<String, String> map) {
        this.type = type;
        this.url = url;
        this.map = map;
        parseParamData(this.url);
    }

    /**
     * Uri.getQueryParameter throws UnsupportedOperationException on opaque URIs such as
     * "mailto:x". The catch swallows that and any parse error, leaving taskCode and brandParam as
     * they were; an empty or null URL skips parsing entirely.
     */
    private void parseParamData(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                //解析心愿树互动码
                taskCode = uri.getQueryParameter("taskCode");
                //品牌外链id
                brandParam = uri.getQueryParameter("brandId");
            }
        } catch (Exception e) {
        }
    }

    public String getPara() {
        return para;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public JumpAnalysisBean getAnalysisBean() {
        return analysisBean;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    public void setAnalysisBean(JumpAnalysisBean analysisBean) {
        this.analysisBean = analysisBean;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public boolean isWishTree() {
        return isWishTree;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public void setWishTree(boolean wishTree) {
        isWishTree = wishTree;
    }

    public String getBrandParam() {
        return brandParam;
    }

    public void setBrandParam(String brandParam) {
        this.brandParam = brandParam;
    }
}
