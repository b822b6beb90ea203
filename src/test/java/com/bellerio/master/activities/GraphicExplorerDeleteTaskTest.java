/*
 * One Robolectric test of the explorer's delete-task drawer item. Two tasks each get a record with
 * a feature link, a sample and a picture. The explorer is opened on one task and the deletion is
 * confirmed in its dialog. Direct row counts on six tables then require zero rows for the deleted
 * task and one for the kept one. The GL threads are stopped after the test.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Picture;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Sample;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import gl.ShadowGLSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GraphicExplorerDeleteTaskTest {

    @After
    public void stopGl() {
        // Render threads started by the explorer's GL view would otherwise outlive the test.
        ShadowGLSurfaceView.stopAllGlThreads();
    }

    /**
     * The drawer's delete item, confirmed, removes the task and every row stored for it, keeps
     * the other tasks, and closes the explorer.
     */
    @Test
    public void deleteTaskRemovesEverythingStoredForItAndClosesExplorer() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long kept = TestSupport.newTask(data, 0, "Well core", "WC", -2f, -10f);
        long idTask = TestSupport.newTask(data, 0, "Old core", "OC", -2f, -10f);
        // Both tasks get the same rows, so a delete that ignored the task id would also empty the
        // kept task and fail the second assertion.
        for (long id : new long[]{kept, idTask}) {
            Record record = new Record();
            record.setIdTask(id);
            record.setTopDepth(-2f);
            record.setBaseDepth(-3f);
            // Links feature 1 to the new record under the task, giving one featuresLinker row per
            // task.
            data.insertFeatureInLinker(data.newRecord(record), id, 1);
            Sample sample = new Sample();
            sample.setIdDBTask(id);
            data.newSample(sample);
            Picture picture = new Picture();
            picture.setIdDBTask(id);
            data.newPicture(picture);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphicExplorerActivity.class);
        intent.putExtra(GraphicExplorerActivity.MESSAGE_TASK_ID_DB, idTask);
        GraphicExplorerActivity explorer =
                Robolectric.buildActivity(GraphicExplorerActivity.class, intent).setup().get();
        ((NavigationView) explorer.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_delete_task_graphic_explorer, 0);
        // Runs what the drawer item posted so its confirmation dialog exists before its button is
        // pressed.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(explorer.isFinishing());

        SQLiteDatabase db = data.getReadableDatabase();
        // The test inserts no bound row itself, so the single one expected for the kept task comes
        // from task creation.
        String[] tables = {"task", "bound", "record", "featuresLinker", "samples", "picture"};
        // Each column pairs with the table at the same index; the spelling of the task id column
        // differs between tables.
        String[] columns = {"idDB", "idDBTask", "idDbTask", "idDbTask", "idDBTask", "idDBTask"};
        for (int i = 0; i < tables.length; i++) {
            // The table name is the assertion message, so a failure names the table that kept
            // rows.
            assertEquals(tables[i], 0, DatabaseUtils.queryNumEntries(db, tables[i],
                    columns[i] + " = ?", new String[]{String.valueOf(idTask)}));
            assertEquals(tables[i], 1, DatabaseUtils.queryNumEntries(db, tables[i],
                    columns[i] + " = ?", new String[]{String.valueOf(kept)}));
        }
    }
}
