/* Stand-in for the platform SDK's GDNotificationPermissionRequestListener (see GDSDK). */
package com.gd.sdk.listener;

public interface GDNotificationPermissionRequestListener {
    void onGranted();
    void onDeclined();
}
