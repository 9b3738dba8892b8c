package lib3c.service.auto_kill;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import lib3c.services.accessibility_service;

/**
 * Force-stops lib3c_force_stop_service.purposePackage on the app-details screen that service
 * opened: taps "Force stop", then the confirmation's OK, answers the service and goes back.
 */
public class lib3c_force_stop_accessibility extends accessibility_service {
    public boolean confirming;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (lib3c_force_stop_service.purposePackage == null) {
            confirming = false;
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (!confirming) {
            AccessibilityNodeInfo node = findNodeByText(this, root, "force_stop");
            if (node == null) {
                return;
            }
            // a disabled button means the app is already stopped
            if (node.isEnabled() && click(node)) {
                confirming = true;
            } else {
                done();
            }
        } else {
            AccessibilityNodeInfo node = findNodeByText(this, root, "dlg_ok");
            if (node != null && click(node)) {
                done();
            }
        }
    }

    /**
     * Clicks the node, or its nearest clickable parent.
     */
    public boolean click(AccessibilityNodeInfo node) {
        while (node != null && !node.isClickable()) {
            node = node.getParent();
        }
        return node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    public void done() {
        confirming = false;
        lib3c_force_stop_service.reply();
        performGlobalAction(GLOBAL_ACTION_BACK);
    }
}
