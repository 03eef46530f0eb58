/*
 * Stores the values of one after-sale record as plain fields and also keeps two transient lists
 * that collect image strings as their setters run. images is filled only by setImage1 through
 * setImage6, and bankImages only by setBankImgPath1 and setBankImgPath2. Each of those setters
 * appends its argument when it is not null. The order of entries therefore follows the order of
 * setter calls, not the slot numbers. Anything that fills the fields without calling these setters
 * leaves both lists empty. Being transient, the lists are skipped by Java serialization and by
 * serializers that honor that modifier.
 */
package com.belvitro.obridex.bean;

import java.util.ArrayList;

public class AfterSaleRecordListBean {
    private String contactName;
    private String phoneNumber;
    private String address;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String postId;
    /**
     * Boxed Integer, so it stays null when never set, unlike dutyType, which is a primitive int
     * and defaults to 0.
     */
    private Integer rfundMethodType;
    private String txtRfundMethod;
    private String exchangeExpressName;
    private String exchangeShipNo;
    private String returnExpressName;
    private String returnShipNo;
    private String finacePayImage;
    private String txtMemo;
    private String serviceType;
    private String submitType;
    private String typeReason;
    private int dutyType;
    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String image5;
    private String image6;
    private String refundAmount;
    private String actualRefundAmount;
    private String createTime;
    private String userName;
    private String userImg;
    private String bankImgPath1;
    private String bankImgPath2;
    private String bankName;
    private String bankCardNo;
    private String userPaymentImage;

    private String flgService;

    /**
     * Initialized here so the setters can append without a null check. setImages or setBankImages
     * can later swap in a different list.
     */
    private transient ArrayList<String> images = new ArrayList<>();
    private transient ArrayList<String> bankImages = new ArrayList<>();

    public String getFlgService() {
        return flgService;
    }

    public void setFlgService(String flgService) {
        this.flgService = flgService;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public Integer getRfundMethodType() {
        return rfundMethodType;
    }

    public void setRfundMethodType(Integer rfundMethodType) {
        this.rfundMethodType = rfundMethodType;
    }

    public String getTxtRfundMethod() {
        return txtRfundMethod;
    }

    public void setTxtRfundMethod(String txtRfundMethod) {
        this.txtRfundMethod = txtRfundMethod;
    }

    public String getExchangeExpressName() {
        return exchangeExpressName;
    }

    public void setExchangeExpressName(String exchangeExpressName) {
        this.exchangeExpressName = exchangeExpressName;
    }

    public String getExchangeShipNo() {
        return exchangeShipNo;
    }

    public void setExchangeShipNo(String exchangeShipNo) {
        this.exchangeShipNo = exchangeShipNo;
    }

    public String getReturnExpressName() {
        return returnExpressName;
    }

    public void setReturnExpressName(String returnExpressName) {
        this.returnExpressName = returnExpressName;
    }

    public String getReturnShipNo() {
        return returnShipNo;
    }

    public void setReturnShipNo(String returnShipNo) {
        this.returnShipNo = returnShipNo;
    }

    public String getFinacePayImage() {
        return finacePayImage;
    }

    public void setFinacePayImage(String finacePayImage) {
        this.finacePayImage = finacePayImage;
    }

    public String getTxtMemo() {
        return txtMemo;
    }

    public void setTxtMemo(String txtMemo) {
        this.txtMemo = txtMemo;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public String getTypeReason() {
        return typeReason;
    }

    public void setTypeReason(String typeReason) {
        this.typeReason = typeReason;
    }

    public int getDutyType() {
        return dutyType;
    }

    public void setDutyType(int dutyType) {
        this.dutyType = dutyType;
    }

    public String getImage1() {
        return image1;
    }

    /**
     * Stores the value and appends it to images when it is non-null. Appending never replaces an
     * earlier entry, and setting null removes nothing. For example, setImage1("a"),
     * setImage3("c"), setImage1("b") leaves image1 as "b" but images as [a, c, b].
     */
    public void setImage1(String image1) {
        this.image1 = image1;
        if (image1 != null) {
            this.images.add(image1);
        }
    }

    public String getImage2() {
        return image2;
    }

    /**
     * Same append rule as setImage1; the entry's position in images depends on when this is
     * called, not on its being slot 2.
     */
    public void setImage2(String image2) {
        this.image2 = image2;
        if (image2 != null) {
            this.images.add(image2);
        }
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
        if (image3 != null) {
            this.images.add(image3);
        }
    }

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
        if (image4 != null) {
            this.images.add(image4);
        }
    }

    public String getImage5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
        if (image5 != null) {
            this.images.add(image5);
        }
    }

    public String getImage6() {
        return image6;
    }

    /**
     * Last of the six image setters. A non-null call after setImages(null) throws
     * NullPointerException, because the add runs on a null list.
     */
    public void setImage6(String image6) {
        this.image6 = image6;
        if (image6 != null) {
            this.images.add(image6);
        }
    }


    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getActualRefundAmount() {
        return actualRefundAmount;
    }

    public void setActualRefundAmount(String actualRefundAmount) {
        this.actualRefundAmount = actualRefundAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getBankImgPath1() {
        return bankImgPath1;
    }

    /**
     * Appends to bankImages under the same rule as the image setters, so repeated calls add
     * duplicates rather than replacing the first path.
     */
    public void setBankImgPath1(String bankImgPath1) {
        this.bankImgPath1 = bankImgPath1;
        if (bankImgPath1 != null) {
            this.bankImages.add(bankImgPath1);
        }
    }

    public String getBankImgPath2() {
        return bankImgPath2;
    }

    public void setBankImgPath2(String bankImgPath2) {
        this.bankImgPath2 = bankImgPath2;
        if (bankImgPath2 != null) {
            this.bankImages.add(bankImgPath2);
        }
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    /**
     * Returns the live list, not a copy; callers that modify it change what later setter calls
     * append to.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Replaces the list that later setImageN calls append to; entries already collected in the old
     * list are not carried over.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<String> getBankImages() {
        return bankImages;
    }

    /**
     * Replaces the list that setBankImgPath1 and setBankImgPath2 append to, under the same rules
     * as setImages.
     */
    public void setBankImages(ArrayList<String> bankImages) {
        this.bankImages = bankImages;
    }

    public String getUserPaymentImage() {
        return userPaymentImage;
    }

    /**
     * Unlike the image and bank path setters, this adds nothing to either list.
     */
    public void setUserPaymentImage(String userPaymentImage) {
        this.userPaymentImage = userPaymentImage;
    }
}
