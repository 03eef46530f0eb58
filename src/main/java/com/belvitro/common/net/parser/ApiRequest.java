package com.belvitro.common.net.parser;

import app.text.TextSource;

/**
 * Base request that carries the API name, parameters and body; all three start as empty strings,
 * never null, until configured.
 */
public abstract class ApiRequest extends TextSource {
    private String apiName = "";
    private String params = "";
    private String body = "";

    protected String getParams() { return this.params; }
    protected String getBody() { return this.body; }
    protected String getApiName() { return this.apiName; }

    /**
     * Returns this so configuration can be chained; body is never set here and stays empty.
     */
    public ApiRequest configure(final String apiName, final String params) {
        this.apiName = apiName;
        this.params = params;
        return this;
    }
}
