/*
 * Immutable pair of an integer index and a nullable label.
 */
package com.belvitro.obridex.model

class IndexedLabel(val index: Int, val label: String?)
