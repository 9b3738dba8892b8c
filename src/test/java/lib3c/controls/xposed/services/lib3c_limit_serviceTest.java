/*
 * Tests the lib3c_limit_service warning about an upcoming limit. Without overlay permission the
 * service stops itself and shows nothing. With the permission, an overlay names the limit time,
 * then goes away within six seconds as the service stops.
 */
package lib3c.controls.xposed.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class lib3c_limit_serviceTest {
    /**
     * Returns the views added to the window manager, as Robolectric's shadow records them.
     */
    private List<View> overlays(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    @Test
    public void warningShowsOverOtherAppsOnlyWithOverlayPermissionThenGoes() {
        Application app = RuntimeEnvironment.getApplication();
        // limit_time is wall-clock milliseconds, five minutes ahead.
        Intent intent = new Intent(app, lib3c_limit_service.class).putExtra("limit_time", System.currentTimeMillis() + 5 * 60000L);
        lib3c_limit_service denied = Robolectric.buildService(lib3c_limit_service.class, intent).create().startCommand(0, 1).get();
        // With drawing over other apps not allowed, the service stops itself at once and adds no
        // view.
        assertTrue(shadowOf(denied).isStoppedBySelf());
        assertTrue(overlays(denied).isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        lib3c_limit_service service = Robolectric.buildService(lib3c_limit_service.class, intent).create().get();
        // posts the warning, which posts its overlay (the controller's startCommand would also run the whole pulse)
        service.onStartCommand(intent, 0, 2);
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        TextView message = overlays(service).get(0).findViewById(ccc71.um.R.id.message);
        // The expected text is text_limit_reaching filled with limit_time in the service's own
        // timeFormat, so it matches whatever that format is.
        assertEquals(app.getString(ccc71.um.R.string.text_limit_reaching, service.timeFormat.format(intent.getLongExtra("limit_time", 0))),
                message.getText().toString());
        // Six seconds of looper time is enough for the overlay to be removed and for the service
        // to stop itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(overlays(service).isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
