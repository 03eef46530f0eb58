// Stand-in for the NetEase base SDK (com.netease.nis.basesdk.HttpUtil): a GET request on a background
// thread whose body (or failure) is handed to the callback.
package com.netease.nis.basesdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil {
    private HttpUtil() {
    }

    public interface ResponseCallBack {
        void onSuccess(String bodyJson);

        void onError(int errCode, String msg);
    }

    public static void doGetRequestByForm(String url, ResponseCallBack callBack) {
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10_000);
                conn.setReadTimeout(10_000);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    callBack.onError(code, conn.getResponseMessage());
                    return;
                }
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    callBack.onSuccess(out.toString("UTF-8"));
                }
            } catch (Exception e) {
                callBack.onError(-1, String.valueOf(e.getMessage()));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "nis-http").start();
    }
}
