/*
 * Holds one hook's state: its implementation, key name and the Unhook handles from hook().
 */
package lib3c.controls.xposed;

import de.robv.android.xposed.XC_MethodHook;

import java.util.Set;

/**
 * Hook description
 */

public class lib3c_hook {
    /**
     * Null means the hook is not installed.
     */
    public                              Set<XC_MethodHook.Unhook> unhookHandles;
    public                              ilib3c_hook_interface hookImplementation;
    public                              String hookName;

    public lib3c_hook(ilib3c_hook_interface implementation, String name) {
        hookImplementation = implementation;
        hookName = name;
    }
}
