/*
 * Shows a photo, video or cancel chooser as a bottom-sheet dialog, owned by a fragment added over
 * the host activity's window. show stores the host activity in a companion field and adds the
 * fragment with its options as arguments. loadData copies those arguments into fields and shows
 * the dialog that initViews built. Picking photo or video removes this fragment and opens
 * GetImageFragment or GetVideoFragment on the stored host fragment, or else on the host activity.
 * Cancel or any other dismissal reports position 3 to the host through PositionCallback and clears
 * both companion host references.
 */
package com.belvitro.obridex.weight

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.belvitro.obridex.interfaces.PositionCallback as OnGetDismissInterface
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.dialog.CustomBottomSheetDialog
import com.thaifintech.obridex.R

class GetImageVideoFragment : BaseFragment() {
    /**
     * These defaults hold until loadData overwrites them from the arguments bundle.
     */
    private var needCrop = false
    private var videoSize = 0
    private var videoTime = 0
    private var dialog: CustomBottomSheetDialog? = null

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var hostActivity: FragmentActivity? = null
        private var hostFragment: Fragment? = null

        private val TAG: String = "GetImageVideoFragment"

        /**
         * Size is always 0 here. For example, show(activity, true, 15) makes the video row call
         * showFromActivityWithTime(activity, 15, 1).
         */
        fun show(activity: FragmentActivity, needCrop: Boolean, time: Int) {
            showFragment(activity, needCrop, 0, time)
        }

        private fun showFragment(activity: FragmentActivity, needCrop: Boolean, size: Int, time: Int) {
            hostActivity = activity
            val frameLayout = activity.window.decorView
            // The decor view's id is overwritten so the add call below has a container id, which
            // places this fragment over the whole window.
            frameLayout.id = R.id.decor_view

            val bundle = Bundle()
            bundle.putBoolean("need_crop", needCrop)
            bundle.putInt("video_size", size)
            bundle.putInt("video_time", time)

            val fm = activity.supportFragmentManager
            val transaction = fm.beginTransaction()
            transaction.add(R.id.decor_view, Fragment.instantiate(activity, GetImageVideoFragment::class.java.name, bundle))
            // The TAG entry lets removeFragment pop exactly this transaction, inclusively.
            transaction.addToBackStack(TAG)
            // This does not throw if the activity has already saved its state, but the addition
            // can then be lost on restore.
            transaction.commitAllowingStateLoss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_get_image_video
    }

    override fun initViews(view: View) {
        // If the fragment is not attached, dialog stays null and loadData shows nothing.
        activity?.let { activity ->
            dialog = CustomBottomSheetDialog(activity, R.layout.popup_choose_image_video_layout)
            dialog?.apply {
                setTextWithClick(
                    R.id.tv_image,
                    getLanguageString(R.string.take_photo, "common\$common\$takePhoto"),
                    this@GetImageVideoFragment)
                setTextWithClick(
                    R.id.tv_video,
                    getLanguageString(R.string.take_video, "common_common_takeVideo"),
                    this@GetImageVideoFragment)
                setTextWithClick(
                    R.id.tv_cancel,
                    getLanguageString(R.string.cancel, "common\$common\$cancel"),
                    this@GetImageVideoFragment)

                // Any dismissal not made through removeFragment, including back press or an
                // outside tap, reports position 3 to the host and pops this fragment.
                setOnDismissListener {
                    // dismissAndReset clears the listener in removeFragment before calling
                    // dismiss, so this runs at most once per close.
                    dismissAndReset()
                }
            }
        }
    }

    override fun initData(view: View) {

    }

    override fun initListeners(view: View) {

    }

    override fun loadData() {
        // Missing keys fall back to false and 0, which sends the video row to the time-only
        // branch.
        arguments?.let {
            needCrop = it.getBoolean("need_crop", false)
            videoSize = it.getInt("video_size", 0)
            videoTime = it.getInt("video_time", 0)
        }

        dialog?.apply {
            show()
        }
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tv_cancel -> {
                //获取图片没有选择时关闭页面
                dismissAndReset()
            }
            R.id.tv_image -> {
                // The host fragment takes priority over the host activity. With neither stored,
                // the chooser closes as a cancel.
                hostFragment?.let {
                    removeFragment()
                    it.let { fragment ->
                        GetImageFragment.showFromFragment(fragment, needCrop, 1)
                    }
                }?:hostActivity?.let {
                    removeFragment()
                    it.let { activity ->
                        GetImageFragment.showFromActivity(activity, needCrop, 1)
                    }
                }?:run {
                    dismissAndReset()
                }
            }
            R.id.tv_video -> {
                hostFragment?.let {
                    removeFragment()
                    // The branch is chosen by which limits are set. Size 0 with time 15 gives
                    // WithTime, size 20 with time 0 gives the size-only call, and both non-zero
                    // gives WithLimits.
                    if (videoSize == 0) {
                        GetVideoFragment.showFromFragmentWithTime(it, videoTime, 1)
                    } else if (videoTime == 0) {
                        GetVideoFragment.showFromFragment(it, videoSize, 1)
                    } else {
                        GetVideoFragment.showFromFragmentWithLimits(it, videoSize, videoTime, 1)
                    }
                } ?: hostActivity?.let {
                    removeFragment()
                    if (videoSize == 0) {
                        GetVideoFragment.showFromActivityWithTime(it, videoTime, 1)
                    } else if (videoTime == 0) {
                        GetVideoFragment.showFromActivity(it, videoSize, 1)
                    } else {
                        GetVideoFragment.showFromActivityWithLimits(it, videoSize, videoTime, 1)
                    }
                } ?: run {
                    dismissAndReset()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun releaseResources() {

    }

    /**
     * A callback host fragment is notified instead of the activity. An exception anywhere here is
     * printed and swallowed, which skips the later steps, including the reset.
     */
    private fun dismissAndReset() {
        try {
            val fragment = hostFragment
            if (fragment is OnGetDismissInterface) {
                fragment.onPosition(3)
            } else {
                val activity = hostActivity
                if (activity is OnGetDismissInterface) {
                    activity.onPosition(3)
                }
            }

            removeFragment()
            hostActivity = null
            hostFragment = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun removeFragment() {
        try {
            // The dismiss listener is cleared first, so dismissing here does not call
            // dismissAndReset again.
            dialog?.setOnDismissListener(null)
            dialog?.dismiss()
            hostActivity?.apply {
                // Popping is skipped while the activity finishes, because the back stack is
                // discarded then anyway.
                if (!isFinishing) {
                    supportFragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
