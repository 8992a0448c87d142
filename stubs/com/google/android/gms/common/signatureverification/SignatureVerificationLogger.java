// Stand-in for play-services' signature verification logger (in neither -base nor -basement here);
// nothing calls a member of it.
package com.google.android.gms.common.signatureverification;

public interface SignatureVerificationLogger {
}
