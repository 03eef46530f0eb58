// Stand-in for the APM SDK (apm.sdk.core.common.Loader): the current sampling level of the monitor.
package apm.sdk.core.common;

public class Loader {
    private volatile int level;

    public void setLevel(int level) {
        this.level = level;
    }
}
