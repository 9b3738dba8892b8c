package lib3c.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.ui.AbstractActionListener;
import app.ui.ContextCallback;
import app.ui.ScheduleConfig;

/**
 * Test stand-in for the task runner that lib3c_task_receiver looks up by this name (the app ships
 * none): records the schedules it is asked to run.
 */
public class lib3c_tasker implements ContextCallback {
    public static final List<ScheduleConfig> runs = new ArrayList<>();

    @Override
    public void onSetup(Context context, ScheduleConfig config, AbstractActionListener callback) {
        runs.add(config);
    }
}
