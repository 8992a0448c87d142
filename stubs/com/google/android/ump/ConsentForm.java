// Stand-in for the User Messaging Platform consent SDK (not available here): the consent form's listener.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
