package com.belvitro.obridex.model

/**
 * Immutable pair; both name and value may be null.
 */
class KeyValue3(val name: String?, val value: String?)
