// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2; the served imsdk loads a native library, which
// can't load on the JVM).
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
