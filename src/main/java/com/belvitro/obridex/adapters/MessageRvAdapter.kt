/*
 * Renders the customer chat conversation as a provider-based multi-type list. The init block
 * registers one item provider per message layout (text, image, video, face, order, commodity,
 * address change, guide and welcome), and getItemType routes each row to the provider whose item
 * type equals the row's type. The listed child view ids report taps through the adapter's child
 * click listener for every provider.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.ChatLeftTextProvider
import com.belvitro.obridex.adapters.provider.ChatRightTextProvider
import com.belvitro.obridex.adapters.provider.LeftImageMessageProvider
import com.belvitro.obridex.adapters.provider.ImageMessageRightProvider
import com.belvitro.obridex.adapters.provider.ImLeftVideoProvider
import com.belvitro.obridex.adapters.provider.ChatVideoRightProvider
import com.belvitro.obridex.adapters.provider.ChatFaceLeftProvider
import com.belvitro.obridex.adapters.provider.MessageRightFaceProvider
import com.belvitro.obridex.adapters.provider.ImOrderLeftProvider
import com.belvitro.obridex.adapters.provider.ChatOrderModifyProvider
import com.belvitro.obridex.adapters.provider.ChatRightOrderProvider
import com.belvitro.obridex.adapters.provider.ImMessageCenterOrderProvider
import com.belvitro.obridex.adapters.provider.LeftCommodityMessageProvider
import com.belvitro.obridex.adapters.provider.RightCommodityMessageProvider
import com.belvitro.obridex.adapters.provider.ImCommodityMessageProvider
import com.belvitro.obridex.adapters.provider.ChatAddressModifyProvider
import com.belvitro.obridex.adapters.provider.ImAddressModifyProvider
import com.belvitro.obridex.adapters.provider.ImGuideProvider
import com.belvitro.obridex.adapters.provider.ImQaWelcomeProvider
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class MessageRvAdapter(activity: BaseActivity, list: MutableList<CustomerChatRow>?) : BaseProviderMultiAdapter<CustomerChatRow>(list) {
    init {
        // These ids are registered once on the adapter and apply to rows from any provider whose
        // layout contains them, such as the commodity card root and the message status icon.
        addChildClickViewIds(R.id.tv_send, R.id.ctl_commodity_root, R.id.iv_msg_status)
        addItemProvider(ChatLeftTextProvider())
        addItemProvider(ChatRightTextProvider())
        addItemProvider(LeftImageMessageProvider())
        addItemProvider(ImageMessageRightProvider())
        addItemProvider(ImLeftVideoProvider())
        addItemProvider(ChatVideoRightProvider())
        addItemProvider(ChatFaceLeftProvider())
        addItemProvider(MessageRightFaceProvider())
        addItemProvider(ImOrderLeftProvider())
        addItemProvider(ChatOrderModifyProvider())
        addItemProvider(ChatRightOrderProvider())
        addItemProvider(ImMessageCenterOrderProvider())
        addItemProvider(LeftCommodityMessageProvider())
        addItemProvider(RightCommodityMessageProvider())
        addItemProvider(ImCommodityMessageProvider())
        addItemProvider(ChatAddressModifyProvider())
        addItemProvider(ImAddressModifyProvider())
        // ImGuideProvider is the only provider that is given the activity.
        addItemProvider(ImGuideProvider(activity))
        addItemProvider(ImQaWelcomeProvider())
    }

    /**
     * The row's own type field is the only input to provider selection. Each type value in the
     * list must match the item type of one registered provider for that row to get a layout.
     */
    override fun getItemType(data: List<CustomerChatRow>, position: Int): Int {
        return data[position].type
    }
}
