// Stand-in for Tencent LiteAV (not served on Maven Central; its engine is native): the SuperPlayer demo's SuperPlayerVideoId (a VOD file id).
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerVideoId {
    public String fileId;
}
