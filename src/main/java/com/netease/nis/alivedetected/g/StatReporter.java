package com.netease.nis.alivedetected.g;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nis.basesdk.HttpUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide reporter using double-checked locking. sInstance is volatile so other threads never
 * see a partly built object.
 */
public class StatReporter {
    public ReportInfo reportInfo;
    public Context context;

    public static volatile StatReporter sInstance;

    public static StatReporter getInstance() {
        if (sInstance == null) {
            synchronized (StatReporter.class) {
                if (sInstance == null) {
                    sInstance = new StatReporter();
                }
            }
        }
        return sInstance;
    }

    public StatReporter() {
        reportInfo = new ReportInfo();
    }

    /**
     * Each call overwrites the shared reportInfo. A null token and an empty hardwareCode keep the
     * earlier values, but fp is always replaced, even with null.
     */
    public void report(String type, String token, String hardwareCode, String fp) {
        reportInfo.timestamp = String.valueOf(System.currentTimeMillis());
        reportInfo.type = type;
        if (null != token) {
            reportInfo.deviceInfo.token = token;
        }
        if(!TextUtils.isEmpty(hardwareCode)){
            reportInfo.deviceInfo.hardwareCode = hardwareCode;
        }
        reportInfo.deviceInfo.fingerprint = fp;
        // The query string is URL-encoded here, and its value field was already encoded once, so
        // it reaches the server double-encoded.
        String url = "https://report.example/sn.gif?d=" + URLEncoder.encode(reportInfo.toString());
        HttpUtil.doGetRequestByForm(url, new ErrorReportCallback(this));
    }

    public static class ReportInfo {
        public String bizId;
        public String timestamp;
        public String ip;
        public String dns;
        public String type;
        public DeviceInfo deviceInfo;

        public ReportInfo() {
            deviceInfo = new DeviceInfo();
        }

        public static class DeviceInfo {
            public String token;
            public String hardwareCode;
            public String fingerprint;
            public String model;
            public String version;
            public String osName;

            @Override
            public String toString() {
                JSONObject jsonObject = new JSONObject();
                String dpiJson = null;
                try {
                    jsonObject.put("tk", token);
                    jsonObject.put("hc", hardwareCode);
                    jsonObject.put("fa", fingerprint);
                    jsonObject.put("m", model);
                    jsonObject.put("v", version);
                    jsonObject.put("os", osName);
                    dpiJson = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return dpiJson;
            }
        }

        @Override
        public String toString() {

            final String splitStr = "&";
            String ret = "pid=liveperson"
                    + splitStr + "bid=" + bizId
                    + splitStr + "nts=" + timestamp
                    + splitStr + "tt=" + 1
                    + splitStr + "ip=" + ip
                    + splitStr + "dns=" + dns
                    + splitStr + "type=" + type
                    + splitStr + "name=" + ""
                    + splitStr + "value=" + URLEncoder.encode(deviceInfo.toString());
            return ret;
        }
    }
}
