/*
 * Plain data holder for an image element. The top-level fields describe the element as a whole,
 * and each nested ImageListBean entry carries its own url, uuid, width, height and size. No
 * serialization or validation logic exists, so every value is set and read only through the
 * matching accessors.
 */
package com.belvitro.obridex.bean;

import java.util.List;

/**
 * Until a setter runs, the int fields read as 0 and the String and list fields read as null, so a
 * taskId of 0 cannot be told apart from an unset one.
 */
public class TempImageElm {
    private int imageFormat;
    private List<ImageListBean> imageList;
    private int level;
    private String path;
    private int taskId;
    private String type;
    private int typeValue;

    public int getImageFormat() {
        return imageFormat;
    }

    public List<ImageListBean> getImageList() {
        return imageList;
    }

    public int getLevel() {
        return level;
    }

    public String getPath() {
        return path;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getType() {
        return type;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public void setImageFormat(int imageFormat) {
        this.imageFormat = imageFormat;
    }

    /**
     * The list is kept by reference rather than copied, so the caller and this object share one
     * list.
     */
    public void setImageList(List<ImageListBean> imageList) {
        this.imageList = imageList;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    /**
     * Static nested class, so an entry can be created without an outer TempImageElm; like the
     * outer class it pairs a String type with an int typeValue, and nothing here keeps the two
     * consistent.
     */
    public static class ImageListBean {
        private int height;
        private int size;
        private String type;
        private int typeValue;
        private String url;
        private String uuid;
        private int width;

        public int getHeight() {
            return height;
        }

        public int getSize() {
            return size;
        }

        public String getType() {
            return type;
        }

        public int getTypeValue() {
            return typeValue;
        }

        public String getUrl() {
            return url;
        }

        public String getUuid() {
            return uuid;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTypeValue(int typeValue) {
            this.typeValue = typeValue;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
