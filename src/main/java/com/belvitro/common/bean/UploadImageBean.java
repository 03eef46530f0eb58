/*
 * Tracks one file in an upload flow. It holds local and cropped paths, their uploaded addresses,
 * two upload status flags, list position, image size, a video duration and optional third-party
 * account info. Every constructor sets the same defaults: position and parentIndex -1, sizes and
 * duration 0, both flags false, empty dataType and null account. The constructors differ only in
 * which arguments replace those defaults.
 */
package com.belvitro.common.bean;

public class UploadImageBean {
    private String dataType = "";

    /**
     * 本地文件路径
     */
    private String filePath;

    /**
     * 上传后的文件地址
     */
    private String urlFilePath;

    /**
     * 裁剪后的上传后的文件地址
     */
    private String cropUrlFilePath;

    /**
     * 裁剪后本地文件路径
     */
    private String cropFilePath;

    /**
     * 上传状态
     */
    private boolean uploadFlag;

    /**
     * 正在上传标示位
     */
    private boolean uploadTaskFlag;

    /**
     * -1 from the constructors means no parent index. Only the constructor taking an int third
     * argument sets a real value.
     */
    private int parentIndex;

    /**
     * Starts at -1 in every constructor; only setPosition changes it.
     */
    private int position;

    private int imageWidth;

    private int imageHeight;

    private int videoPlayTime;

    /**
     * 三方绑定信息
     */
    private OtherAccountBean otherAccountBean;

    /**
     * Leaves filePath, urlFilePath and both crop paths null. Among the strings, only dataType
     * starts as an empty string.
     */
    public UploadImageBean() {
        position = -1;
        parentIndex = -1;
        imageWidth = 0;
        imageHeight = 0;
        videoPlayTime = 0;
        uploadFlag = false;
        uploadTaskFlag = false;
        dataType = "";
        otherAccountBean = null;
    }

    public String getCropFilePath() {
        return cropFilePath;
    }

    public String getCropUrlFilePath() {
        return cropUrlFilePath;
    }

    public String getDataType() {
        return dataType;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public OtherAccountBean getOtherAccountBean() {
        return otherAccountBean;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public int getPosition() {
        return position;
    }

    public String getUrlFilePath() {
        return urlFilePath;
    }

    public boolean isUploadFlag() {
        return uploadFlag;
    }

    public boolean isUploadTaskFlag() {
        return uploadTaskFlag;
    }

    public void setCropFilePath(String cropFilePath) {
        this.cropFilePath = cropFilePath;
    }

    public void setCropUrlFilePath(String cropUrlFilePath) {
        this.cropUrlFilePath = cropUrlFilePath;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setOtherAccountBean(OtherAccountBean otherAccountBean) {
        this.otherAccountBean = otherAccountBean;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * uploadFlag holds the upload status and uploadTaskFlag marks an upload in progress. They are
     * independent booleans, and no method here keeps them in step.
     */
    public void setUploadFlag(boolean uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public void setUploadTaskFlag(boolean uploadTaskFlag) {
        this.uploadTaskFlag = uploadTaskFlag;
    }

    public void setUrlFilePath(String urlFilePath) {
        this.urlFilePath = urlFilePath;
    }

    /**
     * Sets both paths. uploadFlag still starts false even when urlFilePath is given, so callers
     * must set it themselves.
     */
    public UploadImageBean(String urlFilePath, String filePath) {
        this.urlFilePath = urlFilePath;
        this.filePath = filePath;
        position = -1;
        parentIndex = -1;
        imageWidth = 0;
        imageHeight = 0;
        videoPlayTime = 0;
        uploadFlag = false;
        uploadTaskFlag = false;
        dataType = "";
        otherAccountBean = null;
    }

    /**
     * Same as the two-path constructor but also records parentIndex; it is the only constructor
     * that does.
     */
    public UploadImageBean(String urlFilePath, String filePath, int parentIndex) {
        this.urlFilePath = urlFilePath;
        this.filePath = filePath;
        position = -1;
        this.parentIndex = parentIndex;
        imageWidth = 0;
        imageHeight = 0;
        videoPlayTime = 0;
        uploadFlag = false;
        uploadTaskFlag = false;
        dataType = "";
        otherAccountBean = null;
    }

    /**
     * dataType is stored as given, so passing null here replaces the empty-string default with
     * null.
     */
    public UploadImageBean(String urlFilePath, String filePath, String dataType) {
        this.urlFilePath = urlFilePath;
        this.filePath = filePath;
        position = -1;
        parentIndex = -1;
        imageWidth = 0;
        imageHeight = 0;
        videoPlayTime = 0;
        uploadFlag = false;
        uploadTaskFlag = false;
        this.dataType = dataType;
        otherAccountBean = null;
    }

    /**
     * The only constructor that stores a third-party account; the others set otherAccountBean to
     * null.
     */
    public UploadImageBean(String urlFilePath, String filePath, String dataType, OtherAccountBean otherAccountBean) {
        this.urlFilePath = urlFilePath;
        this.filePath = filePath;
        position = -1;
        parentIndex = -1;
        imageWidth = 0;
        imageHeight = 0;
        videoPlayTime = 0;
        uploadFlag = false;
        uploadTaskFlag = false;
        this.dataType = dataType;
        this.otherAccountBean = otherAccountBean;
    }

    /**
     * Takes the image width and height. The other constructors leave both at 0, so 0 means no size
     * was supplied.
     */
    public UploadImageBean(String urlFilePath, String filePath, String dataType, int imageWidth, int imageHeight) {
        this.urlFilePath = urlFilePath;
        this.filePath = filePath;
        position = -1;
        parentIndex = -1;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        videoPlayTime = 0;
        uploadFlag = false;
        uploadTaskFlag = false;
        this.dataType = dataType;
        otherAccountBean = null;
    }
}
