package fragment.lifecycle;

import android.app.Activity;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.apm.agent.monitor.log.DebugLog;

/**
 * Times one fragment of one activity: from pre-attach to the first resume (its load time), and
 * each visible stretch from resume to pause; both go to the debug log.
 */
class FragmentLifecycleTracker implements FragmentLifecycleDispatcher.FragmentEventListener {
    private final Activity activity;
    private final Fragment fragment;
    private long preAttachedAt;
    private long resumedAt;
    private boolean loaded;

    FragmentLifecycleTracker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    private String name() {
        return (activity == null ? "-" : activity.getClass().getSimpleName()) + "/" + fragment.getClass().getSimpleName();
    }

    @Override
    public void onPreAttached(Fragment f) {
        preAttachedAt = SystemClock.uptimeMillis();
    }

    @Override
    public void onResumed(Fragment f) {
        resumedAt = SystemClock.uptimeMillis();
        if (!loaded && preAttachedAt != 0) {
            loaded = true;
            DebugLog.log("FragmentLifecycle", "load " + (resumedAt - preAttachedAt) + "ms", name());
        }
    }

    @Override
    public void onPaused(Fragment f) {
        if (resumedAt != 0) {
            DebugLog.log("FragmentLifecycle", "visible " + (SystemClock.uptimeMillis() - resumedAt) + "ms", name());
            resumedAt = 0;
        }
    }

    @Override
    public void onStarted(Fragment f) {
    }

    @Override
    public void onStopped(Fragment f) {
    }

    @Override
    public void onViewCreated(Fragment f) {
    }

    @Override
    public void onSaveInstanceState(Fragment f) {
    }

    @Override
    public void onActivityCreated(Fragment f) {
    }

    @Override
    public void onPreCreated(Fragment f) {
    }

    @Override
    public void onViewDestroyed(Fragment f) {
    }

    @Override
    public void onDestroyed(Fragment f) {
    }

    @Override
    public void onDetached(Fragment f) {
    }

    @Override
    public void onCreated(Fragment f) {
    }

    @Override
    public void onAttached(Fragment f) {
    }
}
