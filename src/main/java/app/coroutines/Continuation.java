package app.coroutines;

/**
 * Receives the outcome of a suspending call once it is known: its value or the failure.
 */
public interface Continuation {
    /**
     * The value may be null when the call has no result.
     */
    void resume(Object value);

    /**
     * Takes the failure in place of a value.
     */
    void resumeWithException(Throwable exception);
}
