/*
 * Wraps Android's runtime permission calls in a fluent chain. with binds an activity and request
 * captures the permission names. The on... methods store the callbacks, and ask either runs the
 * granted callback at once or opens the system dialog. The activity must forward its
 * onRequestPermissionsResult to the same object ask returned. That object matches the request code
 * and picks one callback from the results.
 */
package ai.ralnerel.yql.android.base.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: PermissionUtil.with(activity).request(...).onAllGranted(...).onAnyDenied(...)
 * .ask(code); the activity hands its onRequestPermissionsResult to the returned object.
 */
public class PermissionUtil {

    public static PermissionObject with(Activity activity) {
        return new PermissionObject(activity);
    }

    public static class PermissionObject {
        private final Activity activity;

        PermissionObject(Activity activity) {
            this.activity = activity;
        }

        public boolean has(String permission) {
            // Only PERMISSION_GRANTED counts as held; any other value counts as missing.
            return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }

        public PermissionRequestObject request(String... permissions) {
            return new PermissionRequestObject(this, permissions);
        }
    }

    public static class PermissionRequestObject {
        private final PermissionObject owner;
        private final String[] permissions;
        private Func grantFunc;
        private Func denyFunc;
        private int requestCode;

        PermissionRequestObject(PermissionObject owner, String[] permissions) {
            this.owner = owner;
            this.permissions = permissions;
        }

        public PermissionRequestObject onAllGranted(Func func) {
            grantFunc = func;
            return this;
        }

        public PermissionRequestObject onAnyDenied(Func func) {
            denyFunc = func;
            return this;
        }

        /**
         * Runs the granted callback at once when every permission is held, else asks the user.
         */
        public PermissionRequestObject ask(int requestCode) {
            // Kept so onRequestPermissionsResult can ignore results that carry any other request
            // code.
            this.requestCode = requestCode;
            boolean all = true;
            for (String permission : permissions) {
                // The loop always checks every name. One missing permission makes all false, and
                // then the whole array goes to the dialog, including the permissions already held.
                all &= owner.has(permission);
            }
            if (all) {
                if (grantFunc != null) {
                    grantFunc.call();
                }
            } else {
                // No callback runs here; both wait for the forwarded result.
                ActivityCompat.requestPermissions(owner.activity, permissions, requestCode);
            }
            return this;
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != this.requestCode) {
                return;
            }
            // Starting from the length means an empty grantResults counts as denied.
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            // Example: results {GRANTED, DENIED} leave all false, so denyFunc runs. A callback
            // that was never set is null and is then skipped.
            Func func = all ? grantFunc : denyFunc;
            if (func != null) {
                func.call();
            }
        }
    }
}
