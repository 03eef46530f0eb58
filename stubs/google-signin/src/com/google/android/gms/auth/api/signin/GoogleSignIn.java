// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn, not served on Maven
// Central). The sign-in screen is Google Play services', which this device lacks: a result intent
// without an account (or none) reads as "cancelled" (ApiException 12501). An account is read only from
// a result intent that carries its extras (id, idToken, email, displayName, photoUrl), which only a
// test can deliver.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null || id.isEmpty()) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        String photo = data.getStringExtra("photoUrl");
        return Task.forResult(new GoogleSignInAccount(id, data.getStringExtra("idToken"), data.getStringExtra("email"),
                data.getStringExtra("displayName"), photo == null ? null : Uri.parse(photo)));
    }
}
