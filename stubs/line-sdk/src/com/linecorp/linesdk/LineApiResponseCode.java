// Stand-in for the LINE SDK (com.linecorp.linesdk.LineApiResponseCode): outcome of a LINE API call.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    INTERNAL_ERROR
}
