// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2; the served imsdk loads a native library, which
// can't load on the JVM). Groups joined in this process.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (im.getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<V2TIMGroupInfo> groups = new ArrayList<>();
            for (String id : im.joinedGroups()) {
                groups.add(new V2TIMGroupInfo(id));
            }
            callback.onSuccess(groups);
        });
    }
}
