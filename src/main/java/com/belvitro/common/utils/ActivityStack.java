package com.belvitro.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in the order they were created, fed by the application's lifecycle
 * callbacks, and the one last started or resumed. Activities are held weakly.
 */
public class ActivityStack {
    public static final ActivityStack instance = new ActivityStack();

    private final List<WeakReference<Activity>> stack = new ArrayList<>();
    private WeakReference<Activity> current;

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity == null) return;
        prune();
        stack.add(new WeakReference<>(activity));
    }

    public synchronized void removeActivity(Activity activity) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a == null || a == activity) {
                stack.remove(i);
            }
        }
        if (current != null && current.get() == activity) {
            current = null;
        }
    }

    public synchronized void setCurrentActivity(Activity activity) {
        current = activity == null ? null : new WeakReference<>(activity);
    }

    /** The activity last started or resumed; null before any or once it was destroyed. */
    public synchronized Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    /** The activity created last that is still alive; null when there is none. */
    public synchronized Activity topActivity() {
        prune();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * The activity created just before the given one; null for a null activity, one not in the
     * stack, or the bottom one.
     */
    public synchronized Activity getActivityBelow(Activity activity) {
        if (activity == null) return null;
        prune();
        for (int i = stack.size() - 1; i > 0; i--) {
            if (stack.get(i).get() == activity) {
                return stack.get(i - 1).get();
            }
        }
        return null;
    }

    private void prune() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get() == null) {
                stack.remove(i);
            }
        }
    }
}
