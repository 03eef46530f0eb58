/*
 * Keeps one stack of FragmentActivity instances per activity class name, inside a singleton
 * created on first use. pushActivity records an instance and finishes the oldest once more than
 * three of the same class are held; popActivity removes one instance and finishes it. Both methods
 * print and swallow any exception.
 */
package com.belvitro.obridex.utils

import androidx.fragment.app.FragmentActivity
import java.util.Stack

class PerClassActivityStackManager {

    companion object {
        private var instance: PerClassActivityStackManager? = null

        /**
         * Creates the instance on first use, under a class lock, with a second null check inside
         * the lock.
         */
        fun getInstance(): PerClassActivityStackManager {
            if (instance == null) {
                synchronized(PerClassActivityStackManager::class.java) {
                    if (instance == null) {
                        instance = PerClassActivityStackManager()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Keyed by the activity's localClassName, so all instances of one class share a stack in push
     * order.
     */
    private var activityStacks: HashMap<String, Stack<FragmentActivity>> = HashMap()

    fun pushActivity(activity: FragmentActivity?) {
        activity ?: return
        try {
            if (!activityStacks.containsKey(activity.localClassName)) {
                val stack: Stack<FragmentActivity> = Stack<FragmentActivity>()
                stack.add(activity)
                activityStacks[activity.localClassName] = stack
            } else {
                activityStacks[activity.localClassName]?.add(activity)
            }
            // keep at most three instances of the same activity: finish the oldest one
            activityStacks[activity.localClassName]?.takeIf { it.size > 3 }?.run {
                val stack: Stack<FragmentActivity> = Stack<FragmentActivity>()
                forEachIndexed { i, stackedActivity ->
                    if (i == 0) {
                        stack.add(stackedActivity)
                        stackedActivity.finish()
                    }
                }
                removeAll(stack)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun popActivity(activity: FragmentActivity?) {
        activity ?: return
        try {
            activityStacks[activity.localClassName]?.remove(activity)
            // The activity is finished even when no stack contains it.
            activity.finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
