/*
 * Checks a permission in two stages. The platform permission check comes first. For permissions
 * tied to an app op, the op mode for the target package is then checked, so the op can still
 * refuse a granted permission. checkSelfPermission runs the same check for this process's pid, uid
 * and package.
 */
package app.compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.util.ObjectsCompat;

/**
 * Helper for permissions-related compatibility.
 *
 */
public abstract class PermissionUtil {
    public static int checkPermission(Context context, String permission,
                                      int pid, int uid, String packageName) {
        int permissionCheck = context.checkPermission(permission, pid, uid);
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        // A permission with no app op is settled by the first check alone.
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        // With no package given, the first package listed for the uid is used; a uid with no
        // packages is denied.
        if (packageName == null) {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            packageName = packages[0];
        }

        int myUid = Process.myUid();
        String myPackageName = context.getPackageName();
        int mode;
        // A check for this app's own uid and package is noted as a proxy operation.
        if (myUid == uid && ObjectsCompat.equals(myPackageName, packageName)) {
            mode = AppOpsManagerCompat.checkOrNoteProxyOp(context, uid, op, packageName);
        } else {
            // Other callers have the proxy op noted without throwing.
            mode = AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
        }

        // Any mode but MODE_ALLOWED gives PERMISSION_DENIED_APP_OP, not PERMISSION_DENIED, so
        // callers can tell an op refusal from a permission refusal.
        if (mode == AppOpsManagerCompat.MODE_ALLOWED) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return PermissionChecker.PERMISSION_DENIED_APP_OP;
    }

    public static int checkSelfPermission(Context context, String permission) {
        return checkPermission(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }
}
