package lib3c.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.ui.DefaultProfileHandler;
import app.ui.Profile;

/**
 * Test stand-in for the profile handler that lib3c_profile_service looks up by this name (the app
 * ships none): the default handler that also records each configuration it is asked to apply, as
 * "on:" or "off:" followed by the profile's string form.
 */
public class lib3c_app_profiles extends DefaultProfileHandler {
    public static final List<String> applied = new ArrayList<>();

    @Override
    public void scheduleItem(Context context, Profile p, long now, boolean screenOn) {
        synchronized (applied) {
            applied.add((screenOn ? "on:" : "off:") + p);
        }
    }
}
