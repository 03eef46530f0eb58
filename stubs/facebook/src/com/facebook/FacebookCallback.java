// Stand-in for the Facebook Android SDK (com.facebook.FacebookCallback): outcome of a login or share.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
