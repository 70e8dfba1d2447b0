/*
 * Provides the Rule interface for per-permission checks and one static helper. The helper asks
 * AppOpsManager about an op code for the calling app's uid and package.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * Permission state checks used by the permission guide.
 */
public class PermissionChecker {

    /**
     * Whether one permission of the guide is already granted.
     */
    public interface Rule {
        boolean isAvailable(Context context);
    }

    /**
     * True when AppOpsManager gives MODE_ALLOWED for this app and the op code (e.g. 24,
     * OP_SYSTEM_ALERT_WINDOW). The int-op form is hidden API, so it is called by reflection, and
     * any failure gives false.
     */
    public static boolean checkOp(Context context, int op) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The method is looked up on every call. A missing method, a blocked hidden-API call
            // or a null manager all land in the catch and are reported as not granted.
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) method.invoke(manager, op, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
