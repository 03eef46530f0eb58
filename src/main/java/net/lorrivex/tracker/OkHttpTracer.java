/*
 * Receives OkHttp call lifecycle events and forwards them to one CachingTracer through a single
 * shared instance. These cover the call, DNS, connect, TLS, connection, request and response
 * stages. Before forwarding, it pulls readable values out of OkHttp objects, such as URLs,
 * methods, headers, status codes, protocol names, TLS versions and remote IPs. A call is started
 * in that tracer only when it is not a WebSocket call and UrlFilter whitelists its URL. The tracer
 * also supplies the trace id that TraceInterceptor adds to outgoing requests, and addInterceptor
 * installs that interceptor.
 */
package net.lorrivex.tracker;

import android.text.TextUtils;

import app.network.monitor.RequestTrace;
import network.filter.UrlFilter;
import app.network.monitor.util.NetworkMonitorLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;
import okhttp3.OkHttp;
import okhttp3.internal.connection.RouteException;

public class OkHttpTracer {
    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call. The JVM runs class initialization once, so every caller shares the
     * one tracer and its listener state.
     */
    private static class OkHttpTracerHolder {
        private static OkHttpTracer instance = new OkHttpTracer();
    }

    private OkHttpTracer() {}

    public static OkHttpTracer getInstance() {
        return OkHttpTracerHolder.instance;
    }

    public void onConnectionEnd(Call call) {
        if (call == null)
            return;
        listener.secureConnectStart(call);
    }

    public void onSecureConnect(Call call, Handshake handshake) {
        if (call == null)
            return;
        String tls = getHandshakeTls(handshake);
        listener.secureConnectEnd(call, tls);
    }
    /**
     * Adds a TraceInterceptor to the list unless one is already present.
     */
    public List<Interceptor> addInterceptor(List<Interceptor> interceptors) {
        // The list is changed in place, so it must be mutable, and a null list is returned as
        // null. The check uses instanceof, so an existing subclass also counts, and repeated calls
        // on the same list append at most one interceptor.
        if (interceptors == null)
            return null;
        for (Interceptor interceptor : interceptors) {
            if (interceptor instanceof TraceInterceptor) {
                return interceptors;
            }
        }
        interceptors.add(new TraceInterceptor());
        return interceptors;
    }

    public void onResponseBodyEnd(Call call) {
        if (call == null)
            return;
        listener.responseHeadersStart(call);
    }

    public void onResponseHeaders(Call call, Response response) {
        if (call == null)
            return;
        String headers = getResponseHeaders(response);
        int code = getResponseCode(response);
        String type = getContentType(response);
        listener.responseHeadersEnd(call, headers, code, type);
        // A 101 response whose Upgrade header names websocket switches the connection to the
        // WebSocket protocol, so the trace is closed here with forceEnd. A null response gives
        // code -1, which never equals 101.
        if (isWebSocketUpgrade(response)) {
            listener.forceEnd(call);
        }
    }

    public void onResponseEnd(Call call) {
        if (call == null)
            return;
        listener.responseBodyStart(call);
    }

    public void onResponseBytes(Call call, long bytes) {
        if (call == null)
            return;
        listener.responseBodyEnd(call, bytes);
    }

    public void onRequestMethod(Call call, Request request) {
        if (call == null)
            return;
        String method = getRequestMethod(request);
        listener.requestHeadersStart(call, method);
    }

    public void onRequestHeaders(Call call, Request request) {
        if (call == null)
            return;
        String headers = getRequestHeaders(request);
        listener.requestHeadersEnd(call, headers);
    }

    public void onRequestBodyStart(Call call) {
        if (call == null)
            return;
        listener.requestBodyStart(call);
    }

    public void onRequestBodyBytes(Call call, long bytes) {
        if (call == null)
            return;
        listener.requestBodyEnd(call, bytes);
    }

    public void onRequestUrl(Call call, Request request) {
        // Unlike most handlers, this also returns early on a null request or URL, so nothing is
        // reported rather than an empty string.
        if (call == null || request == null)
            return;
        HttpUrl httpUrl = request.url();
        if (httpUrl == null)
            return;
        String url = httpUrl.toString();
        listener.correctRequest(call, url);
    }

    public void onConnectionReleased(Call call, Connection connection) {
        if (call == null || connection == null)
            return;
        // The connection's hashCode is the identifier passed both here and in connectionAcquired,
        // which is what ties a release to its acquisition.
        listener.connectionReleased(call, connection.hashCode());
    }

