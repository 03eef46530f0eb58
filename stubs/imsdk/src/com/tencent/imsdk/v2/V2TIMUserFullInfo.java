// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2; the served imsdk loads a native library, which
// can't load on the JVM).
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    private String nickname;
    private String selfSignature;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
    }

    String getNickname() {
        return nickname;
    }
}
