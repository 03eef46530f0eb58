package com.belvitro.obridex.bean;

/**
 * Describe : voucher center tab
 */

public class VoucherCenterTabBean {
    /**
     * Tab entry with separate English and Thai names; the two fields are not linked to each other.
     */
    public String categoryId;
    public String categoryNameEn;
    public String categoryNameTh;
}
