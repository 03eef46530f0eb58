// Stand-in for Tencent LiteAV (not served on Maven Central; its engine is native): the SuperPlayer demo's SuperPlayerModel (what to play:
// a stream URL, or a VOD file id of an app).
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerModel {
    public int appId;
    public String url = "";
    public SuperPlayerVideoId videoId;
}
