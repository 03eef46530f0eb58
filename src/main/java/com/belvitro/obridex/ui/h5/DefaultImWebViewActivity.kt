/*
 * A separate screen type whose behaviour comes entirely from DefaultBaseWebViewActivity.
 */
package com.belvitro.obridex.ui.h5

class DefaultImWebViewActivity : DefaultBaseWebViewActivity()
