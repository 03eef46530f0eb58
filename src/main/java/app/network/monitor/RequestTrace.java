/*
 * Records one network request. Construction assigns a generated trace id and the wall-clock start
 * time. Callers then set attributes, accumulate byte sizes, store phase timestamps and append
 * events, and toString serializes everything as one JSON object. Every phase setter except
 * setCallEnd also overwrites lastTime, so getLastTime reports the value from the most recently
 * called phase setter. Sizes are kept as packet totals and as string body byte counts, and the two
 * are summed per direction when serialized.
 */
package app.network.monitor;

import android.text.TextUtils;

import app.network.monitor.event.NetworkEvent;
import app.network.monitor.sdk.core.util.IdGenerator;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示一次网络请求, 用于记录各个阶段耗时情况
 */
public class RequestTrace {
    private String traceId;
    private String networkLib;
    private List<NetworkEvent> events;
    /**
     * Holds the URL that the most recent updateUrl replaced; it is serialized only when non-empty.
     */
    private String originUrl;
    private String url;
    private String method;
    private String networkProtocolName;
    private String destinationIp;
    private int httpCode;
    private String contentType;
    private Throwable error;

    /**
     * requestSize and responseSize grow through addUpsize and addDownsize, and the body sizes
     * through addUpsizeBytes and addDownsizeBytes. toString reports the sum for each direction.
     */
    private long requestSize = 0;
    private long requestBodySize = 0;
    private long responseBodySize = 0;
    private long responseSize = 0;
    /**
     * Wall-clock milliseconds at construction, serialized as time. The phase timestamps use
     * whatever unit callers pass.
     */
    private long startTime;
    private long lastTime;
    private String tlsVersion;

    /**
     * Phase timestamps stay 0 until set and are serialized as 0 in that case.
     */
    private long fetchStart;
    private long domainLookupStart;
    private long domainLookupEnd;
    private long connectStart;
    private long secureConnectionStart;
    private long secureConnectionEnd;
    private long connectEnd;
    private long requestHeadersStart;
    private long requestHeadersEnd;
    private long requestBodyStart;
    private long requestBodyEnd;
    private long responseHeadersStart;
    private long responseHeadersEnd;
    private long responseBodyStart;
    private long responseBodyEnd;
    private long callEnd;
    private boolean finished = false;

