package lib3c.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.ui.LifecycleHook;

/**
 * Test stand-in for the boot handler that lib3c_boot_service looks up by this name (the app ships
 * none): it has work only when a test says so, and records the steps it is given.
 */
public class lib3c_boot implements LifecycleHook {
    public static volatile boolean available;
    public static final List<String> calls = new ArrayList<>();

    @Override
    public boolean isAvailable(Context context) {
        return available;
    }

    @Override
    public void prepare(Context context) {
        record("prepare");
    }

    @Override
    public void activate(Context context) {
        record("activate");
    }

    @Override
    public void deactivate(Context context) {
        record("deactivate");
    }

    @Override
    public void release(Context context) {
        record("release");
    }

    private static void record(String step) {
        synchronized (calls) {
            calls.add(step);
        }
    }
}
