// Stand-in for Matisse (com.zhihu.matisse.internal.entity.IncapableCause): why an item can't be selected.
// handleCause shows it as a toast, unless it was already handed to a callback with handleBy.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.widget.Toast;

public class IncapableCause {
    public static final int TOAST = 0x00;
    public static final int NONE = 0x02;

    public interface MessageCallback {
        void onMessage(String message);
    }

    private int form = TOAST;
    private final String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** Hands the message to the callback; handleCause then shows it no more. */
    public void handleBy(MessageCallback callback) {
        form = NONE;
        callback.onMessage(message);
    }

    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null || cause.form == NONE || cause.message == null) {
            return;
        }
        Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
    }
}
