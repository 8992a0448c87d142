// Stand-in for the User Messaging Platform consent SDK (not available here): an update always
// finds that consent is not required; ads may be requested from then on.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {

    public enum PrivacyOptionsRequirementStatus {UNKNOWN, NOT_REQUIRED, REQUIRED}

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private PrivacyOptionsRequirementStatus status = PrivacyOptionsRequirementStatus.UNKNOWN;

    public boolean canRequestAds() {
        return status == PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return status;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // Always succeeds at once; the real SDK fetches consent status asynchronously.
        status = PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        onSuccess.onConsentInfoUpdateSuccess();
    }
}
