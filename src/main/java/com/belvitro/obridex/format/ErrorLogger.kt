package com.belvitro.obridex.format

import android.util.Log

object ErrorLogger {
    private var enabled = true

    /**
     * Logs at error level under tag "obridex" while enabled is true.
     */
    fun log(content: String) {
        if (!enabled) return
        Log.e("obridex", content)
    }
}
