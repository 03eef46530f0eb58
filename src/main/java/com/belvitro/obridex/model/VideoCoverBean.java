/*
 * Describes one video through local video, cover and GIF paths, their URL counterparts, a
 * compressed path, duration, time, size and a network flag. It implements Parcelable, writing the
 * fields in a fixed order that the protected Parcel constructor reads back in the same order when
 * CREATOR rebuilds it.
 */
package com.belvitro.obridex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCoverBean implements Parcelable {

    /**
     * Each local path field has a URL twin, such as videoPath and videoUrlPath; the two are set
     * separately and nothing here keeps them in step.
     */
    private String videoPath;
    private String coverPath;
    private String gifPath;
    /**
     * duration, time and size are plain longs stored as given, with no unit enforced here.
     */
    private long duration;
    private long time;
    private long size;
    /**
     * The boolean field is named isNetFlag, so its accessors are isNetFlag() and setNetFlag().
     */
    private boolean isNetFlag;
    private String videoUrlPath;
    private String coverUrlPath;
    private String gifUrlPath;
    private String compressPath;

    public VideoCoverBean() {
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getCoverUrlPath() {
        return coverUrlPath;
    }

    public long getDuration() {
        return duration;
    }

    public String getGifPath() {
        return gifPath;
    }

    public String getGifUrlPath() {
        return gifUrlPath;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoUrlPath() {
        return videoUrlPath;
    }

    public boolean isNetFlag() {
        return isNetFlag;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setCoverUrlPath(String coverUrlPath) {
        this.coverUrlPath = coverUrlPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }

    public void setGifUrlPath(String gifUrlPath) {
        this.gifUrlPath = gifUrlPath;
    }

    public void setNetFlag(boolean netFlag) {
        isNetFlag = netFlag;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoUrlPath(String videoUrlPath) {
        this.videoUrlPath = videoUrlPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoPath);
        dest.writeString(this.coverPath);
        dest.writeString(this.gifPath);
        dest.writeLong(this.duration);
        dest.writeLong(this.time);
        dest.writeLong(this.size);
        dest.writeString(this.videoUrlPath);
        dest.writeString(this.coverUrlPath);
        dest.writeString(this.gifUrlPath);
        dest.writeString(this.compressPath);
        dest.writeByte(this.isNetFlag ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the three local paths, the three longs, the three URL paths, compressPath, then the
     * flag byte, matching writeToParcel; any nonzero byte restores true.
     */
    protected VideoCoverBean(Parcel in) {
        this.videoPath = in.readString();
        this.coverPath = in.readString();
        this.gifPath = in.readString();
        this.duration = in.readLong();
        this.time = in.readLong();
        this.size = in.readLong();
        this.videoUrlPath = in.readString();
        this.coverUrlPath = in.readString();
        this.gifUrlPath = in.readString();
        this.compressPath = in.readString();
        this.isNetFlag = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray allocates an array
     * of the given size.
     */
    public static final Creator<VideoCoverBean> CREATOR = new Creator<VideoCoverBean>() {
        @Override
        public VideoCoverBean createFromParcel(Parcel source) {
            return new VideoCoverBean(source);
        }

        @Override
        public VideoCoverBean[] newArray(int size) {
            return new VideoCoverBean[size];
        }
    };
}
