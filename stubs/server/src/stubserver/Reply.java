// Stand-in for the gateway's reply envelope: the JSON the shop and credit back end answers with,
// {"transactionStatus": {...}, "page": {...}, "data": ...}, as the app's JsonApiRequest reads it.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Where the app's parser looks for the data depends on how the request builder made it:
 * JsonApiRequest(Bean) reads "data", JsonApiRequest(Bean, true) reads "dataList",
 * JsonApiRequest(Bean, "") reads the bean's fields from the top level of the reply, and
 * JsonApiRequest(String, "field") reads one top-level field. So a handler chooses: data(), dataList(),
 * top() / topAll().
 *
 * transactionStatus maps onto the app's StatusData: success (isSuccess), errorCode ("0" on success;
 * replies are cached only then), replyCode and replyText (ResponseHandler shows them on failure).
 */
public final class Reply {

    public static final String OK_CODE = "000000";

    final JSONObject body = new JSONObject(true);
    int http = 200;
    byte[] raw;
    String contentType = "application/json; charset=utf-8";
    final java.util.Map<String, String> headers = new java.util.LinkedHashMap<>();

    private Reply() {
    }

    public static Reply ok() {
        Reply r = new Reply();
        r.body.put("transactionStatus", status(true, "0", OK_CODE, "Success"));
        return r;
    }

    /** A failed business reply: HTTP 200, success false; the app shows replyText (or its own text for the code). */
    public static Reply error(String replyCode, String replyText) {
        Reply r = new Reply();
        r.body.put("transactionStatus", status(false, "1", replyCode, replyText));
        return r;
    }

    /** A plain JSON file, without the envelope (the config downloads). */
    public static Reply file(Object json) {
        Reply r = new Reply();
        r.raw = JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    public static Reply bytes(byte[] bytes, String contentType) {
        Reply r = new Reply();
        r.raw = bytes;
        r.contentType = contentType;
        return r;
    }

    /** An HTTP error with a short text body (a static file that does not exist, a bad request). */
    public static Reply http(int code, String text) {
        Reply r = new Reply();
        r.http = code;
        r.raw = text.getBytes(StandardCharsets.UTF_8);
        r.contentType = "text/plain; charset=utf-8";
        return r;
    }

    /**
     * The status of a successful reply, for a section that a parser in nested mode reads on its
     * own (JsonApiRequest(Bean, "section", "field") takes status and page from inside the section).
     */
    public static JSONObject okStatus() {
        return status(true, "0", OK_CODE, "Success");
    }

    private static JSONObject status(boolean success, String errorCode, String replyCode, String replyText) {
        JSONObject s = new JSONObject(true);
        s.put("success", success);
        s.put("errorCode", errorCode);
        s.put("replyCode", replyCode);
        s.put("replyText", replyText);
        s.put("appName", "stubserver");
        return s;
    }

    /** An HTTP header of the reply (Last-Modified ...). */
    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public boolean isSuccess() {
        JSONObject s = body.getJSONObject("transactionStatus");
        return s != null && s.getBooleanValue("success");
    }

    /** "data": the reply of JsonApiRequest(Bean) and JsonApiRequest(Bean, true, "data"). */
    public Reply data(Object data) {
        body.put("data", data);
        return this;
    }

    /** "dataList": the reply of JsonApiRequest(Bean, true). */
    public Reply dataList(List<?> list) {
        body.put("dataList", list);
        return this;
    }

    /** One top-level field: JsonApiRequest(String, "field"), JsonApiRequest(Bean, true, "field"). */
    public Reply top(String key, Object value) {
        body.put(key, value);
        return this;
    }

    /** All fields of a bean at the top level: JsonApiRequest(Bean, ""). */
    public Reply topAll(JSONObject fields) {
        if (fields != null) {
            for (String k : fields.keySet()) {
                if (!"transactionStatus".equals(k)) {
                    body.put(k, fields.get(k));
                }
            }
        }
        return this;
    }

    /** "page": PageData's pageNum, pageSize, count (all records) and limit (records up to this page). */
    public Reply page(int pageNum, int pageSize, int count) {
        JSONObject p = new JSONObject(true);
        p.put("pageNum", pageNum);
        p.put("pageSize", pageSize);
        p.put("count", count);
        p.put("limit", Math.min(pageNum * pageSize, count));
        body.put("page", p);
        return this;
    }

    /** The records of the call's page (pageNum and pageSize of the request), and "page" set to match. */
    public <T> List<T> paged(List<T> all, Call call, int defaultSize) {
        int size = call.pageSize(defaultSize);
        int num = call.pageNum();
        page(num, size, all.size());
        int from = (num - 1) * size;
        if (from >= all.size() || from < 0) {
            return Collections.emptyList();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    byte[] bytes() {
        if (raw != null) {
            return raw;
        }
        return JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return new String(bytes(), StandardCharsets.UTF_8);
    }
}
