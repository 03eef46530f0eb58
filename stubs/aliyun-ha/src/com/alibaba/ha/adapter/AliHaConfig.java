// Stand-in for Aliyun HA (com.alibaba.ha.adapter.AliHaConfig): the app's keys and identity for monitoring.
package com.alibaba.ha.adapter;

import android.app.Application;
import android.content.Context;

public class AliHaConfig {
    public Application application;
    public Context context;
    public String appKey;
    public String appSecret;
    public String appVersion;
    public boolean isAliyunos;
    public String channel;
    public String userNick;
    public String rsaPublicKey;
}
