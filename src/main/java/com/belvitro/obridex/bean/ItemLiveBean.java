/*
 * A plain holder for one live scene: its status code, video URL, scene id and play file. It is
 * filled and read only through setters and getters, with no checks and no derived values.
 */
package com.belvitro.obridex.bean;

public class ItemLiveBean {
    private int sceneStatus;
    private String videoUrl;
    private String sceneId;
    private String playSceneFile;

    public String getPlaySceneFile() {
        return playSceneFile;
    }

    public String getSceneId() {
        return sceneId;
    }

    public int getSceneStatus() {
        return sceneStatus;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setPlaySceneFile(String playSceneFile) {
        this.playSceneFile = playSceneFile;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneStatus(int sceneStatus) {
        this.sceneStatus = sceneStatus;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
