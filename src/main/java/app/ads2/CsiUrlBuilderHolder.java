/*
 * Holds one CsiUrlBuilder_Factory created when the class loads; getFactory returns that same
 * shared instance.
 */
package app.ads2;

import com.google.android.gms.ads.nonagon.util.logging.csi.CsiUrlBuilder_Factory;

public abstract class CsiUrlBuilderHolder {

    public static final CsiUrlBuilder_Factory factory = new CsiUrlBuilder_Factory();


    public static CsiUrlBuilder_Factory getFactory() {
        return factory;
    }
}
