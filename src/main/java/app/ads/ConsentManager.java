package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Thin wrapper around the Google UMP Consent SDK.
 * Handles consent request, form display, and privacy-options re-entry point.
 */
public class ConsentManager {

    public static ConsentManager instance;
    public final ConsentInformation consentInfo;

    public ConsentManager(Context context) {
        consentInfo = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Only the first caller's context is used. Later calls return the same instance and ignore
     * their context.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    /**
     * True when ads can be requested according to the current consent information.
     */
    public boolean canRequestAds() {
        return consentInfo.canRequestAds();
    }

    /**
     * Requests consent info update and shows the consent form if required.
     *
     * @param activity current activity
     * @param callback called with an error (null on success) once the flow completes
     */
    public void requestConsent(Activity activity, ConsentFormCallback callback) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // The form step runs only after the update succeeds. An update error goes straight to the
        // callback and no form is shown.
        consentInfo.requestConsentInfoUpdate(
                activity,
                params,
                () -> showConsentFormIfRequired(activity, callback),
                requestError -> callback.onResult(requestError)
        );
    }

    /**
     * Returns true when the privacy options form has to be offered to the user.
     */
    public boolean isPrivacyOptionsRequired() {
        // Only REQUIRED counts. Statuses that are not yet known also report false.
        return consentInfo.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public final void showConsentFormIfRequired(Activity activity, ConsentFormCallback callback) {
        // The UMP SDK shows the form only when consent is required. The callback receives null
        // when no form was needed or it was dismissed without error.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> callback.onResult(formError));
    }

    /**
     * Shows the privacy options form (allows users to change consent choices outside the ad flow).
     *
     * @param activity  current activity
     * @param listener  called when the form is dismissed
     */
    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }

    /** Callback interface for consent flow errors. */
    public interface ConsentFormCallback {
        void onResult(FormError formError);
    }
}
