/*
 * Wraps another executor so that each task runs inside a try block that logs an Exception through
 * the datatransport Logging helper.
 */
package transport;

import com.google.android.datatransport.runtime.logging.Logging;

import java.util.concurrent.Executor;

public class LoggingExecutor implements Executor {
    public final Executor delegate;

    public LoggingExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        // Each command is wrapped before the delegate sees it, so the delegate only ever runs
        // LoggingRunnable.
        delegate.execute(new LoggingRunnable(command));
    }

    public static class LoggingRunnable implements Runnable {

        public final Runnable runnable;

        public LoggingRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Exception ex) {
                // Only Exception is caught, so an Error still propagates. A caught failure is
                // logged and not rethrown, so it never reaches the delegate.
                Logging.e("Executor", "Background execution failure.", ex);
            }
        }
    }
}
