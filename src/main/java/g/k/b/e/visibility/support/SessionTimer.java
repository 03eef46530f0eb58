/*
 * Switches a session between active and inactive, adjusting the loader level. activate sets level
 * 1 and schedules a release after five minutes and level 50 after ten seconds. deactivate sets
 * level 2, clears the flags and cancels both tasks. Each task checks active, so one that runs
 * after deactivation does nothing.
 */
package g.k.b.e.visibility.support;

import apm.sdk.core.common.Loader;
import apm.sdk.core.common.manager.SdkManager;
import apm.sdk.core.common.session.SessionInitializer;
import apm.sdk.core.common.session.SessionTracker;

class SessionTimer {

  private final SessionTracker sessionTracker = new SessionTracker();

  {
    new SessionInitializer();
  }

  private final Loader loader = SdkManager.getInstance().getLoader();
  private boolean active = false;

  void deactivate()
  {
    active = false;
    sessionTracker.setActive(false);
    sessionTracker.setReleased(false);
    loader.setLevel(2);
    SdkManager.getInstance().getHandler().removeCallbacks(releaseTask);
    SdkManager.getInstance().getHandler().removeCallbacks(throttleTask);
  }

  void activate()
  {
    active = true;
    sessionTracker.setActive(true);
    loader.setLevel(1);
    // 60 * 5 * 1000 = 300000 ms, which is five minutes.
    SdkManager.getInstance().getHandler().postDelayed(releaseTask, 60 * 5 * 1000);
    SdkManager.getInstance().getHandler().postDelayed(throttleTask, 10 * 1000);
  }

  private final Runnable releaseTask = new Runnable() {
    @Override public void run() {
      if (active) {
        sessionTracker.setReleased(true);
      }
    }
  };

  private final Runnable throttleTask = new Runnable() {
    @Override public void run() {
      if (active) {
        loader.setLevel(50);
      }
    }
  };

}
