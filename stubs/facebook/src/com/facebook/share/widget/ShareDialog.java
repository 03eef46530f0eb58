// Stand-in for the Facebook Android SDK (com.facebook.share.widget.ShareDialog). Sharing goes
// through the Facebook app: a link can be shown when that app (com.facebook.katana) is installed, and is
// handed to it with ACTION_SEND; its activity result comes back through the CallbackManager (OK:
// success, else cancelled). Photo sharing needs Facebook's own share protocol and is never shown.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    static final String FACEBOOK_APP = "com.facebook.katana";
    private static final int REQUEST_CODE = 0xface;
    private static Context lastContext;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        lastContext = activity.getApplicationContext();
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType) && facebookAppInstalled(lastContext);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        if (callbackManager instanceof CallbackManager.Impl) {
            ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(null));
                } else {
                    callback.onCancel();
                }
                return true;
            });
        }
    }

    public void show(ShareContent content) {
        if (!(content instanceof ShareLinkContent) || !facebookAppInstalled(activity)) {
            if (callback != null) {
                callback.onError(new FacebookException("This content can't be shared here"));
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setPackage(FACEBOOK_APP)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(((ShareLinkContent) content).getContentUrl()));
        activity.startActivityForResult(send, REQUEST_CODE);
    }

    private static boolean facebookAppInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
