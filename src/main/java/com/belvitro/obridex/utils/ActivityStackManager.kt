/*
 * Keeps a process-wide stack of the most recently pushed activities and finishes the oldest once a
 * push makes it hold more than three. The single instance comes from `getInstance`. Activities
 * enter only through `pushActivity` and leave through trimming or `removeActivity`, which also
 * finishes them.
 */
package com.belvitro.obridex.utils

import androidx.fragment.app.FragmentActivity
import java.util.Stack

/**
 * Keeps the recently opened activities; once more than three are held, the oldest one is finished.
 */
class ActivityStackManager {
    /**
     * Holds pushed activities in push order, so index 0 is the oldest entry.
     */
    private var activityStack: Stack<FragmentActivity> = Stack()

    companion object {
        // Created on first call to `getInstance`.
        private var instance: ActivityStackManager? = null

        fun getInstance(): ActivityStackManager {
            if (instance == null) {
                synchronized(ActivityStackManager::class.java) {
                    // Checked again inside the lock so a thread that waited on the lock does not
                    // create a second instance.
                    if (instance == null) {
                        instance = ActivityStackManager()
                    }
                }
            }
            return instance!!
        }
    }
    fun pushActivity(activity: FragmentActivity) {
        try {
            activityStack.add(activity)

            // The fourth push makes the size 4, so the first activity pushed is finished and
            // dropped, leaving three.
            if (activityStack.size > 3){

                val removeAll: Stack<FragmentActivity> = Stack()

                // Finish and drop the oldest entry.
                activityStack.forEachIndexed { index, any ->
                    if (index == 0){
                        removeAll.add(any)
                        any.finish()
                    }
                }

                // `removeAll` drops every entry equal to the oldest activity, so one pushed twice
                // leaves the stack entirely.
                activityStack.removeAll(removeAll)
            }

        }catch (e: Exception){
            // Any exception from trimming is printed and swallowed, so the new activity stays
            // pushed.
            e.printStackTrace()
        }
    }
    fun removeActivity(activity: FragmentActivity?){
        if (activity == null) return
        try {
            // Only the first matching entry is removed. The activity is finished even if it was
            // never pushed.
            activityStack.remove(activity)
            activity.finish()
        }catch (e: Exception){
            e.printStackTrace()
        }

    }
}
