/*
 * Hands out a single-thread executor whose tasks log any Exception they throw instead of passing
 * it on.
 */
package transport;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class BackgroundExecutors {

    public static Executor newLoggingExecutor() {
        return new LoggingExecutor(Executors.newSingleThreadExecutor());
    }
}
