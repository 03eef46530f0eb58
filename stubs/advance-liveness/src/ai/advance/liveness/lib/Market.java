// Stand-in for the Advance AI liveness SDK (ai.advance.liveness.lib.Market): the market the SDK serves.
package ai.advance.liveness.lib;

public enum Market {
    Thailand
}
