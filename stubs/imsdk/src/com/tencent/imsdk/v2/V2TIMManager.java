// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2; the served imsdk loads a native library, which
// can't load on the JVM). An IM client inside the app process: initSDK reports
// the connection, login and logout change the login status, joined groups and the profile are kept in
// memory, and the message manager sends through it.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_NOT_GROUP_MEMBER = 10007;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private final Set<String> joinedGroups = new CopyOnWriteArraySet<>();
    private volatile int sdkAppID;
    private volatile int loginStatus = V2TIM_STATUS_LOGOUT;
    private volatile String loginUser;
    private volatile String nickname;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        if (sdkAppID <= 0) {
            return false;
        }
        this.sdkAppID = sdkAppID;
        main.post(() -> {
            for (V2TIMSDKListener l : sdkListeners) {
                l.onConnecting();
            }
            for (V2TIMSDKListener l : sdkListeners) {
                l.onConnectSuccess();
            }
        });
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !sdkListeners.contains(listener)) {
            sdkListeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    String getLoginUser() {
        return loginUser;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (sdkAppID <= 0) {
            main.post(() -> callback.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized"));
            return;
        }
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            main.post(() -> callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty"));
            return;
        }
        loginStatus = V2TIM_STATUS_LOGINING;
        main.post(() -> {
            loginUser = userID;
            loginStatus = V2TIM_STATUS_LOGINED;
            callback.onSuccess();
        });
    }

    public void logout(V2TIMCallback callback) {
        main.post(() -> {
            loginStatus = V2TIM_STATUS_LOGOUT;
            loginUser = null;
            joinedGroups.clear();
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        main.post(() -> {
            if (loginStatus != V2TIM_STATUS_LOGINED) {
                callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            } else if (groupID == null || groupID.isEmpty()) {
                callback.onError(ERR_INVALID_PARAMETERS, "groupID is empty");
            } else {
                joinedGroups.add(groupID);
                callback.onSuccess();
            }
        });
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        main.post(() -> {
            if (loginStatus != V2TIM_STATUS_LOGINED) {
                callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            } else {
                nickname = info.getNickname();
                callback.onSuccess();
            }
        });
    }

    Set<String> joinedGroups() {
        return joinedGroups;
    }

    String nickname() {
        return nickname;
    }
}
