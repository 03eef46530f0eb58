/*
 * Relays every fragment lifecycle callback of one activity's FragmentManager to two sinks. Each
 * event is first reported through the shared FragmentEventReporter with the current ReporterConfig
 * and written to DebugLog under the fragment's simple class name. It is then forwarded to a
 * per-fragment FragmentEventListener held in a map keyed by the fragment. A listener is created
 * only in onFragmentPreAttached, as a FragmentLifecycleTracker bound to the dispatcher's activity,
 * and dropped in onFragmentDetached after it has seen that event. Any event for a fragment with no
 * map entry is reported and logged but not forwarded.
 */
package fragment.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.apm.agent.monitor.config.ReporterConfig;
import com.apm.agent.monitor.log.DebugLog;
import com.apm.agent.monitor.report.FragmentEventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives calls only once it is registered on a FragmentManager through
 * registerFragmentLifecycleCallbacks, and then only for the fragments that manager dispatches.
 */
public class FragmentLifecycleDispatcher extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * One reporter shared by every dispatcher instance; each callback passes it the event name as
     * a literal string matching the overridden method's name.
     */
    private static FragmentEventReporter logger = FragmentEventReporter.INSTANCE;

    /**
     * Holds at most one listener per fragment. Entries are added only in onFragmentPreAttached and
     * removed only in onFragmentDetached, so between those two calls the map keeps both the
     * fragment and its tracker; being protected, subclasses can read or change it too.
     */
    protected Map<Fragment, FragmentEventListener> callbacks = new HashMap<>();
    /**
     * The host activity given at construction, handed to every tracker this dispatcher creates;
     * reporting uses the fragment's own getActivity() instead.
     */
    private final Activity activity;

    public FragmentLifecycleDispatcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        // The FragmentLifecycleCallbacks base methods do nothing, so the super calls add no
        // behavior. Each override follows the same order: super, report, debug log, then forward
        // to the listener.
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
        // ReporterConfig.get() is called again on every event rather than cached in a field.
        logger.reportFragmentEvent(f.getActivity(),f,"onFragmentActivityCreated", ReporterConfig.get());
        DebugLog.log("FragmentLifecycle","onFragmentActivityCreated",f.getClass().getSimpleName());
        // Null when this dispatcher never saw a pre-attach for this fragment, for example if it
        // was registered after the fragment had attached; the event then stops after reporting and
        // logging.
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener != null) {
            fragmentEventListener.onActivityCreated(f);
        }
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
        logger.reportFragmentEvent(f.getActivity(), f, "onFragmentAttached", ReporterConfig.get());
        DebugLog.log("FragmentLifecycle","onFragmentAttached",f.getClass().getSimpleName());
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener != null) {
            fragmentEventListener.onAttached(f);
        }
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        logger.reportFragmentEvent(f.getActivity(), f, "onFragmentCreated", ReporterConfig.get());
        DebugLog.log("FragmentLifecycle","onFragmentCreated",f.getClass().getSimpleName());
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener != null) {
            fragmentEventListener.onCreated(f);
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        // The tracker gets onDestroyed but stays in the map; it is removed only by the detach
        // callback that follows destruction.
        logger.reportFragmentEvent(f.getActivity(), f, "onFragmentDestroyed", ReporterConfig.get());
        DebugLog.log("FragmentLifecycle","onFragmentDestroyed",f.getClass().getSimpleName());
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener != null) {
            fragmentEventListener.onDestroyed(f);
        }
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
        logger.reportFragmentEvent(f.getActivity(), f, "onFragmentDetached", ReporterConfig.get());
        DebugLog.log("FragmentLifecycle","onFragmentDetached",f.getClass().getSimpleName());
        // The lookup and forwarding come before the removal so the tracker still receives
        // onDetached.
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener != null) {
            fragmentEventListener.onDetached(f);
        }
        // After removal, a later onFragmentPreAttached for the same fragment instance builds a
        // fresh tracker instead of reusing this one.
        callbacks.remove(f);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        logger.reportFragmentEvent(f.getActivity(), f, "onFragmentPaused", ReporterConfig.get());
        DebugLog.log("FragmentLifecycle","onFragmentPaused",f.getClass().getSimpleName());
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener != null) {
            fragmentEventListener.onPaused(f);
        }
    }

    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentPreAttached(fm, f, context);
        DebugLog.log("FragmentLifecycle","onFragmentPreAttached",f.getClass().getSimpleName());
        // Unlike the other callbacks, the debug log comes before the report here; the order has no
        // effect on the listener.
        logger.reportFragmentEvent(f.getActivity(), f, "onFragmentPreAttached", ReporterConfig.get());
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener == null) {
            // first event for this fragment: create and register its tracker
            fragmentEventListener = new FragmentLifecycleTracker(activity,f);
            // Storing the tracker is what lets every later callback for this fragment find it. The
            // put happens before onPreAttached, so the tracker is already registered when it first
            // runs.
            callbacks.put(f, fragmentEventListener);
        }
        // Runs for both a new and an existing tracker, so a repeated pre-attach without a detach
        // in between reaches the same tracker again.
        fragmentEventListener.onPreAttached(f);
    }

    @Override
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
        logger.reportFragmentEvent(f.getActivity(), f, "onFragmentPreCreated", ReporterConfig.get());
        DebugLog.log("FragmentLifecycle","onFragmentPreCreated",f.getClass().getSimpleName());
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener != null) {
            fragmentEventListener.onPreCreated(f);
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        logger.reportFragmentEvent(f.getActivity(), f, "onFragmentResumed", ReporterConfig.get());
        DebugLog.log("FragmentLifecycle","onFragmentResumed",f.getClass().getSimpleName());
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener != null) {
            fragmentEventListener.onResumed(f);
        }
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
        logger.reportFragmentEvent(f.getActivity(), f, "onFragmentSaveInstanceState",ReporterConfig.get());
        DebugLog.log("FragmentLifecycle","onFragmentSaveInstanceState",f.getClass().getSimpleName());
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener != null) {
            fragmentEventListener.onSaveInstanceState(f);
        }
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        logger.reportFragmentEvent(f.getActivity(), f, "onFragmentStarted",ReporterConfig.get());
        DebugLog.log("FragmentLifecycle","onFragmentStarted",f.getClass().getSimpleName());
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener != null) {
            fragmentEventListener.onStarted(f);
        }
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        logger.reportFragmentEvent(f.getActivity(), f, "onFragmentStopped",ReporterConfig.get());
        DebugLog.log("FragmentLifecycle","onFragmentStopped",f.getClass().getSimpleName());
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener != null) {
            fragmentEventListener.onStopped(f);
        }
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        logger.reportFragmentEvent(f.getActivity(), f, "onFragmentViewCreated", ReporterConfig.get());
        DebugLog.log("FragmentLifecycle","onFragmentViewCreated",f.getClass().getSimpleName());
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener != null) {
            fragmentEventListener.onViewCreated(f);
        }
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        logger.reportFragmentEvent(f.getActivity(), f, "onFragmentViewDestroyed", ReporterConfig.get());
        DebugLog.log("FragmentLifecycle","onFragmentViewDestroyed",f.getClass().getSimpleName());
        FragmentEventListener fragmentEventListener = callbacks.get(f);
        if (fragmentEventListener != null) {
            fragmentEventListener.onViewDestroyed(f);
        }
    }

    /**
     * Package-private contract with one method per forwarded callback. Each method receives only
     * the fragment, so any context, bundle or view the dispatcher was given is not passed on;
     * FragmentLifecycleTracker is the implementation created here.
     */
    interface FragmentEventListener {
        void onStarted(Fragment f);

        void onStopped(Fragment f);

        void onViewCreated(Fragment f);

        void onSaveInstanceState(Fragment f);

        void onActivityCreated(Fragment f);

        void onPreCreated(Fragment f);

        void onResumed(Fragment f);

        void onViewDestroyed(Fragment f);

        void onDestroyed(Fragment f);

        void onDetached(Fragment f);

        void onCreated(Fragment f);

        void onAttached(Fragment f);

        /**
         * Called right after a tracker is created, so it is the first method a new tracker
         * receives.
         */
        void onPreAttached(Fragment f);

        void onPaused(Fragment f);

    }
}
