/*
 * Holds one mutable, nullable time string for a browse-record head entry.
 */
package com.belvitro.obridex.bean

class BrowseRecordHeadBean(var time: String?)
