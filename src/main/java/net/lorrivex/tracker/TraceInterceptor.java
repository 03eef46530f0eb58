/*
 * Adds the trace-id header to each outgoing request whose call has a trace id in OkHttpTracer and
 * whose URL passes UrlFilter.shouldTrace. Every other request is rebuilt unchanged and passed on.
 */
package net.lorrivex.tracker;

import android.text.TextUtils;

import network.filter.UrlFilter;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TraceInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String traceId = OkHttpTracer.getInstance().getTraceId(chain.call());

        if (!TextUtils.isEmpty(traceId)) {
            Request newRequest;
            HttpUrl httpUrl = request.url();
            if (httpUrl != null && UrlFilter.getInstance().shouldTrace(httpUrl.toString())) {
                // header() replaces any existing value with that name, so the id is never sent
                // twice.
                newRequest = request.newBuilder().header("EagleEye-TraceId", traceId).build();
            } else {
                newRequest = request.newBuilder().build();
            }
            return chain.proceed(newRequest);
        }

        return chain.proceed(request.newBuilder().build());
    }
}
