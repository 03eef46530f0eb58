/*
 * Records the life of a network call as a RequestTrace and reports it when the call ends. Each
 * public hook reads SystemClock.elapsedRealtime() on the calling thread, then posts a task to the
 * ThreadManager handler. That task looks up the call's trace through the abstract getTrace, sets a
 * timing field, adds a typed event and logs. callStart creates the trace and stores it with
 * putTrace, while callEnd, callFailed and forceEnd take it out with removeTrace and pass it to
 * reportMetrics, so hooks for a call with no stored trace do nothing. Subclasses supply the
 * storage, the log tag and stale eviction, which a self-repeating cleanup task runs.
 */
package net.lorrivex.tracker;

import android.os.SystemClock;
import android.text.TextUtils;

import app.apm.util.TopicUtils;
import app.network.monitor.NetworkMonitor;
import app.network.monitor.NetworkMonitorManager;
import app.network.monitor.RequestTrace;
import app.network.monitor.event.BodyEvent;
import app.network.monitor.event.ConnectAcquiredEvent;
import app.network.monitor.event.ConnectEndEvent;
import app.network.monitor.event.ConnectFailedEvent;
import app.network.monitor.event.ConnectStartEvent;
import app.network.monitor.event.ConnectionEvent;
import app.network.monitor.event.DomainLookupEndEvent;
import app.network.monitor.event.DomainLookupStartEvent;
import app.network.monitor.event.EncounterExceptionEvent;
import app.network.monitor.event.NetworkEvent;
import app.network.monitor.event.RequestHeadersStartEvent;
import app.network.monitor.event.ResponseHeadersEvent;
import app.network.monitor.event.SecureConnectionEndEvent;
import app.network.monitor.util.NetworkMonitorLog;
import app.network.monitor.util.ThreadManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * C is the caller's handle for one call and serves as the lookup key for its trace; its toString
 * appears in every debug log line.
 */
public abstract class BaseTracer<C> {

    /**
     * Set by the first callStart so that only one cleanup loop is ever posted for this tracer;
     * nothing in this class clears it again, so the loop keeps running from then on.
     */
    private final AtomicBoolean cleanupScheduled = new AtomicBoolean(false);
    // Evicts stale traces and re-schedules itself every five minutes.
    private final Runnable cleanupTask
            = new Runnable() {
        @Override
        public void run() {
            NetworkMonitorLog.debug("InterceptorHelper", "clean up starting");
            BaseTracer.this.evictStale();
            // Reposting from inside run keeps the loop alive with 300000 ms (five minutes) between
            // passes, counted from the end of each eviction pass; nothing here removes the task
            // from the handler.
            ThreadManager.getInstance().getHandler().postDelayed(BaseTracer.this.cleanupTask, 300000L);
        }
    };

    /**
     * Returns the textual IP of a resolved socket address, or null when the address is null or
     * unresolved (getAddress gives null for an unresolved InetSocketAddress), so connectFailed can
     * record a null IP instead of throwing.
     */
    private String getHostIp(InetSocketAddress address) {
        if (address != null) {
            InetAddress ia = address.getAddress();
            if (ia != null) {
                return ia.getHostAddress();
            }
        }

        return null;
    }

    /**
     * Marks the start of name resolution. The timestamp is taken before the post, so the recorded
     * time is when the hook was called rather than when the handler ran the task; every timed hook
     * below follows the same pattern.
     */
    public void dnsStart(final C call, final String domainName) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                // No trace means callStart has not stored one for this call, or it was already
                // taken out by callEnd, callFailed, forceEnd or eviction, so the hook is dropped
                // silently; the other lookup hooks make the same check.
                if (trace == null) {
                    return;
                }

