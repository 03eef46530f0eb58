// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2; the served imsdk loads a native library, which
// can't load on the JVM). Messages are created locally; sending one needs a login
// (and, for a group, that group joined), stamps it (id, sender, group, time, sequence number, status
// "sent") and hands it back to the callback.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    private final AtomicLong seq = new AtomicLong();
    private final Handler main = new Handler(Looper.getMainLooper());

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        m.textElem = new V2TIMTextElem(text);
        return m;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
        m.imageElem = new V2TIMImageElem(imagePath);
        return m;
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO;
        m.videoElem = new V2TIMVideoElem(videoFilePath, duration, snapshotPath);
        return m;
    }

    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (message == null) {
            main.post(() -> callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "message is null"));
            return null;
        }
        message.msgID = UUID.randomUUID().toString();
        message.groupID = groupID;
        main.post(() -> {
            if (im.getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if ((receiver == null || receiver.isEmpty()) && (groupID == null || groupID.isEmpty())) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no receiver or group");
                return;
            }
            if (groupID != null && !groupID.isEmpty() && !im.joinedGroups().contains(groupID)) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                callback.onError(V2TIMManager.ERR_NOT_GROUP_MEMBER, "not a member of group " + groupID);
                return;
            }
            message.sender = im.getLoginUser();
            message.nickName = im.nickname();
            message.timestamp = System.currentTimeMillis() / 1000;
            message.seq = seq.incrementAndGet();
            callback.onProgress(100);
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            callback.onSuccess(message);
        });
        return message.msgID;
    }
}
