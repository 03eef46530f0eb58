package com.belvitro.common.listener

interface ListResultListener {
    /**
     * Result of a permission request made for a fragment: denied, or granted (onListUpdated).
     */
    fun onPermissionsDenied(requestCode: Int, perms: List<String>)

    fun onListUpdated(requestCode: Int, perms: List<String>)
}
