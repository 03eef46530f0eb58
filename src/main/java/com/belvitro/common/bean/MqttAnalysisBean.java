package com.belvitro.common.bean;

/**
 * One analysis log receiver from the upload rules: the MQTT peer (server id) that logs are
 * published to.
 */
public class MqttAnalysisBean {
    private String serverId;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
