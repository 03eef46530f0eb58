/*
 * Adds nothing of its own: feed content rows are bound entirely by BaseCommunityContentAdapter,
 * which is given the activity and the list.
 */
package com.belvitro.obridex.adapters

import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.ui.base.BaseActivity

class CommunityFeedContentAdapter(mActivity: BaseActivity, list: MutableList<ContentDetailListBean>?) : BaseCommunityContentAdapter(mActivity, list)
