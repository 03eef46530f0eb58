// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignInClient): the sign-in
// intent (Google Play services' sign-in screen, which is not on this device, so no result comes back
// unless a test delivers one) and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .setPackage("com.google.android.gms")
                .putExtra("requestEmail", options.requestEmail)
                .putExtra("serverClientId", options.serverClientId);
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
