package com.belvitro.obridex.utils

/**
 * 将 (Int) -> Unit 回调包装成 BlockChangeListener
 */
class IntCallbackAdapter(private val callback: (Int) -> Unit) : GeneralBlockUtils.BlockChangeListener {
    /**
     * Forwards the new block value to the wrapped callback unchanged.
     */
    override fun onBlockChanged(block: Int) {
        callback(block)
    }
}
