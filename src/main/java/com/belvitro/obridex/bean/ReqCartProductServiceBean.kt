/*
 * Holds a main item id and an insurance item id, both nullable.
 */
package com.belvitro.obridex.bean

class ReqCartProductServiceBean(var mainItemId:String?, var insuranceItemId:String?) {

}
