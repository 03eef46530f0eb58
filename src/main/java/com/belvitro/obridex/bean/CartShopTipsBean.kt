/*
 * Empty marker type with no fields or behavior.
 */
package com.belvitro.obridex.bean

class CartShopTipsBean
