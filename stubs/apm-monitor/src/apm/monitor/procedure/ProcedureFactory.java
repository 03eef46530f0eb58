// Stand-in for the APM SDK (apm.monitor.procedure.ProcedureFactory): makes procedures by name.
package apm.monitor.procedure;

public final class ProcedureFactory {
    private ProcedureFactory() {
    }

    public static Procedure create(String identify) {
        return new Procedure(identify);
    }
}
