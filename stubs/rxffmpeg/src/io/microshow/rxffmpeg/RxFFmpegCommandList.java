// Stand-in for RxFFmpeg (io.microshow.rxffmpeg.RxFFmpegCommandList): an ffmpeg command line, built
// argument by argument ("ffmpeg" first).
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {
    public RxFFmpegCommandList() {
        super();
        add("ffmpeg");
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
