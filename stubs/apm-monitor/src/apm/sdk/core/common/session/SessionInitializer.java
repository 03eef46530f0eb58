// Stand-in for the APM SDK (apm.sdk.core.common.session.SessionInitializer): starts a monitoring session
// (its start time).
package apm.sdk.core.common.session;

public class SessionInitializer {
    private static volatile long sessionStart;

    public SessionInitializer() {
        if (sessionStart == 0) {
            sessionStart = System.currentTimeMillis();
        }
    }
}
