/*
 * Declares no methods of its own, so only the interface's default behaviour applies.
 */
package app.signature;

import com.google.android.gms.common.signatureverification.SignatureVerificationLogger;

public final class NoOpSignatureLogger implements SignatureVerificationLogger {
}
