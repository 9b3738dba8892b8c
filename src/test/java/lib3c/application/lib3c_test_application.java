package lib3c.application;

import app.ui.TestStatics;

/**
 * The application the tests run: the app's own, started on static caches cleared of the previous
 * test's state (Robolectric makes a new application per test in the same JVM).
 */
public class lib3c_test_application extends lib3c_application {
    @Override
    public void onCreate() {
        TestStatics.reset();
        super.onCreate();
    }
}
