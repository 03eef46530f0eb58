/*
 * Describes an image with seven string fields. Even width, height and size are kept as text, so
 * callers must convert them before any arithmetic.
 */
package com.belvitro.obridex.bean;

public class ImImageInfo {

    private String width;
    private String height;
    private String size;
    private String type;
    private String typeValue;
    private String uuid;
    private String url;

    /**
     * Leaves all seven fields null so that they can be filled through the setters.
     */
    public ImImageInfo() { }

    public String getHeight() {
        return height;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWidth() {
        return width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Takes width, height, size, type, typeValue, uuid and url in that order. Every parameter is a
     * String, so swapped arguments still compile. For example, passing height before width
     * silently stores a 200 by 100 image as 100 by 200.
     */
    public ImImageInfo(String width, String height, String size, String type, String typeValue, String uuid, String url) {
        this.width = width;
        this.height = height;
        this.size = size;
        this.type = type;
        this.typeValue = typeValue;
        this.uuid = uuid;
        this.url = url;
    }
}
