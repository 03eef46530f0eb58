/*
 * Groups a video path, a snapshot path and a duration, set through the three-argument constructor
 * or the individual setters.
 */
package com.belvitro.obridex.bean;

public class TempVideoElem {
    private String videoPath;
    private String snapShotPath;
    /**
     * Duration is held as a String, so callers that need arithmetic must parse it and handle null
     * or non-numeric text.
     */
    private String duration;

    public TempVideoElem() {
    }

    public String getDuration() {
        return duration;
    }

    public String getSnapShotPath() {
        return snapShotPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setSnapShotPath(String snapShotPath) {
        this.snapShotPath = snapShotPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public TempVideoElem(String videoPath, String snapShotPath, String duration) {
        this.videoPath = videoPath;
        this.snapShotPath = snapShotPath;
        this.duration = duration;
    }
}
