// Stand-in for the Xposed framework API (not served by any registry), for building and for the README's
// example host, which sets the application that currentApplication() returns.
package android.app;

public final class AndroidAppHelper {
    private static Application currentApplication;

    public static Application currentApplication() {
        return currentApplication;
    }

    // Host side: set by the README's example host.
    public static void setCurrentApplication(Application application) {
        currentApplication = application;
    }
}