    public RequestTrace() {
        traceId = IdGenerator.generate();
        startTime = System.currentTimeMillis();
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * 添加响应的包大小
     * @param upDownSize 包大小
     */
    public void addDownsize(long upDownSize) {
        // Zero or negative sizes are ignored, so totals never shrink: addDownsize(500) followed by
        // addDownsize(-1) leaves 500.
        if (upDownSize > 0) {
            responseSize += upDownSize;
        }
    }

    /**
     * 添加请求的包大小
     * @param upDownSize 请求的包大小
     */
    public void addUpsize(long upDownSize) {
        if (upDownSize > 0) {
            requestSize += upDownSize;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Uses a null-safe comparison. On a change, the previous URL moves to originUrl and true is
     * returned. Example: setUrl(A), updateUrl(B), updateUrl(C) leaves url C and originUrl B, so
     * only the last replaced URL is kept. An equal URL returns false and changes nothing.
     */
    public boolean updateUrl(String url) {
        if (!TextUtils.equals(this.url, url)) {
            originUrl = this.url;
            this.url = url;
            return true;
        }

        return false;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setNetworkLib(String networkLib) {
        this.networkLib = networkLib;
    }

    public void setTlsVersion(String tlsVersion) {
        this.tlsVersion = tlsVersion;
    }

    /**
     * 添加请求体大小
     * @param stringRequestBody 请求体
     */
    public void addUpsizeBytes(String stringRequestBody) {
        // Counts bytes in the platform default charset rather than characters, so non-ASCII text
        // adds more than its length; null or empty input adds nothing.
        if (!TextUtils.isEmpty(stringRequestBody)) {
            requestBodySize += stringRequestBody.getBytes().length;
        }
    }

    /**
     * 添加响应体大小
     * @param stringResponseBody 响应体
     */
    public void addDownsizeBytes(String stringResponseBody) {
        if (!TextUtils.isEmpty(stringResponseBody)) {
            responseBodySize += stringResponseBody.getBytes().length;
        }
    }

    public void setDestinationIp(String destinationIp) {
        this.destinationIp = destinationIp;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setNetworkProtocolName(String networkProtocolName) {
        this.networkProtocolName = networkProtocolName;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * The order of phase-setter calls decides lastTime: calling an earlier phase after a later one
     * moves lastTime back.
     */
    public void setFetchStart(long fetchStart) {
        this.fetchStart = fetchStart;
        lastTime = fetchStart;
    }

    public void setDomainLookupStart(long domainLookupStart) {
        this.domainLookupStart = domainLookupStart;
        lastTime = domainLookupStart;
    }

    public void setDomainLookupEnd(long domainLookupEnd) {
        this.domainLookupEnd = domainLookupEnd;
        lastTime = domainLookupEnd;
    }

    public void setConnectStart(long connectStart) {
        this.connectStart = connectStart;
        lastTime = connectStart;
    }

    public void setSecureConnectionStart(long secureConnectionStart) {
        this.secureConnectionStart = secureConnectionStart;
        lastTime = secureConnectionStart;
    }

    public void setSecureConnectionEnd(long secureConnectionEnd) {
        this.secureConnectionEnd = secureConnectionEnd;
        lastTime = secureConnectionEnd;
    }

    public void setConnectEnd(long connectEnd) {
        this.connectEnd = connectEnd;
        lastTime = connectEnd;
    }

    public void setRequestHeadersStart(long requestHeadersStart) {
        this.requestHeadersStart = requestHeadersStart;
        lastTime = requestHeadersStart;
    }

    public void setRequestHeadersEnd(long requestHeadersEnd) {
        this.requestHeadersEnd = requestHeadersEnd;
        lastTime = requestHeadersEnd;
    }

    public void setRequestBodyStart(long requestBodyStart) {
        this.requestBodyStart = requestBodyStart;
        lastTime = requestBodyStart;
    }

    public void setRequestBodyEnd(long requestBodyEnd) {
        this.requestBodyEnd = requestBodyEnd;
        lastTime = requestBodyEnd;
    }

    public void setResponseHeadersStart(long responseHeadersStart) {
        this.responseHeadersStart = responseHeadersStart;
        lastTime = responseHeadersStart;
    }

    public void setResponseHeadersEnd(long responseHeadersEnd) {
        this.responseHeadersEnd = responseHeadersEnd;
        lastTime = responseHeadersEnd;
    }

    public void setResponseBodyStart(long responseBodyStart) {
        this.responseBodyStart = responseBodyStart;
        lastTime = responseBodyStart;
    }

    public void setResponseBodyEnd(long responseBodyEnd) {
        this.responseBodyEnd = responseBodyEnd;
        lastTime = responseBodyEnd;
    }

    /**
     * Unlike the other phase setters, this leaves lastTime unchanged.
     */
    public void setCallEnd(long callEnd) {
        this.callEnd = callEnd;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * Null events and events with an empty id are dropped. The list is created on the first
     * accepted event, so a trace with no events omits the events key.
     */
    public void addEvent(NetworkEvent event) {
        if (event == null || !event.isValid()) {
            // ignore
            return;
        }

        if (events == null) {
            events = new ArrayList<>();
        }

        events.add(event);
    }

    /**
     * Writes the full stack trace through a PrintWriter into a string; the finally block closes
     * the writer even if printing throws.
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        try {
            e.printStackTrace(printWriter);
            return writer.toString();
        } finally {
            printWriter.close();
        }
    }

    @Override
    public String toString() {
        // Keys whose value is null are left out, because org.json's put with null removes the key.
        // A JSONException stops filling, and the partly built object is still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("traceId", traceId);
            // originIP is always an empty string, and version and sdkVersion are fixed values.
            json.put("originIP", "");
            json.put("destinationIP", destinationIp);
            json.put("url", url);
            if (!TextUtils.isEmpty(originUrl)) {
                json.put("originUrl", originUrl);
            }
            json.put("networkLib", networkLib);
            json.put("httpCode", httpCode);
            json.put("method", method);
            json.put("version", "1.0.0");
            json.put("sdkVersion", "1.6.0");
            json.put("contentType", contentType);
            json.put("networkProtocolName", networkProtocolName);
            json.put("tlsVersion", tlsVersion);
            // Example: addUpsize(200) plus addUpsizeBytes("abc") gives upsize 203.
            json.put("upsize", requestSize + requestBodySize);
            json.put("downsize", responseSize + responseBodySize);
            json.put("time", startTime);

            // performance is always present, with unset phases as 0.
            json.put("performance", performanceToJson());
            if (events != null && !events.isEmpty()) {
                json.put("events", eventsToJson());
            }
            if (error != null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("stack", stackTraceToString(error));
                json.put("error", errorObj);
            }
        } catch (JSONException e) {
            // ignored
        }
        return json.toString();
    }

    /**
     * Keeps events in the order they were added.
     */
    private JSONArray eventsToJson() throws JSONException {
        JSONArray array = new JSONArray();

        for (NetworkEvent event : this.events) {
            array.put(event.toJson());
        }

        return array;
    }

    private JSONObject performanceToJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("fetchStart", this.fetchStart);
        obj.put("domainLookupStart", this.domainLookupStart);
        obj.put("domainLookupEnd", this.domainLookupEnd);
        obj.put("connectStart", this.connectStart);
        obj.put("secureConnectionStart", this.secureConnectionStart);
        obj.put("secureConnectionEnd", this.secureConnectionEnd);
        obj.put("connectEnd", this.connectEnd);
        obj.put("requestHeadersStart", this.requestHeadersStart);
        obj.put("requestHeadersEnd", this.requestHeadersEnd);
        obj.put("requestBodyStart", this.requestBodyStart);
        obj.put("requestBodyEnd", this.requestBodyEnd);
        obj.put("responseHeadersStart", this.responseHeadersStart);
        obj.put("responseHeadersEnd", this.responseHeadersEnd);
        obj.put("responseBodyStart", this.responseBodyStart);
        obj.put("responseBodyEnd", this.responseBodyEnd);
        obj.put("callEnd", this.callEnd);
        return obj;
    }
}
