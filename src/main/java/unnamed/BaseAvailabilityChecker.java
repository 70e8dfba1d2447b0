package unnamed;

import android.content.Context;
import android.os.Build;

public abstract class BaseAvailabilityChecker implements PermissionChecker.Rule {
    @Override
    public boolean isAvailable(Context context) {
        // Below API 19 this always reports available; otherwise it defers to checkOp with op 24.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? PermissionChecker.checkOp(context, 24) : true;
    }
}
