/*
 * Wraps a single ItemListBean under the name cartDTO, exposed through one getter and one setter.
 */
package com.belvitro.obridex.bean;

public class SwitchProductBean {

    private ItemListBean cartDTO;

    public ItemListBean getCartDTO() {
        return cartDTO;
    }

    public void setCartDTO(ItemListBean cartDTO) {
        this.cartDTO = cartDTO;
    }
}
