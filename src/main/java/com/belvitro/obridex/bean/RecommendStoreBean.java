package com.belvitro.obridex.bean;

import java.util.List;

/**
 * Public-field holder for a recommended store.
 */
public class RecommendStoreBean {
    public String shopId;
    public String shopLogo;
    public List<String> itemImgList;
    public String shopName;
    public String shopLinks;
    /**
     * Store score returned by the server.
     */
    public String codScore;
}
