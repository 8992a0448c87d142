package d4;

/**
 * Screen facts kept for the whole process.
 */
public class ScreenConfig {
    /**
     * Static, so there is one value for the whole process; it stays false until something sets it.
     */
    public static boolean xLargeScreen;
}
