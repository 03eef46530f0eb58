package com.belvitro.common.net.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvitro.common.net.PageData;
import com.belvitro.common.net.ResponseHandler;
import com.belvitro.common.net.StatusData;
import com.belvitro.common.utils.FileStore;

/**
 * Parses a JSON reply into a ResponseHandler, reading status, page and typed data either at the
 * top level or nested inside dataField.
 */
public class JsonApiRequest extends ApiRequest {
    private String cacheKey = null;
    private String cacheName = null;
    private Class<?> dataType = null;
    private boolean isList = false;
    private String dataField = "";
    private String listField = "";
    private boolean nested = false;

    /**
     * With no data type, parse fills only status and page and returns before parseData.
     */
    public JsonApiRequest() { this(null, false, "", "", false); }
    public JsonApiRequest(final Class<?> dataType) { this(dataType, false, "data", "", false); }
    public JsonApiRequest(final Class<?> dataType, final String dataField) { this(dataType, false, dataField, "", false); }
    public JsonApiRequest(final Class<?> dataType, final boolean isList) { this(dataType, isList, "dataList", "", false); }
    public JsonApiRequest(final Class<?> dataType, final boolean isList, final String dataField) { this(dataType, isList, dataField, "", false); }
    /**
     * The listField constructors are the only ones that turn on nested mode.
     */
    public JsonApiRequest(final Class<?> dataType, final String dataField, final String listField) { this(dataType, false, dataField, listField, true); }
    public JsonApiRequest(final Class<?> dataType, final boolean isList, final String dataField, final String listField) { this(dataType, isList, dataField, listField, true); }
    private JsonApiRequest(final Class<?> dataType, final boolean isList, final String dataField, final String listField, final boolean nested) {
        this.dataType = dataType;
        this.isList = isList;
        this.dataField = dataField;
        this.listField = listField;
        this.nested = nested;
    }

    /**
     * Empty or literal "null" text is skipped, so the handler's data stays unset rather than
     * failing.
     */
    private void parseData(final ResponseHandler handler, final String data, final String field, final String json) {
        if (this.isList) {
            if (!data.equals("") && !data.equals("null")) { handler.setData(JSON.parseArray(data, this.dataType)); }
        } else {
            // Primitives and String are read by field name from the enclosing object, since the
            // field text alone is not a JSON object.
            if (this.dataType.isPrimitive() || this.dataType.getName().equals("java.lang.String")) {
                final JSONObject jsonObj = JSON.parseObject(json);
                if (jsonObj.get(field) != null) { handler.setData(this.dataType.getName().equals("java.lang.String") ? jsonObj.getString(field) : jsonObj.get(field)); }
            } else if (!data.equals("") && !data.equals("null")) { handler.setData(JSON.parseObject(data, this.dataType)); }
        }
    }

    private void parseStatusAndPage(final ResponseHandler handler, final String json) {
        final JSONObject jsonObj = JSON.parseObject(json);
        if (jsonObj.containsKey("transactionStatus")) {
            final String statusData = jsonObj.getString("transactionStatus");
            if (!TextUtils.isEmpty(statusData) && !statusData.equals("null")) {
                handler.setStatus(JSON.parseObject(statusData, StatusData.class));
                // The whole reply is cached under cacheKey only when status reports success with
                // error code "0".
                if (handler.getStatus().isSuccess() && "0".equals(handler.getStatus().getErrorCode()) && !TextUtils.isEmpty(this.cacheKey)) { FileStore.INSTANCE.writeFileAsync(this.cacheKey, json); }
            }
        }
        // Page data is read even when no status block is present.
        if (!jsonObj.containsKey("page")) { return; }
        final String pageData = jsonObj.getString("page");
        if (!TextUtils.isEmpty(pageData) && !pageData.equals("null")) { handler.setPage(JSON.parseObject(pageData, PageData.class)); }
    }

    /**
     * Always returns a handler; parse errors are printed and whatever was filled before the
     * failure is kept.
     */
    @Override public ResponseHandler parse(final String src) {
        final ResponseHandler result = new ResponseHandler<>();
        result.setApiName(this.getApiName());
        // The request parameters are stored in the error message slot.
        result.setErrorMessage(this.getParams());
        result.setBody(this.getBody());
        if (TextUtils.isEmpty(src)) { return result; }
        try {
            final JSONObject jsonObj = JSON.parseObject(src);
            String json = src;
            // If dataField is missing from the reply, json stays the full source text.
            if (!TextUtils.isEmpty(this.dataField) && jsonObj.containsKey(this.dataField)) { json = jsonObj.getString(this.dataField); }
            String dataKey;
            if (this.nested) {
                // status, page and data are read from inside the data field
                dataKey = this.listField;
                // Nested mode reads status and page from the extracted data, not the top-level
                // reply.
                this.parseStatusAndPage(result, json);
                if (this.dataType == null) { return result; }
                final JSONObject JsonObject = JSON.parseObject(json);
                // Falls back to the whole data object when listField is empty or absent.
                final String jsonData = (!TextUtils.isEmpty(this.listField) && JsonObject.containsKey(this.listField) ? JsonObject.getString(this.listField) : json);
                this.parseData(result, jsonData, dataKey, json);
            } else {
                dataKey = this.dataField;
                this.parseStatusAndPage(result, src);
                if (this.dataType == null) { return result; }
                this.parseData(result, json, dataKey, src);
            }
            // cacheName stores the raw reply whenever parsing reaches here, regardless of status.
            if (!TextUtils.isEmpty(this.cacheName)) { FileStore.INSTANCE.writeFileAsync(this.cacheName, src); }
        } catch (final Exception e) { e.printStackTrace(); }
        return result;
    }

    public void setCacheKey(final String newVal) { this.cacheKey = newVal; }
    public void setCacheName(final String newVal) { this.cacheName = newVal; }
}
