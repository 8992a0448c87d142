package q3;

/**
 * Told once an ad is over (closed or failed), so play can go on.
 */
public interface AdCallback {

    /**
     * AdManager also calls this at once when no network has an ad ready.
     */
    void onFinished();
}
