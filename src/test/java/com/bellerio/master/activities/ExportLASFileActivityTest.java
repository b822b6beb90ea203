/*
 * Tests the LAS export screen. The form is filled from the task, and the generate button writes
 * five text files into BelleRio/<short name>/LAS_exports on external storage, then shows a toast
 * and finishes. The export work finishes on another thread, so the tests wait with real sleeps and
 * drain the main looper to run what it posts back. Other checks cover typed fields surviving a
 * pause and resume, an empty coordinate being refused at once, a comma as the decimal separator
 * being accepted, and destroy closing the progress dialog.
 */
package com.bellerio.master.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportLASFileActivityTest {

    @Test
    public void generateButtonWritesTheFiveLasFilesAndCloses() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);
        // Two adjoining records: -102 to -101 with lithology 2, base boundary 1 and HCl reaction
        // 2, and -101 to -100 with lithology 5.
        addRecord(data, idTask, -102f, -101f, 2, 1, 2);
        addRecord(data, idTask, -101f, -100f, 5, 2, 0);

        // Behind the version gate: an explicit Intent to the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportLASFileActivity.class)
                .putExtra(ExportLASFileActivity.MESSAGE_TASK_ID_DB, idTask);
        ExportLASFileActivity activity = Robolectric.buildActivity(ExportLASFileActivity.class, intent).setup().get();
        // The task name field starts with the task's name.
        assertEquals("Well core", ((EditText) activity.findViewById(R.id.editTextTaskName)).getText().toString());
        ((EditText) activity.findViewById(R.id.editTextCoordinateX)).setText("12.5");
        activity.findViewById(R.id.button_generate_las_files).performClick();
        // Waits up to 20 s. Each pass sleeps so the worker can progress, then idles the main
        // looper so the result it posts can finish the activity.
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast starts with the saved message, and its text ends with the erosion profile file
        // name.
        assertTrue(toast, toast.startsWith(activity.getString(R.string.file_saved_successfully)));
        assertTrue(toast, toast.endsWith("_erosion_profile.txt"));

        // The folder is named after the task's short name, "WC".
        File folder = new File(Environment.getExternalStorageDirectory(), "BelleRio/WC/LAS_exports");
        // The well head line holds the quoted task name, the short name and the coordinates: X as
        // typed (12.5) and the untouched Y as 0.0.
        assertTrue(read(folder, "well_head").contains("\"Well core\" \"\" WC      12.5 0.0 "));
        String lithologies = read(folder, "lithologies");
        // Depths are written as positive values with seven decimals, so records from -100 to -102
        // give a start of 100 and a stop of 102.
        assertTrue(lithologies.contains("STRT .m      100.0000000 :\nSTOP .m      102.0000000 :"));
        assertTrue(lithologies.contains("Claystone .%       :Claystone\nSandstone .%       :Sandstone\n"));
        // -999.25 is the LAS null value, written where a curve has no data.
        assertTrue(lithologies.contains(" 101.0000000   100.0000000 -999.250000\n 102.0000000   100.0000000 -999.250000\n"));
        // Base boundary 1 on the record whose base is -102 is written as a "Sharp" horizon at 102.
        assertTrue(read(folder, "contacts").contains(" 102.0000000 Horizon \"Sharp\" \"Well core\""));
        // HCl reaction 2 is written as "medium" in the note for the 101 to 102 interval.
        assertTrue(read(folder, "notes").contains("101.0000000 102.0000000 \" / HCL REACTION: medium\" "));
        String erosion = read(folder, "erosion_profile");
        assertTrue(erosion.contains("~Ascii\n 100.0010000 -999.250000\n"));
    }

    @Test
    public void typedFieldsSurviveAPauseAndAnEmptyCoordinateIsReported() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);
        ActivityController<ExportLASFileActivity> controller = Robolectric.buildActivity(ExportLASFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExportLASFileActivity.class)
                        .putExtra(ExportLASFileActivity.MESSAGE_TASK_ID_DB, idTask)).setup();
        ExportLASFileActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.editTextTaskName)).setText("Well core north");
        ((EditText) activity.findViewById(R.id.editTextCoordinateY)).setText("");
        // A pause and resume must not reset the typed name back to the task's name.
        controller.pause().resume();
        assertEquals("Well core north", ((EditText) activity.findViewById(R.id.editTextTaskName)).getText().toString());

        activity.findViewById(R.id.button_generate_las_files).performClick();
        // The empty Y is rejected as soon as the button is pressed, with no looper idling. The
        // screen shows the coordinate message and stays open.
        assertEquals(activity.getString(R.string.coordinate_values_not_correct), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void commaCoordinateExportsAndDestroyClosesTheProgressDialog() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);
        addRecord(data, idTask, -102f, -101f, 2, 1, 2);
        ActivityController<ExportLASFileActivity> controller = Robolectric.buildActivity(ExportLASFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExportLASFileActivity.class)
                        .putExtra(ExportLASFileActivity.MESSAGE_TASK_ID_DB, idTask)).setup();
        ExportLASFileActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.editTextCoordinateX)).setText("12,5");
        activity.findViewById(R.id.button_generate_las_files).performClick();
        // The progress dialog is taken right after the click, while the export is still running.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The screen goes once the worker has posted its result, as destroy closes the database.
        ShadowLooper.idleMainLooper();
        // Waits, without running the main looper, until the worker has posted something to it or a
        // toast exists, for at most 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The activity is destroyed before its posted result runs, and the progress dialog must
        // already be closed by then.
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // The result posted by the worker runs only now, after the destroy.
        ShadowLooper.idleMainLooper();

        File folder = new File(Environment.getExternalStorageDirectory(), "BelleRio/WC/LAS_exports");
        assertTrue(read(folder, "well_head").contains("\"Well core\" \"\" WC      12.5 0.0 "));
    }

    /**
     * Stores a record with its two depths, main lithology, base boundary and HCl reaction.
     */
    private static void addRecord(AndroidDatabaseHelper data, long idTask, float base, float top, int lithology,
                                  int baseBoundary, int hcl) {
        Record record = new Record();
        record.setIdTask(idTask);
        record.setBaseDepth(base);
        record.setTopDepth(top);
        record.setLithology1(lithology);
        record.setBaseBoundary(baseBoundary);
        record.setHclReaction(hcl);
        data.newRecord(record);
    }

    private static String read(File folder, String kind) throws Exception {
        // Export files are named after the short name, then a run of digits, dashes and
        // underscores, then the kind. Exactly one file of each kind must be present.
        File[] files = folder.listFiles((dir, name) -> name.matches("WC_[-_0-9]+_" + kind + "\\.txt"));
        assertEquals(kind, 1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }
}
