/*
 * Receives a LiveExplainBean that may be null.
 */
package com.belvitro.obridex.interfaces

import com.belvitro.obridex.model.LiveExplainBean

interface ExplainListener {
    fun onExplain(item: LiveExplainBean?)
}
