/*
 * Adapts a three-int lambda to the beauty dialog's change listener, passing the whitening, skin
 * and ruddy levels straight through.
 */
package com.belvitro.obridex.weight.dialog

internal class ActionBeautyChangeListener(private val action: (Int, Int, Int) -> Unit): SelectLiveBeautyBottomDialog.OnBeautyChangeListener {
    override fun onChanged(whitening: Int, skin: Int, ruddy: Int) {
        action(whitening, skin, ruddy)
    }
}
