// Stand-in for the LINE SDK (com.linecorp.linesdk.auth.LineLoginApi, not served on Maven Central). The
// login screen is the LINE app's or LINE's web page, neither reachable here, so no result comes back
// unless a test delivers one: a result intent without a user id (or none) reads as CANCEL; one that
// carries the extras userId, displayName, pictureUrl and accessToken reads as SUCCESS.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent("com.linecorp.linesdk.auth.LOGIN")
                .setPackage("jp.naver.line.android")
                .putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        String userId = intent == null ? null : intent.getStringExtra("userId");
        if (userId == null || userId.isEmpty()) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
        }
        String picture = intent.getStringExtra("pictureUrl");
        LineProfile profile = new LineProfile(userId, intent.getStringExtra("displayName"),
                picture == null ? null : Uri.parse(picture));
        LineCredential credential = new LineCredential(new LineAccessToken(intent.getStringExtra("accessToken")));
        return new LineLoginResult(LineApiResponseCode.SUCCESS, profile, credential);
    }
}
