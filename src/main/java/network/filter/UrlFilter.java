/*
 * Decides which request URLs are traced and which also get a trace-id header, using two rule lists
 * read from a JSON document. The constructor loads the last saved document from SharedPreferences.
 * updateRules posts a signed request for a fresh document, parses it and saves the raw text only
 * when it reports success. shouldIntercept checks a fixed blocked host and then the whitelist,
 * while shouldTrace checks the trace list. Both return false until the monitor manager is
 * initialized.
 */
package network.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.network.monitor.NetworkMonitor;
import app.network.monitor.NetworkMonitorManager;
import app.network.monitor.util.Codec;
import app.network.monitor.util.NetworkMonitorLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlFilter {
    private static class UrlFilterHolder {
        private static UrlFilter instance = new UrlFilter();
    }
    /**
     * A failure to reach the context leaves rules null, which parseRules treats like empty, so
     * both lists stay null until updateRules succeeds. A malformed saved document is ignored the
     * same way.
     */
    private UrlFilter() {
        // shouldIntercept checks this list before the whitelist, so URLs containing this host are
        // never intercepted, even when a whitelist rule matches.
        blockedHosts.add("adash-emas.cn-hangzhou.aliyuncs.com");
        String rules = null;
        try {
            rules = ((NetworkMonitorManager) NetworkMonitorManager.getInstance()).getContext()
                    .getSharedPreferences("emas_network", Context.MODE_PRIVATE)
                    .getString("filter", "");
        } catch (Throwable ignore) {}
        try {
            parseRules(rules);
        } catch (JSONException ignore) {}
    }
    public static UrlFilter getInstance() {
        return UrlFilterHolder.instance;
    }
    /**
     * This is a blocking network call with 20-second connect and read timeouts, so it belongs off
     * the main thread, where Android rejects network I/O. Every exception is logged and swallowed,
     * leaving the current rules and the saved document as they were.
     */
    public void updateRules(String appId, String appSecret) {
        HttpURLConnection connection = null;
        DataOutputStream out = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(scheme + host + "/api/v1/rule/urlfilter");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.connect();
            out = new DataOutputStream(connection.getOutputStream());
            String body = buildRequestBody(appId, appSecret);
            // The body is form-encoded text such as "appId=a&timestamp=1700000000000&sign=...".
            out.write(body.getBytes("UTF-8"));
            out.flush();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                builder.append(line);
            String rules = builder.toString();
            boolean success = parseRules(rules);
            NetworkMonitorLog.debug("FilterHandler", "update filter " + (success ? "success" : "failed"));
            // Only a document whose "success" is true is saved, so the constructor later restores
            // the last good rules; apply writes to disk asynchronously.
            if (success) {
                SharedPreferences sp = ((NetworkMonitorManager) NetworkMonitorManager.getInstance()).getContext()
                        .getSharedPreferences("emas_network", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("filter", rules);
                editor.apply();
            }
        } catch (MalformedURLException e) {
            NetworkMonitorLog.debug("FilterHandler", e.getMessage());
        } catch (IOException e) {
            NetworkMonitorLog.debug("FilterHandler", e.getMessage());
        } catch (JSONException e) {
            NetworkMonitorLog.debug("FilterHandler", e.getMessage());
        } catch (Throwable e) {
            NetworkMonitorLog.debug("FilterHandler", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {}
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {}
            }
            if (connection != null)
                connection.disconnect();
        }
    }
    /**
     * getBytes here uses the platform default charset, unlike the UTF-8 used for the request body.
     */
    private String encode(String secret) {
        byte[] str = secret.getBytes();
        return Codec.encode(str);
    }
    private String buildRequestBody(String appId, String appSecret) {
        // The millisecond timestamp goes into both the body and the signed text, so each call
        // produces a different sign value.
        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("appId=").append(appId).append("&").append("timestamp=").append(time);
        String sign = builder.toString();
        String secret = encode(appSecret);
        // The signed text is the query without the sign field plus "&" and the encoded secret,
        // e.g. "appId=a&timestamp=1&<encoded>"; only its digest is sent.
        sign = String.format("%s&%s", sign, secret);
        sign = Codec.digest(sign.getBytes());
        builder.append("&").append("sign=").append(sign);
        return builder.toString();
    }
    /**
     * Throws JSONException when the text is not JSON, lacks a boolean "success", or has success
     * true but no "data" object. A missing or empty list keeps the current one. For example,
     * {"success":true,"data":{"whiteList":[],"traceIdList":["/api/"]}} keeps the old whitelist and
     * replaces the trace list.
     */
    private boolean parseRules(String rules) throws JSONException {
        if (TextUtils.isEmpty(rules)) {
            NetworkMonitorLog.debug("Filter", "empty filter rules");
            return false;
        }
        JSONObject jsonObject = new JSONObject(rules);
        boolean success = jsonObject.getBoolean("success");
        if (success) {
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray array = data.optJSONArray("whiteList");
            List<String> list = null;
            List<String> traces = null;
            if (array != null) {
                list = new ArrayList<>();
                for (int i = 0; i != array.length(); i++)
                    list.add(array.getString(i));
            }
            array = data.optJSONArray("traceIdList");
            if (array != null) {
                traces = new ArrayList<>();
                for (int i = 0; i != array.length(); i++)
                    traces.add(array.getString(i));
            }
            setWhiteList(list);
            setTraceList(traces);
        } else {
            NetworkMonitorLog.debug("Filter", "errorCode:" + jsonObject.optString("errorCode") + ", errorMsg:" + jsonObject.optString("errorMsg"));
        }
        return success;
    }
    public boolean shouldIntercept(String url) {
        // The url must be non-null because it is trimmed. The checks run in order: uninitialized
        // manager, then blocked host, then missing whitelist, and finally the first matching rule
        // decides.
        if (!((NetworkMonitorManager) NetworkMonitorManager.getInstance()).isInitialized()) {
            NetworkMonitorLog.debug("FilterHandler", url + " need intercept:" + "false");
            return false;
        }
        if (blockedHosts != null && !blockedHosts.isEmpty()) {
            for (String value : blockedHosts) {
                if (url.trim().contains(value)) {
                    NetworkMonitorLog.debug("FilterHandler", url + " need intercept:" + "false");
                    return false;
                }
            }
        }
        if (whiteList == null || whiteList.isEmpty()) {
            NetworkMonitorLog.debug("FilterHandler", url + " need intercept:" + "false");
            return false;
        }
        boolean intercept = false;
        for (String ptn : whiteList) {
            intercept = matchesRule(ptn, url);
            if (intercept)
                break;
        }
        NetworkMonitorLog.debug("FilterHandler", url + " need intercept:" + intercept);
        return intercept;
    }
    // A rule wrapped in slashes is a regular expression; any other rule is a substring match.
    private boolean matchesRule(String pattern, String str) {
        try {
            // For example, "/.*\.json/" becomes ".*\.json", which must match the whole URL, while
            // "api/v2" only needs to appear in it. A rule of just "/" or an invalid expression
            // throws, and the catch turns that into false.
            if (pattern.startsWith("/") && pattern.endsWith("/")) {
                pattern = pattern.substring(1, pattern.lastIndexOf('/'));
                return Pattern.matches(pattern, str);
            } else {
                // Both sides are trimmed, so surrounding spaces in a rule or URL do not block a
                // match.
                return str.trim().contains(pattern.trim());
            }
        } catch (Exception e) {
            return false;
        }
    }
    public boolean shouldTrace(String url) {
        // Unlike shouldIntercept, there is no blocked-host check here; only the manager state and
        // the trace list decide.
        if (!((NetworkMonitorManager) NetworkMonitorManager.getInstance()).isInitialized())
            return false;
        if (traceList == null || traceList.isEmpty()) {
            NetworkMonitorLog.debug("FilterHandler", url + " need trace:" + "false");
            return false;
        }
        boolean trace = false;
        for (String ptn : traceList) {
            trace = matchesRule(ptn, url);
            if (trace)
                break;
        }
        NetworkMonitorLog.debug("FilterHandler", url + " need trace:" + trace);
        return trace;
    }
    private void setWhiteList(List<String> list) {
        // Null or empty input keeps the existing list. Otherwise the list is cleared and refilled
        // in two steps, so a reader starting between them sees an empty list.
        if (list == null || list.isEmpty())
            return;
        if (whiteList == null) {
            whiteList = new CopyOnWriteArrayList<>();
        } else {
            whiteList.clear();
        }
        whiteList.addAll(list);
    }
    private void setTraceList(List<String> list) {
        if (list == null || list.isEmpty())
            return;
        if (traceList == null) {
            traceList = new CopyOnWriteArrayList<>();
        } else {
            traceList.clear();
        }
        traceList.addAll(list);
    }
    /**
     * These join with the path in updateRules to form the rule endpoint URL.
     */
    private String scheme = "https://";
    private String host = "setting-emas.aliyuncs.com";
    /**
     * Both lists stay null until a parsed document supplies a non-empty list for them.
     */
    private List<String> whiteList;
    private List<String> traceList;
    /**
     * Filled only in the constructor and only read afterwards.
     */
    private final List<String> blockedHosts = new ArrayList<>();
}
