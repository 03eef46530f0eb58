// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): a push message,
// read from the extras of the intent it arrives in (gcm.notification.title / .body make its notification,
// the other string extras its data).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private static final String TITLE = "gcm.notification.title";
    private static final String BODY = "gcm.notification.body";

    private final Map<String, String> data;
    private final Notification notification;

    RemoteMessage(Bundle extras) {
        Map<String, String> d = new HashMap<>();
        String title = null;
        String body = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object v = extras.get(key);
                if (!(v instanceof String)) {
                    continue;
                }
                if (TITLE.equals(key)) {
                    title = (String) v;
                } else if (BODY.equals(key)) {
                    body = (String) v;
                } else if (!key.startsWith("google.") && !key.startsWith("gcm.") && !"from".equals(key)
                        && !"collapse_key".equals(key)) {
                    d.put(key, (String) v);
                }
            }
        }
        data = Collections.unmodifiableMap(d);
        notification = title != null || body != null ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