    public void onConnectionAcquired(Call call, Connection connection) {
        if (call == null || connection == null)
            return;
        // This URL is the route's address URL, not the request URL, and the IP is the route's
        // resolved socket address. Each helper yields an empty string when a value is missing or
        // reading it throws.
        String url = getRouteUrl(connection);
        String ip = getRemoteAddress(connection);
        String protocol = getProtocol(connection);
        String tls = getConnectionTls(connection);
        listener.connectionAcquired(call, url, ip, protocol, tls, connection.hashCode());
    }

    public void onConnectEnd(Call call, InetSocketAddress isa, Proxy proxy) {
        if (call == null)
            return;
        listener.connectStart(call, isa, proxy);
    }

    public void onConnectFailed(Call call, InetSocketAddress isa, Proxy proxy, Protocol protocol, IOException ioe) {
        if (call == null)
            return;
        // A null protocol becomes an empty string, the same rule getProtocolName applies in
        // onConnectStart.
        String name = protocol != null ? protocol.name() : "";
        listener.connectFailed(call, isa, proxy, name, ioe);
    }

    public void onConnectStart(Call call, InetSocketAddress isa, Proxy proxy, Protocol protocol) {
        if (call == null)
            return;
        String name = getProtocolName(protocol);
        listener.connectEnd(call, isa, proxy, name);
    }

    public void onCallIntercept(Call call) {
        if (call == null)
            return;
        // WebSocket calls are never started here. isWebSocket returns false whenever its
        // reflective read fails, so such calls are then treated like ordinary HTTP calls.
        if (isWebSocket(call))
            return;

        String url = getUrl(call);
        String method = getCallMethod(call);
        // Only whitelisted URLs start a trace. UrlFilter also answers false before its manager is
        // initialized or while no whitelist is loaded, so those calls go untraced.
        if (UrlFilter.getInstance().shouldIntercept(url))
            listener.callStart(call, url, getUserAgent(), method);
    }

    public void onFailure(Call call, Throwable e) {
        if (call == null)
            return;
        listener.callFailed(call, e);
    }

    public void onCallStart(Call call) {
        if (call == null)
            return;
        listener.callEnd(call);
    }

    public void onRouteFailed(Call call, boolean errorHandled, Throwable throwable) {
        if (call == null)
            return;
        // report the underlying connect exception instead of the route wrapper
        if (throwable instanceof RouteException) {
            // If getFirstConnectException throws, for example a NoSuchMethodError when the running
            // OkHttp lacks that method, getLastConnectException is tried next. If both throw, the
            // RouteException itself is reported.
            try {
                throwable = ((RouteException) throwable).getFirstConnectException();
            } catch (Throwable f) {
                try {
                    throwable = ((RouteException) throwable).getLastConnectException();
                } catch (Throwable e) {}
            }
        }
        listener.encounterException(call, errorHandled, throwable);
    }

    public String getTraceId(Call call) {
        // A null result means no trace id is available; TraceInterceptor treats null and empty
        // alike and then adds no header.
        if (call == null)
            return null;
        RequestTrace trace = listener.getTrace(call);
        if (trace == null)
            return null;
        return trace.getTraceId();
    }

    public void onDnsResult(Call call, String domain, List<InetAddress> inetAddresses) {
        // A null or empty address list is not reported, so a lookup that yields nothing gets a
        // dnsStart but no dnsEnd from this class.
        if (call != null && inetAddresses != null && !inetAddresses.isEmpty())
            listener.dnsEnd(call, domain, inetAddresses);
    }

    public void onDnsStart(Call call, String domain) {
        if (call == null)
            return;
        listener.dnsStart(call, domain);
    }

    /**
     * All events of every call go into this one tracer, which is parameterized by Call; the
     * subclass only supplies the log tag.
     */
    private CachingTracer<Call> listener = new CachingTracer<Call>() {
        @Override
        protected String getLogTag() {
            return "OkHttp4Interceptor";
        }
    };

