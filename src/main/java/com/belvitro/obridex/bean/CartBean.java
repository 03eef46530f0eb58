/*
 * Cart response that holds the error items and the cart items as two lists.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CartBean {
    public List<ErrorItemListBean> errorItemList;
    public List<ProductCartBean> cartList;
}
