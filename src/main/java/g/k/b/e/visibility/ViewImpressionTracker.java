/*
 * Watches a view's draws and reports when its drawing has settled. Each onDraw records
 * lastDrawTime. It then restarts a 3000 ms timeout on the MonitorConfig handler and a 16 ms frame
 * check on the main-looper handler. After three checks run with no new draw, the frame check
 * records lastStableTime. Either reportImpression (type 4) or the timeout (type 2) then reports
 * the draw time. If drawing settled after the last draw, it also reports the state and stops.
 * start must be called first, to register the draw listener and arm the first timeout.
 */
package g.k.b.e.visibility;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import apm.monitor.config.MonitorConfig;
import apm.sdk.monitor.ui.report.ReporterConfig;

/**
 * Tracks when the view last drew and when its drawing settled.
 * report type :
 * 2 - view not new draw in 3s
 * 4 - called reportImpression()
 */
@TargetApi(16)
public class ViewImpressionTracker implements Tracker, ViewTreeObserver.OnDrawListener
{

  private final View view;

  private final ImpressionListener listener;

  private volatile boolean stopped = false;
  private volatile boolean listenerRemoved = false;

  private final Handler handler = new Handler(Looper.getMainLooper());

  private volatile long lastDrawTime;

  private volatile long lastStableTime;

  public ViewImpressionTracker(View view, ImpressionListener listener)
  {
    if (view == null || listener == null) throw new IllegalArgumentException();
    this.view = view;
    this.listener = listener;
  }

  private void detach()
  {
    // The flag makes detach act once. The listener removal is posted to the main-looper handler
    // instead of being done inside the caller, which may itself be onDraw.
    if (listenerRemoved) return;
    listenerRemoved = true;
    handler.post(new Runnable() {
      @Override public void run() {
        ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto != null) vto.removeOnDrawListener(ViewImpressionTracker.this);
      }
    });
    // Cancels any pending timeout, so it cannot report after the tracker has detached.
    MonitorConfig.getInstance().getOrCreateHandler().removeCallbacks(timeoutTask);
  }

  public void reportImpression()
  {
    // Holds the same lock as timeoutTask, so the two reports cannot interleave. Whichever reaches
    // stop first sets stopped and blocks the other's state report.
    synchronized (this) {
      long drawTime = lastDrawTime;
      listener.onElapsedReport(drawTime);
      long stableTime = lastStableTime;
      // Example: a draw at 1000 and stable at 1048 gives 1048 > 1000, so the state is reported. A
      // later draw at 1060 makes 1048 < 1060, so nothing is reported.
      if (!stopped && stableTime > drawTime) {
        listener.onStateReport(4, stableTime);
        stop();
      }
    }
  }

  private final Runnable timeoutTask = new Runnable() {
    @Override public void run() {
      synchronized (ViewImpressionTracker.this) {
        // The timeout always stops draw observation, even when drawing never settled and no state
        // is reported.
        detach();
        long drawTime = lastDrawTime;
        listener.onElapsedReport(drawTime);
        long stableTime = lastStableTime;
        if (!stopped && stableTime > drawTime) {
          listener.onStateReport(2, stableTime);
          stop();
        }
      }
    }
  };

  private int frameCount = 0;
  // Marks the drawing as stable once three frame checks pass without a new draw
  private final Runnable frameCheckTask = new Runnable() {
    @Override public void run() {
      frameCount++;
      if (frameCount > 2) {
        lastStableTime = ReporterConfig.getTimestamp();
      }
      else {
        handler.removeCallbacks(this);
        handler.postDelayed(this, 16);
      }
    }
  };

  @Override public void onDraw() {
    lastDrawTime = ReporterConfig.getTimestamp();
    // Any new draw restarts the count, so stability needs three checks in a row with no draw
    // between them.
    frameCount = 0;
    MonitorConfig.getInstance().getOrCreateHandler().removeCallbacks(timeoutTask);
    // Removing and re-posting restarts the 3 s window from this draw.
    MonitorConfig.getInstance().getOrCreateHandler().postDelayed(timeoutTask, 3000L);
    handler.removeCallbacks(frameCheckTask);
    handler.postDelayed(frameCheckTask, 16);
  }

  @Override
  public void stop() {
    if (stopped) return;
    stopped = true;
    detach();
    handler.removeCallbacks(frameCheckTask);
  }

  @Override
  public void start() {
    handler.post(new Runnable() {
      @Override public void run() {
        ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto != null) vto.addOnDrawListener(ViewImpressionTracker.this);
      }
    });
    // Fires even if the view never draws. Both times are then 0, so only the elapsed report is
    // sent.
    MonitorConfig.getInstance().getOrCreateHandler().postDelayed(timeoutTask, 3000L);
  }

  public interface ImpressionListener {
    void onStateReport(int type, long timestamp);
    void onElapsedReport(long drawTime);
  }

}
