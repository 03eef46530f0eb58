package com.belvitro.obridex.bean;

/**
 * Card advertisement; txtLabel is kept as a raw JSON string and must be parsed by the caller.
 */
public class AdCardBean {

    /**
     * backgroundImgUrl : separated by ‘|’, if only one picture, the picture will be in the middle; if only two photos, both pictures will be displayed
     * cardButtonName : Free Food Delivery /mo./ง ทุกร้าน
     * cardContentImgSize : 10
     * cardItemId : 467
     * cardTitle : null
     * cardType : 0
     * mainColor : 10
     * txtLabel : [{"coordinateX":0,"coordinateY":20,"type":"25/ร้านฟรี,"text":"5000000","fontSize":"20","color":"#000000"}]
     */

    public String backgroundImgUrl;
    public String cardButtonName;
    public String cardContentImgSize;
    public String cardItemId;
    public String cardTitle;
    /**
     * int rather than String, so an absent value becomes 0.
     */
    public int cardType;
    public String itemImgUrl;
    public String linkUrl;
    public String mainColor;
    public String txtLabel;
}
