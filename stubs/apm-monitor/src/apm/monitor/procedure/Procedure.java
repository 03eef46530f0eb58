// Stand-in for the APM SDK (apm.monitor.procedure.Procedure): a named procedure.
package apm.monitor.procedure;

public class Procedure {
    private final String identify;

    Procedure(String identify) {
        this.identify = identify;
    }
}
