package com.belvitro.obridex.weight.webview.bean

/**
 * 语言设置
 */
class H5LanguageBean(var language: String?)
