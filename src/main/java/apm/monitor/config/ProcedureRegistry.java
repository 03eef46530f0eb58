/*
 * Stateless, lazily held singleton; the static getProcedure forwards an identifier to
 * ProcedureFactory.create and returns the Procedure it builds.
 */
package apm.monitor.config;

import apm.monitor.procedure.Procedure;
import apm.monitor.procedure.ProcedureFactory;

public class ProcedureRegistry {

    private ProcedureRegistry() {}

    public static ProcedureRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ProcedureRegistry INSTANCE = new ProcedureRegistry();
    };

    public static Procedure getProcedure(String identify) {
        return ProcedureFactory.create(identify);
    }

}
