/*
 * Immutable pair of two nullable strings, named first and second.
 */
package com.belvitro.obridex.model

class KeyValue(val first: String?, val second: String?)
