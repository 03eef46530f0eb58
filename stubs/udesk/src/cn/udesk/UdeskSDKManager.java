// Stand-in for the Udesk customer-service SDK (cn.udesk.UdeskSDKManager, not served on Maven Central).
// Udesk's chat service can't be reached from here: entryChat keeps the customer's token and tells the
// user the chat is unavailable; logoutUdesk forgets the token.
package cn.udesk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    private String domain;
    private String appKey;
    private String appId;
    private String sdkToken;

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void initApiKey(Context context, String domain, String appKey, String appId) {
        this.domain = domain;
        this.appKey = appKey;
        this.appId = appId;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        this.sdkToken = sdkToken;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(app, "Customer service chat is not available", Toast.LENGTH_SHORT).show());
    }

    public void logoutUdesk() {
        sdkToken = null;
    }
}
