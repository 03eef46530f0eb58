package com.belvitro.obridex.ui.distribution

import com.belvitro.obridex.ui.base.BaseActivity

/**
 * @Description: 分销
 */
abstract class BaseDistributionActivity : BaseActivity()
