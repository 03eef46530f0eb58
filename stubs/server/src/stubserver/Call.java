// Stand-in for the gateway's request reading: one request to the stand-in server as the app sends it,
// a JSON body {"sessionContext": {"serviceCode": ..., "authorizationReason": token, "locale": ...}, fields...}.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The request body's fields are read with str/integer/...; the envelope the app's BaseRequest
 * builds ("sessionContext") gives the service code, the session token and the language.
 */
public final class Call {

    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> headers;
    public final byte[] rawBody;
    public final JSONObject body;
    public final JSONObject session;
    public final String serviceCode;
    public final Store store;
    Matcher match;

    Call(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] rawBody, Store store) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.rawBody = rawBody;
        this.store = store;
        JSONObject parsed = null;
        String text = new String(rawBody, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                parsed = JSON.parseObject(text);
            } catch (RuntimeException ignored) {
                // not JSON: a file upload or a form; handlers read rawBody
            }
        }
        this.body = parsed != null ? parsed : new JSONObject();
        Object ctx = body.get("sessionContext");
        JSONObject s = null;
        if (ctx instanceof JSONObject) {
            s = (JSONObject) ctx;
        } else if (ctx instanceof String && ((String) ctx).trim().startsWith("{")) {
            s = JSON.parseObject((String) ctx);
        }
        this.session = s != null ? s : new JSONObject();
        String code = session.getString("serviceCode");
        if (code == null) {
            code = body.getString("serviceCode");
        }
        this.serviceCode = code;
    }

    /** A group of the path pattern the route matched (1-based). */
    public String group(int i) {
        return match == null ? null : match.group(i);
    }

    // -------------------- body fields --------------------

    public boolean has(String key) {
        Object v = body.get(key);
        return v != null && !"".equals(v);
    }

    /** A body field as text, or null when absent or empty. */
    public String str(String key) {
        String v = body.getString(key);
        return v == null || v.isEmpty() ? null : v;
    }

    public String str(String key, String def) {
        String v = str(key);
        return v == null ? def : v;
    }

    /** A body field as a number; numbers sent as text are read too. */
    public int integer(String key, int def) {
        try {
            String v = str(key);
            return v == null ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public JSONObject object(String key) {
        Object v = body.get(key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String && ((String) v).trim().startsWith("{")) {
            return JSON.parseObject((String) v);
        }
        return null;
    }

    /** A body field holding a list (a JSON array, an array sent as text, or "a,b,c"). */
    public List<String> strings(String key) {
        Object v = body.get(key);
        if (v instanceof String && ((String) v).trim().startsWith("[")) {
            v = JSON.parseArray((String) v);
        }
        List<String> out = new ArrayList<>();
        if (v instanceof JSONArray) {
            for (Object o : (JSONArray) v) {
                if (o != null) {
                    out.add(String.valueOf(o));
                }
            }
        } else if (v instanceof String && !((String) v).isEmpty()) {
            for (String s : ((String) v).split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        } else if (v == null) {
            return Collections.emptyList();
        }
        return out;
    }

    /** The page asked for: body "page": {"pageNum": n} or a top-level pageNum; 1 when absent. */
    public int pageNum() {
        JSONObject page = object("page");
        int n = page != null && page.get("pageNum") != null ? toInt(page.get("pageNum"), 1) : integer("pageNum", 1);
        return Math.max(1, n);
    }

    public int pageSize(int def) {
        JSONObject page = object("page");
        int n = page != null && page.get("pageSize") != null ? toInt(page.get("pageSize"), def) : integer("pageSize", def);
        return n > 0 ? n : def;
    }

    private static int toInt(Object o, int def) {
        try {
            return (int) Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // -------------------- session --------------------

    /** The session token the app sends (AppPrefs.token, as sessionContext.authorizationReason). */
    public String token() {
        String t = session.getString("authorizationReason");
        return t == null || t.isEmpty() ? null : t;
    }

    /** The user of the session token, or null when not logged in. */
    public JSONObject user() {
        return store.userByToken(token());
    }

    public String customerId() {
        JSONObject u = user();
        return u == null ? null : u.getString("customerId");
    }

    /** "th", "en" or "cn", from sessionContext.locale (th-TH, en-US, zh-CN); English when absent (a GET of a static file). */
    public String lang() {
        String l = session.getString("locale");
        if (l == null) {
            l = headers.getOrDefault("accept-language", "en");
        }
        if (l.startsWith("th")) {
            return "th";
        }
        if (l.startsWith("zh") || l.startsWith("cn")) {
            return "cn";
        }
        return "en";
    }

    /** The text of a record for the call's language: field + "Th" / "Cn" when present, else field. */
    public String text(JSONObject record, String field) {
        if (record == null) {
            return null;
        }
        String suffix = "th".equals(lang()) ? "Th" : "cn".equals(lang()) ? "Cn" : null;
        if (suffix != null) {
            String v = record.getString(field + suffix);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return record.getString(field);
    }

    @Override
    public String toString() {
        return method + " " + path + (serviceCode != null ? " [" + serviceCode + "]" : "");
    }
}
