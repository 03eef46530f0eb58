package com.belvitro.common.utils

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

object ViewInflater {

    /**
     * Tries the activity's own inflater first and falls back to LayoutInflater.from. Null means
     * both failed.
     */
    fun getActivityInflater(activity: Activity): LayoutInflater? {
        return try {
            activity.layoutInflater
        } catch (e: Exception) {
            try {
                LayoutInflater.from(activity)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun getContextInflater(context: Context): LayoutInflater? {
        return try {
            LayoutInflater.from(context)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * fragment.layoutInflater can throw when the fragment has no host. The fallback also yields
     * null when context is null, which happens when detached.
     */
    fun getFragmentInflater(fragment: Fragment): LayoutInflater? {
        return try {
            fragment.layoutInflater
        } catch (e: Exception) {
            try {
                fragment.context?.let { LayoutInflater.from(it) }
            } catch (e: Exception) {
                null
            }
        }
    }


    /**
     * attachToRoot defaults to root != null, matching the two-argument LayoutInflater.inflate.
     * Passing a root therefore returns the root, not the inflated child.
     */
    fun inflateActivity(activity: Activity, layoutResID: Int, root: ViewGroup? = null): View? {
        return inflateActivityAttach(activity, layoutResID, root, root != null)
    }

    /**
     * Returns null when no inflater could be obtained. Inflation errors are not caught here.
     */
    fun inflateActivityAttach(activity: Activity, layoutResID: Int, root: ViewGroup?, attachToRoot: Boolean): View? {
        return getActivityInflater(activity)?.inflate(layoutResID, root, attachToRoot)
    }

    fun inflateContext(context: Context, layoutResID: Int, root: ViewGroup?): View? {
        return inflateContextAttach(context, layoutResID, root, root != null)
    }

    fun inflateContextAttach(context: Context, layoutResID: Int, root: ViewGroup?, attachToRoot: Boolean): View? {
        return getContextInflater(context)?.inflate(layoutResID, root, attachToRoot)
    }

    fun inflateFragment(fragment: Fragment, layoutResID: Int, root: ViewGroup? = null): View? {
        return inflateFragmentAttach(fragment, layoutResID, root, root != null)
    }

    fun inflateFragmentAttach(fragment: Fragment, layoutResID: Int, root: ViewGroup?, attachToRoot: Boolean): View? {
        return getFragmentInflater(fragment)?.inflate(layoutResID, root, attachToRoot)
    }

    /** The inflate* functions under the one name their callers use, chosen by the first argument. */
    fun inflate(activity: Activity, layoutResID: Int, root: ViewGroup? = null): View? = inflateActivity(activity, layoutResID, root)

    fun inflate(context: Context, layoutResID: Int, root: ViewGroup? = null): View? = inflateContext(context, layoutResID, root)

    fun inflate(fragment: Fragment, layoutResID: Int, root: ViewGroup? = null): View? = inflateFragment(fragment, layoutResID, root)

}
