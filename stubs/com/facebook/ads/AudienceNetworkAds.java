// Stand-in for the Audience Network SDK (not available here): set-up succeeds at once, with nothing to set up.
package com.facebook.ads;

import android.content.Context;

/**
 * buildInitSettings ignores its context, which the SDK itself uses to set itself up.
 */
public class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult initResult);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener initListener) {
            listener = initListener;
            return this;
        }

        public void initialize() {
            if (listener != null) {
                listener.onInitialized(new InitResult() {
                    public boolean isSuccess() {
                        return true;
                    }

                    public String getMessage() {
                        return "Initialized";
                    }
                });
            }
        }
    }
}
