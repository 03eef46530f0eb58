/*
 * Pairs a video path with a snapshot path in public fields, with no accessors.
 */
package com.belvitro.obridex.bean;

public class TempVideoElm {
    public String videoPath;
    public String snapShotPath;

    public TempVideoElm() {
    }

    public TempVideoElm(String videoPath, String snapShotPath) {
        this.videoPath = videoPath;
        this.snapShotPath = snapShotPath;
    }
}
