package com.belvitro.common.analysis

import android.os.Bundle

/**
 * Describes a page jump for analysis. Action, page id, push origin, msg id and extras must be
 * implemented. The url, source, referrer, new-page flag and custom name default to null or false.
 */
interface JumpParams {
    fun getAction(): String?

    fun getPageId(): String?
    fun getUrl2(): String? = null
    
    fun getSource(): String? = null
    /**
     * The default setters discard their value.
     */
    fun setSource(source: String?) {}
    fun getPageReferrer(): String? {return null}
    fun setReferrer(referrer: String?) {}
    
    fun isOpenNewPage(): Boolean = false
    fun isJumpFromPush(): Boolean
    fun getMsgId(): String?
    
    fun getAttrExtra(): JumpAttrExtraBean?
    fun getExtras2(): Bundle?
    fun getCustomPageName(): String? = null
}
