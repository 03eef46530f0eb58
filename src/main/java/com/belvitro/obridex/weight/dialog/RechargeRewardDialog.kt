/*
 * Shows a list of reward vouchers, or an empty-state image and message when there are none, plus a
 * button that closes the dialog. onCreateView inflates the layout and caches its views in fields.
 * onViewCreated then fills them from the fragment arguments: a reward_flag boolean picks the
 * title, and a bean_list of UserVoucherBean feeds a RechargeRewardAdapter.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.RechargeRewardAdapter
import com.belvitro.obridex.bean.UserVoucherBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 充值奖励 弹框
 */
class RechargeRewardDialog : BaseDialogFragment() {

    /**
     * Filled in onCreateView and nullable, so a view whose id is missing from the layout is simply
     * skipped by the safe calls below.
     */
    private var titleText: TextView? = null
    private var rewardList: RecyclerView? = null
    private var emptyImage: ImageView? = null
    private var emptyText: TextView? = null
    private var knowText: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.module_dialog_recharge_reward_layout, container, false)
        titleText = root?.findViewById(R.id.tv_title)
        rewardList = root?.findViewById(R.id.rv_list)
        emptyImage = root?.findViewById(R.id.iv_empty)
        emptyText = root?.findViewById(R.id.tv_empty)
        knowText = root?.findViewById(R.id.tv_know)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        // Without arguments this whole block is skipped: the title, list and empty state keep
        // their layout defaults, and only the know button is set up.
        bundle?.run {
            // A true reward_flag shows the reward title; false or an absent key shows the
            // my-reward title.
            if (getBoolean("reward_flag",false)) {
                titleText?.text = getLanguageString(R.string.recharge_activity_reward)
            } else {
                titleText?.text = getLanguageString(R.string.recharge_activity_my,"commodity_RechargeCenter_MyReward")
            }
            val mContext = context
            mContext?.run {
                rewardList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                // The adapter starts with no data and receives the list only in the non-empty
                // branch below.
                val adapter = RechargeRewardAdapter(this@RechargeRewardDialog,null)
                this@RechargeRewardDialog.rewardList?.adapter = adapter
                adapter.setOnItemClickListener { _, _, _ ->
                }
                val list = bundle.getParcelableArrayList<UserVoucherBean>("bean_list")
                // A null or empty list hides the RecyclerView and shows the empty image and tips;
                // otherwise the list is shown and both empty views are hidden.
                if (list.isNullOrEmpty()) {
                    rewardList?.visibility = View.GONE
                    emptyImage?.visibility = View.VISIBLE
                    emptyText?.visibility = View.VISIBLE
                    emptyText?.text = getLanguageString(R.string.recharge_activity_reward_tips,"commodity_RechargeCenter_MyRewardTips")
                    ImageLoader.loadResource(this@RechargeRewardDialog,R.drawable.ic_distribution_nolike_2, emptyImage)
                } else {
                    adapter.setNewInstance(list)
                    rewardList?.visibility = View.VISIBLE
                    emptyImage?.visibility = View.GONE
                    emptyText?.visibility = View.GONE
                }
            }
        }
        knowText?.text = getLanguageString(R.string.point_know,"member\$home\$point_know")
        knowText?.setOnClickListener {
            dismiss()
        }
    }
}
