/*
 * Immutable pair of an optional name and an optional value.
 */
package com.belvitro.obridex.model

class CommentMediaItem(val name: String?, val value: String?)
