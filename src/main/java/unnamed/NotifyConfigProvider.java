/*
 * Builds a fresh notification view on each call from the app's package name and the flashlight
 * layout resource.
 */
package unnamed;

import com.blankj.utilcode.util.Utils;
import com.quavafen.flashlamp.R;
import com.quavafen.flashlamp.widget.NotificationView;

/**
 * The view of the SDK's resident notification: a flashlight button that opens the flashlight tab.
 */
public final class NotifyConfigProvider {

    private NotifyConfigProvider() {
    }

    public static NotificationView provide() {
        return new NotificationView(Utils.getApp().getPackageName(), R.layout.notification_flashlight);
    }
}
