/*
 * Robolectric test of PermissionUtil.checkSelfPermission for the camera permission in three
 * states, in order: not granted, granted, and granted with its app op set to ignored. Each step
 * changes the shadow state of the same application, so the order of the checks matters.
 */
package app.compat;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static androidx.core.content.PermissionChecker.PERMISSION_DENIED_APP_OP;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    @Test
    public void grantedRefusedAndOpRefusedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        String camera = Manifest.permission.CAMERA;
        // A fresh Robolectric application holds no runtime permissions, so the first check is a
        // denial.
        assertEquals(PERMISSION_DENIED, PermissionUtil.checkSelfPermission(app, camera));
        // Granting through the application's shadow makes the next check succeed.
        shadowOf(app).grantPermissions(camera);
        assertEquals(PERMISSION_GRANTED, PermissionUtil.checkSelfPermission(app, camera));
        // A granted permission whose app op is refused gives PERMISSION_DENIED_APP_OP.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.permissionToOp(camera), Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(PERMISSION_DENIED_APP_OP, PermissionUtil.checkSelfPermission(app, camera));
    }
}
