/*
 * Holds one lazily created instance storing an Android Context, a background Handler and a
 * per-device identifier string. getIdentifier builds the identifier on first use from the device
 * id, so setContext should be called before it. getOrCreateHandler starts its own HandlerThread
 * only when no handler was supplied through setHandler.
 */
package apm.monitor.config;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import common.device.id.DeviceIdUtils;

import java.net.URLEncoder;

public class MonitorConfig {

    private Context context;

    private String identifier;

    private Handler handler;

    private MonitorConfig() {

    }

    public static MonitorConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class defers construction until getInstance first runs, and JVM class
     * initialization creates the instance once.
     */
    private static class InstanceHolder {
        static final MonitorConfig INSTANCE = new MonitorConfig();
    }

    public Context getContext() {
        return this.context;
    }

    public MonitorConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private synchronized void buildIdentifier() {
        String deviceId = DeviceIdUtils.getDeviceId(this.context);
        try {
            // URL-encoding turns characters such as slashes in the device id into escapes, so they
            // cannot add segments to the identifier path; on failure the fixed fallback is used.
            deviceId = URLEncoder.encode(deviceId, "UTF-8");
        } catch (Exception e) {
            // fall back to a generic id when the device id cannot be encoded
            this.identifier = "ALI_APM/device-id/monitor/procedure";
            return;
        }

        this.identifier = "ALI_APM/" + deviceId + "/monitor/procedure";
    }

    public String getIdentifier() {
        if (TextUtils.isEmpty(this.identifier)) {
            this.buildIdentifier();
        }

        return this.identifier;
    }

    public Handler getOrCreateHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("APM-Monitor-Biz");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }
}
