/*
 * Public String fields for per-platform jump agreements and for Android download and package
 * details; no logic.
 */
package com.belvitro.obridex.bean;

public class ThirdAppAgreementBean {
    // 安卓跳转协议
    public String android_agreement;
    // 安卓下载链接
    public String android_download_url;
    // 安卓包名
    public String android_packageName;
    // ios跳转协议
    public String ios_agreement;
}
