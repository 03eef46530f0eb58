// Stand-in for the APM SDK (apm.sdk.core.common.session.SessionTracker): whether the monitored session is
// active and whether it has been released.
package apm.sdk.core.common.session;

public class SessionTracker {
    private volatile boolean active;
    private volatile boolean released;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }
}
