package app.webview.support;

/**
 * Hands out the support-library provider factory; with no provider available it is the one that
 * offers nothing.
 */
public final class SupportLibFactory {
    /**
     * One instance shared by every caller, made when the class loads.
     */
    private static final ProviderBoundary FACTORY = new ProviderBoundary();

    private SupportLibFactory() {
    }

    public static ProviderBoundary getProviderFactory() {
        return FACTORY;
    }
}
