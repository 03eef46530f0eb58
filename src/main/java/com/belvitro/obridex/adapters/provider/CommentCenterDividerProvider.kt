package com.belvitro.obridex.adapters.provider

/**
 * The comment center's 1025 row, the blank strip between the banner and the tabs, is
 * [CommentCenterBlankProvider].
 */
typealias CommentCenterDividerProvider = CommentCenterBlankProvider
