// Stand-in for Taobao APM (com.taobao.monitor.procedure.ProcedureMonitor): the app only creates one; the
// monitoring service it would feed can't be reached from here.
package com.taobao.monitor.procedure;

public class ProcedureMonitor {
}
