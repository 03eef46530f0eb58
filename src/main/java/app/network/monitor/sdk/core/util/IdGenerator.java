package app.network.monitor.sdk.core.util;

import java.util.UUID;

/**
 * Trace ids: 32 hex characters, unique per request.
 */
public final class IdGenerator {
    private IdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
