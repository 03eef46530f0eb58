package com.belvitro.obridex.bean;

/**
 * Holder for the short link the server returns.
 */
public class ShortLinkBean {
    //返回的短链接
    public String shortUrl;// short url of share url
}