    /**
     * Each helper below catches Throwable, logs it under the same tag and returns a neutral value
     * ("" or -1). This way an OkHttp API that is absent or throws never propagates into the traced
     * call.
     */
    private String getProtocol(Connection conn) {
        try {
            Protocol protocol = conn.protocol();
            if (protocol != null) {
                return protocol.name();
            }
        } catch (Throwable e) {
            NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    private String getContentType(Response response) {
        if (response == null)
            return "";
        try {
            // OkHttp returns null for an absent header, so this result can be null rather than the
            // empty string used elsewhere.
            return response.header("Content-Type");
        } catch (Throwable e) {
            NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    private String getConnectionTls(Connection connection) {
        try {
            // Plain-text connections have no handshake and give an empty string; otherwise
            // javaName yields text such as "TLSv1.2".
            Handshake shake = connection.handshake();
            if (shake != null) {
                TlsVersion version = shake.tlsVersion();
                if (version != null)
                    return version.javaName();
            }
        } catch (Throwable e) {
            NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    private int getResponseCode(Response response) {
        try {
            if (response != null)
                return response.code();
        } catch (Throwable e) {
            NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
        }
        // -1 marks an unknown code; isWebSocketUpgrade relies on it never equalling 101.
        return -1;
    }
    /**
     * compact with low version
     */
    private String getUserAgent() {
        try {
            // Reading a static field that the running OkHttp lacks raises a linkage error, which
            // is a Throwable. That moves on to OkHttp.VERSION and, failing that, to the fixed
            // text.
            return Util.userAgent;
        } catch (Throwable ex) {
            try {
                return "okhttp/" + OkHttp.VERSION;
            } catch (Throwable ignore) {}
        }
        return "okhttp4/unknow";
    }

    private String getCallMethod(Call call) {
        try {
            Request request = call.request();
            if (request != null)
                return request.method();
        } catch (Throwable e) {
            NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    private boolean isWebSocketUpgrade(Response response) {
        if (response == null || getResponseCode(response) != 101)
            return false;
        try {
            Headers headers = response.headers();
            if (headers != null) {
                // Headers.get matches names case-insensitively, so this finds "Upgrade".
                // Lowercasing the value lets "WebSocket" match as well.
                String prop = headers.get("upgrade");
                if (!TextUtils.isEmpty(prop) && prop.toLowerCase().contains("websocket")) {
                    return true;
                }
            }
        } catch (Throwable e) {
            NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
        }
        return false;
    }

    private String getHandshakeTls(Handshake handshake) {
        if (handshake != null) {
            try {
                TlsVersion tlsVersion = handshake.tlsVersion();
                if (tlsVersion != null)
                    return tlsVersion.javaName();
            } catch (Throwable e) {
                NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
            }
        }
        return "";
    }
    /**
     * Reads the call's private forWebSocket flag by reflection.
     */
    private boolean isWebSocket(Call call) {
        try {
            // getDeclaredField looks only at the call's own class. A Call implementation without
            // this field, or a null value that fails unboxing, ends in the catch and returns
            // false.
            Field forWebSocket = call.getClass().getDeclaredField("forWebSocket");
            forWebSocket.setAccessible(true);
            boolean value = (Boolean) forWebSocket.get(call);
            return value;
        } catch (Throwable e) {}
        return false;
    }

    private String getUrl(Call call) {
        try {
            Request request = call.request();
            if (request != null) {
                HttpUrl httpUrl = request.url();
                if (httpUrl != null)
                    return httpUrl.toString();
            }
        } catch (Throwable e) {
            NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    private String getRemoteAddress(Connection connection) {
        try {
            Route route = connection.route();
            if (route != null) {
                InetSocketAddress address = route.socketAddress();
                if (address != null) {
                    InetAddress inetAddress = address.getAddress();
                    if (inetAddress != null)
                        return inetAddress.getHostAddress();
                }
            }
        } catch (Throwable e) {
            NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    private String getRequestMethod(Request request) {
        if (request == null)
            return "";
        try {
            return request.method();
        } catch (Throwable e) {
            NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    private String getResponseHeaders(Response response) {
        try {
            if (response != null) {
                Headers headers = response.headers();
                // Headers.toString renders one "name: value" pair per line.
                if (headers != null)
                    return headers.toString();
            }
        } catch (Throwable e) {
            NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    private String getProtocolName(Protocol protocol) {
        if (protocol != null) {
            try {
                return protocol.name();
            } catch (Throwable e) {
                NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
            }
        }
        return "";
    }

    private String getRequestHeaders(Request request) {
        try {
            if (request != null) {
                Headers headers = request.headers();
                if (headers != null)
                    return headers.toString();
            }
        } catch (Throwable e) {
            NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }

    private String getRouteUrl(Connection connection) {
        try {
            Route route = connection.route();
            if (route != null) {
                Address address = route.address();
                if (address != null) {
                    HttpUrl httpUrl = address.url();
                    if (httpUrl != null)
                        return httpUrl.toString();
                }
            }
        } catch (Throwable e) {
            NetworkMonitorLog.error("OkHttp4Interceptor", e.getMessage());
        }
        return "";
    }
}
