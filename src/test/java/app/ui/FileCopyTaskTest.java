/*
 * Runs FileCopyTask and MoveFilesTask on real files in a temporary folder and checks the overwrite
 * prompt, the progress screen, cancelling, going to the background and the result toast. setUp
 * binds the progress service so the screen can connect. It also fills source with a.txt and b.txt
 * and target with an older b.txt, so copying both files meets exactly one conflict. copy() starts
 * a task, takes the progress-screen intent it fires and builds that activity into the screen
 * field; prompt() and finish() then poll the main looper through Idle.until while the task works
 * on its executor. Tests that must hold the copy mid-way use a named pipe as a source, which
 * blocks reading until the test writes to it or closes it.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import ccc71.um.R;
import lib3c.ui.progress.lib3c_ui_progress;
import lib3c.ui.progress.lib3c_ui_progress_service;

@RunWith(RobolectricTestRunner.class)
public class FileCopyTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private Activity activity;
    private File source;
    private File target;
    /**
     * Controller of the progress screen built by the latest copy(); kept so a test can drive its
     * lifecycle, as the Home test does.
     */
    private ActivityController<lib3c_ui_progress> screen;

    @Before
    public void setUp() throws Exception {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
        // A plain activity serves as the context every task is started from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Android binds the progress screen to the app's progress service
        lib3c_ui_progress_service service = Robolectric.buildService(lib3c_ui_progress_service.class).create().get();
        // onBind(null) yields the binder that bindService hands over for this component, so the
        // progress screen gets a live service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, lib3c_ui_progress_service.class), service.onBind(null));
        source = tmp.newFolder("source");
        target = tmp.newFolder("target");
        write(new File(source, "a.txt"), "new a");
        write(new File(source, "b.txt"), "new b");
        // With only b.txt present in target, a copy of both files asks once, about b.txt.
        write(new File(target, "b.txt"), "old");
    }

    @Test
    public void copyingOntoAnExistingFileAsksAndOverwritesOnYes() throws Exception {
        FileCopyTask task = copy(source, "a.txt", "b.txt");
        Dialog prompt = prompt("b.txt");
        lib3c_ui_progress screen = (lib3c_ui_progress) lib3c_ui_progress.activities.get(0);
        // While the question about b.txt is open, the screen's count reads "1 / 2".
        assertEquals("1 / 2", ((TextView) screen.dialog.findViewById(R.id.count2)).getText().toString());
        prompt.findViewById(R.id.button_yes).performClick();
        finish(task);
        // Answering Yes lets the task finish and close its screen; because this is a copy, b.txt
        // stays in source.
        assertTrue(screen.isFinishing());

        assertEquals("new a", read(new File(target, "a.txt")));
        assertEquals("new b", read(new File(target, "b.txt")));
        assertTrue(new File(source, "b.txt").exists());
        assertEquals(app.getString(R.string.text_op_success), ShadowToast.getTextOfLatestToast());
    }

    // Home while the question shows: the screen closes, nobody is left to answer, the file is kept
    @Test
    public void aQuestionWhoseScreenClosedIsAnsweredNo() throws Exception {
        FileCopyTask task = copy(source, "a.txt", "b.txt");
        prompt("b.txt");
        // Taking the screen through pause, stop and destroy removes the only place the open prompt
        // can be answered.
        screen.pause().stop().destroy();
        finish(task);
        assertEquals("new a", read(new File(target, "a.txt")));
        assertEquals("old", read(new File(target, "b.txt")));
    }

    @Test
    public void noToAllKeepsEveryExistingFileWithoutAskingAgain() throws Exception {
        // With a.txt also present, the first prompt is about a.txt; No to all then covers b.txt as
        // well, so just one dialog with a Yes button is ever shown.
        write(new File(target, "a.txt"), "old");
        FileCopyTask task = copy(source, "a.txt", "b.txt");
        prompt("a.txt").findViewById(R.id.button_no_all).performClick();
        finish(task);

        assertEquals("old", read(new File(target, "a.txt")));
        assertEquals("old", read(new File(target, "b.txt")));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.button_yes) != null).count());
    }

    @Test
    public void renamingAtThePromptKeepsTheExistingFile() throws Exception {
        FileCopyTask task = copy(source, "b.txt");
        // Rename opens an AlertDialog whose view is the EditText for the new name; its positive
        // button copies the file under c.txt.
        prompt("b.txt").findViewById(R.id.button_rename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) shadowOf(rename).getView();
        name.setText("c.txt");
        rename.getButton(Dialog.BUTTON_POSITIVE).performClick();
        finish(task);

        assertEquals("old", read(new File(target, "b.txt")));
        assertEquals("new b", read(new File(target, "c.txt")));
    }

    @Test
    public void aMoveThatCannotRenameCopiesThenDeletesTheSources() throws Exception {
        File from = new File(source, "docs");
        new File(from, "sub").mkdirs();
        write(new File(from, "sub/x.txt"), "x");
        // the folder already stands in the target, so it cannot be renamed there
        File into = new File(target, "docs");
        new File(into, "sub").mkdirs();
        // MoveFilesTask takes the destination first and the source second, and is run through
        // executeUI.
        new MoveFilesTask(FileFactory.openSource(into.getPath()), FileFactory.openSource(from.getPath()), activity).executeUI();

        // The test waits for the source's sub folder to vanish rather than for the task status,
        // since the task object is not kept.
        Idle.until(() -> !new File(from, "sub").exists());
        assertEquals("x", read(new File(into, "sub/x.txt")));
    }

    @Test
    public void copyingAFolderOntoItselfIsRefused() throws Exception {
        // Pointing target at source makes the destination the folder the file comes from, which
        // ends with the path-error toast.
        target = source;
        finish(copy(source, "a.txt"));
        assertEquals(app.getString(R.string.text_op_path_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingFromTheProgressScreenStopsTheCopy() throws Exception {
        File pipe = pipe();
        // The pipe is listed first, so the copy blocks on it before a.txt is reached.
        FileCopyTask task = copy(source, "0-pipe", "a.txt");
        lib3c_ui_progress screen = (lib3c_ui_progress) lib3c_ui_progress.activities.get(0);
        // The negative button cancels; both results are captured before the pipe is written, so
        // they reflect the state while the copy is still blocked.
        screen.dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        BrowseDialogTest.idle();
        boolean closed = screen.isFinishing();
        boolean cancelled = task.isCancelled();
        // Writing 100 bytes and closing the pipe releases the blocked read, so the task can reach
        // FINISHED.
        try (FileOutputStream out = new FileOutputStream(pipe)) {
            out.write(new byte[100]);
        }
        assertTrue(closed);
        assertTrue(cancelled);
        finish(task);
        // Nothing from the cancelled run is kept: neither the pipe's copy nor a.txt lands in
        // target.
        assertFalse(new File(target, "0-pipe").exists());
        assertFalse(new File(target, "a.txt").exists());
        assertEquals(app.getString(R.string.text_op_interrupted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendingTheProgressScreenToTheBackgroundShowsANotification() throws Exception {
        File pipe = pipe();
        FileCopyTask task = copy(source, "0-pipe");
        lib3c_ui_progress screen = (lib3c_ui_progress) lib3c_ui_progress.activities.get(0);
        // The positive button sends the copy to the background while it is still blocked on the
        // pipe.
        screen.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        BrowseDialogTest.idle();
        // Android runs the progress service that the task started
        Intent restart = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1.
        lib3c_ui_progress_service service = Robolectric.buildService(lib3c_ui_progress_service.class, restart).create().startCommand(0, 1).get();
        try {
            Idle.until(() -> shadowOf(service).getLastForegroundNotification() != null);
        } finally {
            // Closing the pipe in finally unblocks the copy even when no notification appears, so
            // the task thread is not left waiting.
            new FileOutputStream(pipe).close();
        }
        // The title "Copy" is the one copy() passes to FileCopyTask.
        assertEquals("Copy", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle().toString());
        assertTrue(screen.isFinishing());
        finish(task);
        // Going to the background does not count as cancelling.
        assertFalse(task.isCancelled());
    }

    // a pipe stands for a slow source: the copy waits on it until the test writes
    private File pipe() throws Exception {
        File pipe = new File(source, "0-pipe");
        // mkfifo runs through sh with the path passed as $0, and PATH is extended so the tool is
        // found; the test therefore needs a host with sh and mkfifo.
        new ProcessBuilder("sh", "-c", "PATH=/usr/bin:/bin:$PATH mkfifo \"$0\"", pipe.getPath()).start().waitFor();
        assertTrue(pipe.exists());
        return pipe;
    }

    /**
     * Each name is resolved inside folder, while the destination is always the target field, so a
     * test must change target before calling.
     */
    private FileCopyTask copy(File folder, String... names) throws Exception {
        ArrayList<FileEntry> files = new ArrayList<>();
        for (String name : names) files.add(FileFactory.openSource(new File(folder, name).getPath()));
        FileCopyTask task = new FileCopyTask(activity, "Copy", 0, files, FileFactory.openSource(target.getPath()), true, null);
        task.executeParallel();
        // executeParallel fires the progress-screen intent, which Robolectric only records, so the
        // screen is built here from that intent.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(lib3c_ui_progress.class.getName(), screen.getComponent().getClassName());
        this.screen = Robolectric.buildActivity(lib3c_ui_progress.class, screen).setup();
        return task;
    }

    private Dialog prompt(String name) throws Exception {
        // The newest dialog with a Yes button is taken as the overwrite prompt; polling covers the
        // time the task needs to reach the conflict.
        Idle.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_yes) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(name, ((TextView) prompt.findViewById(R.id.info_name)).getText().toString());
        return prompt;
    }

    private static void finish(BackgroundTask task) throws Exception {
        // Polls the task's status field until FINISHED, failing through Idle.until if it never
        // gets there.
        Idle.until(() -> task.status == BackgroundTask.Status.FINISHED);
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // getBytes() and new String() in read both use the platform default charset, so a
            // write followed by a read round-trips.
            out.write(text.getBytes());
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }
}
