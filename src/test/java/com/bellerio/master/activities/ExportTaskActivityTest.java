/*
 * Runs a graphic report export from start to finish. The export screen's report button asks for
 * write access to storage. Once access is granted, a confirmation empties the existing report
 * folder. A scale dialog then refuses some values and accepts 50, and launches
 * BelleRioReportActivity with that scale. The report activity draws the log through GL surface
 * views (shadowed by ShadowGLSurfaceView) and writes PNG pages, an HTML page and extra files. When
 * its finished dialog is confirmed it opens the HTML viewer. The @After method stops any GL
 * threads the test leaves running.
 */
package com.bellerio.master.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.EditText;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.actors.GameFeature;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.fragments.ScaleDialogFragment;
import com.bellerio.master.model.Record;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import gl.ShadowGLSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportTaskActivityTest {

    @After
    public void stopGlThreads() {
        // GL threads started during a test are stopped here so they do not run on into the next
        // test.
        ShadowGLSurfaceView.stopAllGlThreads();
    }

    @Test
    public void reportButtonWritesPagesHtmlAndExtrasThenOpensTheViewer() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "Cliff A", "CA", 12.5f, 5f);
        // A record from 5 to 9 m with lithology 2; four catalog entries are linked to it below.
        long idRecord = addRecord(data, idTask, 5f, 9f, 2);
        for (long idCatalog : new long[]{1, 2, 3, 111}) { // three structures and a trace
            data.insertFeatureInLinker(idRecord, idTask, idCatalog);
        }
        // A second record from 9 to 12.5 m with lithology 20, so the log covers 5 to 12.5 m.
        addRecord(data, idTask, 9f, 12.5f, 20);
        File report = new File(Environment.getExternalStorageDirectory(), "BelleRio/CA/BelleRio_report");
        File stale = new File(report, "images/old.png");
        // A file placed in the old images folder, used later to show that the folder is emptied
        // after confirming.
        assertTrue(stale.getParentFile().mkdirs() && stale.createNewFile());

        // The Intent the explorer's drawer sends (nav_export_graphic_explorer).
        Application app = RuntimeEnvironment.getApplication();
        Intent fromDrawer = new Intent(app, ExportTaskActivity.class)
                .putExtra(ExportTaskActivity.MESSAGE_TASK_ID_DB, idTask);
        ExportTaskActivity export = Robolectric.buildActivity(ExportTaskActivity.class, fromDrawer).setup().get();
        export.findViewById(R.id.button_save_task_report).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(export).getLastRequestedPermission();
        // The report button first asks for write access to external storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(export).getNextStartedActivity(); // the permission controller
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test grants the permission itself and passes the grant straight to
        // onRequestPermissionsResult.
        export.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        // Confirming this dialog removes the earlier report contents, so the stale image is gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(stale.exists());

        // A scale of 501 brings up a further dialog. Confirming it starts no activity, and the
        // scale fragment is still there for the next enterScale.
        enterScale(export, "501");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(export).getNextStartedActivity());
        enterScale(export, "99999999999"); // beyond an int: the dialog stays open
        // 50 is accepted: the report activity is started with scale 50 and the export screen
        // finishes.
        enterScale(export, "50");
        Intent toReport = shadowOf(export).getNextStartedActivity();
        assertEquals(BelleRioReportActivity.class.getName(), toReport.getComponent().getClassName());
        assertEquals(50, toReport.getIntExtra(BelleRioReportActivity.MESSAGE_SCALE, 0));
        assertTrue(export.isFinishing());

        BelleRioReportActivity reportActivity =
                Robolectric.buildActivity(BelleRioReportActivity.class, toReport).setup().get();
        // Rendering and writing take place on GL threads, so the test waits up to 60 s for the
        // finished dialog.
        AlertDialog finished = awaitFinishedDialog(reportActivity, 60000);
        finished.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Any error the shadow recorded on a GL thread fails the test here.
        assertTrue(ShadowGLSurfaceView.getGlThreadErrors().isEmpty());

        Intent viewer = shadowOf(reportActivity).getNextStartedActivity();
        assertEquals(ViewHTMLActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Cliff A", viewer.getStringExtra(ViewHTMLActivity.MESSAGE_TASK_NAME));
        File html = new File(viewer.getStringExtra(ViewHTMLActivity.MESSAGE_HTML_LOCATION));
        // The page is named "0_Report " plus the task name. Canonical paths are compared so that
        // differences in how the path is spelled do not matter.
        assertEquals(new File(report, "0_Report Cliff A.html").getCanonicalPath(), html.getCanonicalPath());
        String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
        // Page images are named by two depths with two decimals, joined by an underscore.
        String[] pages = new File(report, "images").list((dir, name) -> name.matches("-?\\d+\\.\\d\\d_-?\\d+\\.\\d\\d\\.png"));
        assertEquals(Arrays.toString(pages), 3, pages.length); // the log spans three screens at 1:50
        // top first: a page of a higher base stands before one of a lower base
        Arrays.sort(pages, (a, b) -> Float.compare(Float.parseFloat(b.split("_")[0]), Float.parseFloat(a.split("_")[0])));
        // Starting from -1 means the first image must be present in the HTML. Each later image
        // must appear after the one before it.
        int previous = -1;
        for (String png : pages) {
            int at = page.indexOf("src=\"./images/" + png + "\"");
            assertTrue(png, at > previous);
            previous = at;
            byte[] bytes = Files.readAllBytes(new File(report, "images/" + png).toPath());
            // Bytes 1 to 3 of every PNG file spell "PNG", the start of the format's fixed
            // signature.
            assertEquals("PNG", new String(bytes, 1, 3, StandardCharsets.US_ASCII));
        }
        assertTrue(page.contains("src=\"./images/header_outcrop.png\""));
        assertTrue(new File(report, "images/header_outcrop.png").isFile());
        assertTrue(page.contains("1:50"));
        // The names array is indexed by catalog id. The trace (111) must appear in italics, and
        // the three structures as paragraphs.
        String[] names = reportActivity.getResources().getStringArray(R.array.structures_name_list);
        for (int id : new int[]{1, 2, 3, 111}) {
            // Each linked feature's texture must be copied under extras at the path
            // GameFeature.getLibGDXTexturePath gives for its id.
            assertTrue(new File(report, "extras/" + GameFeature.getLibGDXTexturePath(id)).isFile());
            assertTrue(page.contains(id == 111 ? "<i>" + names[id] + "</i>" : "<p>" + names[id] + "</p>"));
        }
        for (String extra : Arrays.asList("Roboto-Regular.ttf", "ic_BelleRio.png", "ic_bt_low.png", "ic_bt_med.png",
                "ic_bt_high.png", "ic_HCl_low.png", "ic_HCl_med.png", "ic_HCl_high.png", "ic_paleocurrent.png")) {
            // length() is 0 for a missing file, so this checks both that the file exists and that
            // it is not empty.
            assertTrue(extra, new File(report, "extras/" + extra).length() > 0);
        }
    }

    /**
     * Stores a record with two depths and a main lithology, and returns its row id so features can
     * be linked to it.
     */
    private static long addRecord(AndroidDatabaseHelper data, long idTask, float base, float top, int lithology) {
        Record record = new Record();
        record.setIdTask(idTask);
        record.setBaseDepth(base);
        record.setTopDepth(top);
        record.setLithology1(lithology);
        return data.newRecord(record);
    }

    /**
     * Idling first lets the scale dialog fragment attach so it can be found by its tag. The accept
     * press is followed by another idle, so the caller sees what it caused.
     */
    private static void enterScale(ExportTaskActivity export, String scale) {
        ShadowLooper.idleMainLooper();
        ScaleDialogFragment dialog = (ScaleDialogFragment) export.getSupportFragmentManager()
                .findFragmentByTag("fragment_tag");
        ((EditText) dialog.getDialog().findViewById(R.id.scaleSelected)).setText(scale);
        dialog.getDialog().findViewById(R.id.buttonAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls every 100 ms, running the main looper on each pass, until the latest alert dialog is
     * showing with the finished message. contentEquals compares it against the CharSequence that
     * getMessage returns. If the dialog has not appeared within the timeout, the method throws an
     * AssertionError.
     */
    private static AlertDialog awaitFinishedDialog(BelleRioReportActivity activity, long timeoutMs)
            throws InterruptedException {
        String done = activity.getString(R.string.export_process_finished);
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest.isShowing()
                    && done.contentEquals(shadowOf(latest).getMessage())) {
                return latest;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no finished dialog within " + timeoutMs + " ms");
    }
}
