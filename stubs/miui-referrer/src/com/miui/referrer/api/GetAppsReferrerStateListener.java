// Stand-in for Xiaomi's GetApps install-referrer listener (com.miui.referrer:homereferrer, not served on Maven
// Central): AppsFlyer's referrer reader implements it, and the JVM needs the type when it loads that reader. The
// client itself (GetAppsReferrerClient) stays absent, so AppsFlyer's Class.forName check finds no GetApps store.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