                trace.setDomainLookupStart(startTime);
                DomainLookupStartEvent e = new DomainLookupStartEvent(startTime);
                e.setDomain(domainName);
                trace.addEvent(e);
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "dnsStart: call = "
                        + call.toString() + ", domainName = " + domainName);
            }
        });
    }

    /**
     * Closes the request-header phase. The header text counts towards the uploaded bytes through
     * addUpsizeBytes and is also kept on the event, which is a ResponseHeadersEvent named
     * requestHeadersEnd.
     */
    public void requestHeadersEnd(final C call, final String headers) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                trace.setRequestHeadersEnd(startTime);
                trace.addUpsizeBytes(headers);
                ResponseHeadersEvent e = new ResponseHeadersEvent("requestHeadersEnd", startTime);
                e.setHeaders(headers);
                trace.addEvent(e);
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "requestHeadersEnd: call = "
                        + call.toString() + ", headers: " + headers);
            }
        });
    }

    /**
     * Only a timestamp and a plain NetworkEvent are recorded here; the byte count for the body
     * arrives later with requestBodyEnd.
     */
    public void requestBodyStart(final C call) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }
                trace.setRequestBodyStart(startTime);
                trace.addEvent(new NetworkEvent("requestBodyStart", startTime));
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "requestBodyStart: call = "
                        + call.toString());
            }
        });
    }

    /**
     * Starts the request-header phase; the HTTP method is stored on the event only, not on the
     * trace.
     */
    public void requestHeadersStart(final C call, final String method) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                trace.setRequestHeadersStart(startTime);
                RequestHeadersStartEvent e = new RequestHeadersStartEvent(startTime);
                e.setMethod(method);
                trace.addEvent(e);
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "requestHeadersStart: call = "
                        + call.toString());
            }
        });
    }

    /**
     * Records when the response body begins; its size is added later by responseBodyEnd.
     */
    public void responseBodyStart(final C call) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                trace.setResponseBodyStart(startTime);
                trace.addEvent(new NetworkEvent("responseBodyStart", startTime));
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "responseBodyStart: call = "
                        + call.toString());
            }
        });
    }

    /**
     * Records the end of the TLS handshake on the trace, but keeps the version only on the event;
     * connectionAcquired is the hook that sets a TLS version on the trace itself.
     */
    public void secureConnectEnd(final C call, final String tlsVersion) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                trace.setSecureConnectionEnd(startTime);

                SecureConnectionEndEvent e = new SecureConnectionEndEvent(startTime);
                e.setTlsVersion(tlsVersion);
                trace.addEvent(e);
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "secureConnectEnd: call = "
                        + call.toString() + ", tlsVersion = " + tlsVersion);
            }
        });
    }

    /**
     * Records when response headers start arriving; the header text, status code and length come
     * later in responseHeadersEnd.
     */
    public void responseHeadersStart(final C call) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                trace.setResponseHeadersStart(startTime);
                trace.addEvent(new NetworkEvent("responseHeadersStart", startTime));
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "responseHeadersStart: call = "
                        + call.toString());
            }
        });
    }

    /**
     * Records the start of the TLS handshake under the event name secureConnectionStart, which
     * secureConnectEnd later closes.
     */
    public void secureConnectStart(final C call) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                trace.setSecureConnectionStart(startTime);
                trace.addEvent(new NetworkEvent("secureConnectionStart", startTime));
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "secureConnectStart: call = "
                        + call.toString());
            }
        });
    }

    /**
     * Sends one finished trace. Its toString output is logged at info level, then handed to the
     * manager's sender with the current wall-clock time, a fixed numeric id and a topic path. A
     * null trace is ignored. Any Throwable, including a ClassCastException if the NetworkMonitor
     * instance is not a NetworkMonitorManager, is caught and logged at debug level. A failed send
     * therefore loses that trace but never escapes into the handler task.
     */
    protected void reportMetrics(RequestTrace trace) {
        if (trace == null) {
            return;
        }

        try {
            String meticrsJson = trace.toString();
            NetworkMonitorLog.info(BaseTracer.this.getLogTag(), meticrsJson);

            NetworkMonitorManager netMonitorManager = ((NetworkMonitorManager) NetworkMonitor.getInstance());
            // The topic is a fixed prefix, then the app key passed through TopicUtils.encode, then
            // the segments monitor, procedure and network, all joined with slashes.
            netMonitorManager.getEmasInstance().send(System.currentTimeMillis(), null, 61004, "AliHANetwork", meticrsJson, "ALI_APM/" + TopicUtils.encode(netMonitorManager.getAppKey()) + "/" + "monitor" + "/" + "procedure" + "/" + "network", null);
        } catch (Throwable e) {
            NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), e.getMessage());
        }
    }

    /**
     * Finishes a call normally. The trace is removed first, so later hooks for this call find
     * nothing and this path cannot report it twice. A trace already marked finished is dropped
     * without an end time or a report.
     */
    public void callEnd(final C call) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.removeTrace(call);
                if (trace == null) {
                    return;
                }

                if (trace.isFinished()) {
                    return;
                }

                trace.setCallEnd(startTime);
                trace.addEvent(new NetworkEvent("callEnd", startTime));
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "callEnd: call = "
                        + call.toString());

                // Reporting happens after the end time and the final event are on the trace, so
                // the sent data includes them.
                BaseTracer.this.reportMetrics(trace);
            }
        });
    }

    /**
     * Adds only an event: a released connection changes no timing field on the trace, and the int
     * connection id is passed through unchanged.
     */
    public void connectionReleased(final C call, final int connection) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                ConnectionEvent e = new ConnectionEvent("connectReleased", startTime);
                e.setConnection(connection);
                trace.addEvent(e);
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "connectionReleased: call = "
                        + call.toString() + ", connection = " + connection);
            }
        });
    }

    /**
     * Closes the request body phase. byteCount is added to the trace's upload total with
     * addUpsize, next to the header text counted in requestHeadersEnd, and is also stored on the
     * event.
     */
    public void requestBodyEnd(final C call, final long byteCount) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                trace.setRequestBodyEnd(startTime);
                trace.addUpsize(byteCount);

                BodyEvent e = new BodyEvent("requestBodyEnd", startTime);
                e.setLength(byteCount);
                trace.addEvent(e);

                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "requestBodyEnd: call = "
                        + call.toString() + ", byteCount = " + byteCount);
            }
        });
    }

    /**
     * Replaces the trace's URL when a different one is known after callStart. A null or empty url
     * is rejected before anything is posted, no timestamp or event is recorded, and the boolean
     * from updateUrl is only logged.
     */
    public void correctRequest(final C call, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                boolean corrected = trace.updateUrl(url);
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "correctRequest: call = "
                        + call.toString() + ", corrected = " + corrected);
            }
        });
    }

    /**
     * Closes the response-header phase. The header text is counted into the download total and the
     * status code goes onto both the trace and the event. The contentLength argument is stored
     * through setContentType.
     */
    public void responseHeadersEnd(final C call, final String headers, final int code, final String contentLength) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }
                trace.setResponseHeadersEnd(startTime);
                trace.addDownsizeBytes(headers);
                trace.setHttpCode(code);
                trace.setContentType(contentLength);

                ResponseHeadersEvent e = new ResponseHeadersEvent("responseHeadersEnd", startTime);
                e.setHeaders(headers);
                e.setHttpCode(code);
                trace.addEvent(e);

                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "responseHeadersEnd: call = "
                        + call.toString() + ", headers = " + headers + ",code = " + code);
            }
        });
    }

    /**
     * Opens a new trace for the call and is the only hook that creates one, so it must run before
     * the others for them to record anything. url, reqId and refId go to setUrl, setNetworkLib and
     * setMethod, and a fetchStart event carries the start time.
     */
    public void callStart(final C call, final String url, final String reqId, final String refId) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "callStart: call = "
                        + call.toString());
                RequestTrace trace = new RequestTrace();
                trace.setFetchStart(startTime);
                trace.setUrl(url);
                trace.setNetworkLib(reqId);
                trace.setMethod(refId);
                trace.addEvent(new NetworkEvent("fetchStart", startTime));

                BaseTracer.this.putTrace(call, trace);

                // compareAndSet lets only the first callStart on this tracer schedule the cleanup
                // loop; later calls see true and skip it, so the loop is never doubled. The first
                // pass runs 300000 ms after that first call.
                if (BaseTracer.this.cleanupScheduled.compareAndSet(false, true)) {
                    ThreadManager.getInstance().getHandler().postDelayed(BaseTracer.this.cleanupTask, 300000L);
                }
            }
        });
    }

    /**
     * Records the connection the call ends up using. dns becomes the trace's destination IP,
     * connType its protocol name and tlsVersion its TLS version, overwriting any values set
     * earlier by connectStart or connectEnd. The url, IP and connection id are also put on the
     * event.
     */
    public void connectionAcquired(final C call, final String url,
                                   final String dns, final String connType, final String tlsVersion, final int connection) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                trace.setDestinationIp(dns);
                trace.setNetworkProtocolName(connType);
                trace.setTlsVersion(tlsVersion);
                ConnectAcquiredEvent e = new ConnectAcquiredEvent(startTime);
                e.setUrl(url);
                e.setIp(dns);
                e.setConnection(connection);
                trace.addEvent(e);
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "connectionAcquired: call = "
                        + call.toString() + ", connectionUrl = " + url + ", destinationIp = "
                        + dns + ", protocol = " + connType + ", tlsVersion = "
                        + tlsVersion + ", connection = " + connection);
            }
        });
    }

    /**
     * Closes name resolution and keeps the resolved address list on the event; the list's size is
     * read for the log line, so the list must not be null.
     */
    public void dnsEnd(final C call, final String domainName, final List<InetAddress> inetAddressList) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                trace.setDomainLookupEnd(startTime);
                DomainLookupEndEvent e = new DomainLookupEndEvent(startTime);
                e.setDomain(domainName);
                e.setDnsAddresses(inetAddressList);
                trace.addEvent(e);
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "dnsEnd: call = "
                        + call.toString() + ", domainName = " + domainName + ", ip num = " + inetAddressList.size());
            }
        });
    }

    /**
     * Ends a call with an error. Like callEnd it removes the trace first, but it has no isFinished
     * check, so any trace still stored is stamped, given the throwable through setError and
     * reported.
     */
    public void callFailed(final C call, final Throwable throwable) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.removeTrace(call);

                if (trace != null) {
                    trace.setCallEnd(startTime);
                    trace.addEvent(new NetworkEvent("callFailed", startTime));
                    // The full stack trace, formatted by RequestTrace.stackTraceToString, goes
                    // into the debug log, while setError on the next line stores the throwable
                    // itself.
                    NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "callFailed: call = " + call.toString() + ", exception = " + RequestTrace.stackTraceToString(throwable));
                    trace.setError(throwable);

                    BaseTracer.this.reportMetrics(trace);
                }
            }
        });
    }

    /**
     * Starts a connection attempt. The trace's destination IP is set only when the socket address
     * is present and resolved, and otherwise any earlier value stays. The address and proxy go
     * onto the event as given, and the log prints null for a missing one.
     */
    public void connectStart(final C call, final InetSocketAddress inetSocketAddress, final Proxy proxy) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }
                trace.setConnectStart(startTime);
                if (inetSocketAddress != null) {
                    InetAddress ia = inetSocketAddress.getAddress();
                    if (ia != null) {
                        trace.setDestinationIp(ia.getHostAddress());
                    }
                }

                ConnectStartEvent e = new ConnectStartEvent(startTime);
                e.setAddress(inetSocketAddress);
                e.setProxy(proxy);
                trace.addEvent(e);
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "connectStart: call = "
                        + call.toString() + ", inetSocketAddress = " + (inetSocketAddress == null ? "null" : inetSocketAddress.getAddress())
                        + ", proxy = " + (proxy == null ? "null" : proxy.toString()));
            }
        });
    }

    /**
     * Finishes a connection attempt. The trace's protocol name is overwritten only by a non-null
     * protocol, while the event stores the argument as given, null included.
     */
    public void connectEnd(final C call, final InetSocketAddress inetSocketAddress, final Proxy proxy, final String protocol) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }
                trace.setConnectEnd(startTime);
                if (protocol != null) {
                    trace.setNetworkProtocolName(protocol);
                }

                ConnectEndEvent e = new ConnectEndEvent(startTime);
                e.setAddress(inetSocketAddress);
                e.setNetworkProtocolName(protocol);
                trace.addEvent(e);
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "connectEnd: call = "
                        + call.toString() + ", protocol = " + protocol);
            }
        });
    }

    /**
     * Records a failed connection attempt as an event only. No end time is set and the trace stays
     * stored, so later hooks and callEnd or callFailed still find it.
     */
    public void connectFailed(final C call, final InetSocketAddress inetSocketAddress, final Proxy proxy, final String protocol, final IOException ioe) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                ConnectFailedEvent e = new ConnectFailedEvent(startTime);
                e.setNetworkProtocolName(protocol);
                e.setIp(BaseTracer.this.getHostIp(inetSocketAddress));
                e.setError(ioe);
                trace.addEvent(e);
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "connectFailed: call = "
                        + call.toString() + ", protocol = " + protocol);
            }
        });
    }

    /**
     * Adds an event holding just the exception message. A null throwable records nothing, and
     * coverable appears only in the log.
     */
    public void encounterException(final C call, final boolean coverable, final Throwable throwable) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                if (throwable == null) {
                    return;
                }
                EncounterExceptionEvent e = new EncounterExceptionEvent(startTime);
                e.setMessage(throwable.getMessage());
                trace.addEvent(e);
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "encounterException: call = "
                        + call.toString() + ", exception = "
                        + throwable.getMessage() + ", coverable = "
                        + coverable);
            }
        });
    }

    /**
     * Ends a call whatever its state. Unlike callEnd it skips the isFinished check and reports
     * whatever the trace holds, under the same callEnd event name.
     */
    public void forceEnd(final C call) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.removeTrace(call);
                if (trace == null) {
                    return;
                }

                trace.setCallEnd(startTime);
                trace.addEvent(new NetworkEvent("callEnd", startTime));
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "forceEnd: call = "
                        + call.toString());
                BaseTracer.this.reportMetrics(trace);
            }
        });
    }

    /**
     * Closes the response body phase and adds byteCount to the download total, next to the header
     * text counted in responseHeadersEnd.
     */
    public void responseBodyEnd(final C call, final long byteCount) {
        final long startTime = SystemClock.elapsedRealtime();
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                RequestTrace trace = BaseTracer.this.getTrace(call);
                if (trace == null) {
                    return;
                }

                trace.setResponseBodyEnd(startTime);
                trace.addDownsize(byteCount);

                BodyEvent e = new BodyEvent("responseBodyEnd", startTime);
                e.setLength(byteCount);
                trace.addEvent(e);
                NetworkMonitorLog.debug(BaseTracer.this.getLogTag(), "responseBodyEnd: call = "
                        + call.toString() + ", byteCount = " + byteCount);
            }
        });
    }

    /**
     * Called on the handler by every hook except callStart, callEnd, callFailed and forceEnd; a
     * null result turns the hook into a no-op.
     */
    protected abstract RequestTrace getTrace(final C call);

    /**
     * Tag used for every log line this class writes, including the reportMetrics output.
     */
    protected abstract String getLogTag();

    /**
     * Run by the cleanup loop on the handler, first 300000 ms after the first callStart and then
     * again after each pass.
     */
    protected abstract void evictStale();

    /**
     * Stores the trace that callStart creates; later getTrace calls for the same call must return
     * it for the other hooks to record anything.
     */
    protected abstract void putTrace(final C call, RequestTrace trace);

    /**
     * callEnd, callFailed and forceEnd report only what this returns, so a null result means
     * nothing is sent for that call.
     */
    protected abstract RequestTrace removeTrace(final C call);
}
