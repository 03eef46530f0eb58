package com.belvitro.common.listener

interface ListResultListener {
    /**
     * Callback for a first list load; the count and orientation list may be null.
     */
    fun onListLoaded(refreshCount: Int, refreshOrientation: List<String?>?)

    fun onListUpdated(refreshCount: Int, refreshOrientation: List<String?>?)
}
