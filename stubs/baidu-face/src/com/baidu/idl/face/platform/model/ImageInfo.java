// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.model.ImageInfo): one captured image.
package com.baidu.idl.face.platform.model;

public class ImageInfo {
    private final String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
